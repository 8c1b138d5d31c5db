/*
 * Concrete detail screen: getInstance packs every display value into the argument Bundle, onCreate
 * copies them into the base class's static fields, and onCreateView inflates details_frgment and
 * runs the base setup in a fixed order. The contact, call and share buttons send their taps to one
 * onClick, which opens ContactUsActivity, confirms and places a phone call, or shows a share
 * dialog.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.ContactUsActivity;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.CommonDialog;
import com.jalbevo.uspdhub.utils.LogUtils;

public class DetailsFragment extends DeatailsBaseFragment implements View.OnClickListener {
    private boolean isBulletin = false;

    /**
     * Values travel through setArguments, so the framework can hand them back to a recreated
     * fragment in onCreate. The contact-us and alternative-number flags are strings that the base
     * class compares with "true".
     */
    public static DetailsFragment getInstance(Company company, String itemTitle, String itemTitleImgUrl,
                                              String detailsItemTitle, String htmlContent, boolean isBulletin,
                                              String description, String shareLink, String bulletinIsContactUs,
                                              String bulletinIsAlternativeNumber, String startDate, String endDate) {
        DetailsFragment fragment = new DetailsFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
        bundle.putString(BundleUtils.KEY_TOOLS_TITLE, itemTitle);
        bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, itemTitleImgUrl);
        bundle.putString(BundleUtils.KEY_DETAILS_ITEM_TITLE, detailsItemTitle);
        bundle.putString(BundleUtils.KEY_HTML_CONTENT, htmlContent);
        bundle.putString(BundleUtils.KEY_DETAILS_DESCRIPTION, description);
        bundle.putString(BundleUtils.KEY_DETAILS_SHARELINK, shareLink);
        bundle.putString(BundleUtils.KEY_DETAILS_BULLETIN_ISALTERNATIVENUMBER, bulletinIsAlternativeNumber);
        bundle.putString(BundleUtils.KEY_DETAILS_BULLETIN_ISCONTACTUS, bulletinIsContactUs);
        bundle.putString(BundleUtils.KEY_DETAILS_EVENT_START_DATE, startDate);
        bundle.putString(BundleUtils.KEY_DETAILS_EVENT_END_DATE, endDate);
        // This key is a literal rather than a BundleUtils constant, and onCreate must read it with
        // the same spelling.
        bundle.putBoolean("isBulletin", isBulletin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();

            // Copied into the base class statics, which its setup methods read; creating another
            // DetailsFragment overwrites them. A key missing from the Bundle yields null here.
            str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
            str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
            mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
            str_detail_item_title = bundle.getString(BundleUtils.KEY_DETAILS_ITEM_TITLE);
            str_html_content = bundle.getString(BundleUtils.KEY_HTML_CONTENT);
            str_description = bundle.getString(BundleUtils.KEY_DETAILS_DESCRIPTION);
            str_share_link = bundle.getString(BundleUtils.KEY_DETAILS_SHARELINK);
            str_iscontact_us = bundle.getString(BundleUtils.KEY_DETAILS_BULLETIN_ISCONTACTUS);
            str_alternative_number = bundle.getString(BundleUtils.KEY_DETAILS_BULLETIN_ISALTERNATIVENUMBER);
            str_start_date = bundle.getString(BundleUtils.KEY_DETAILS_EVENT_START_DATE);
            str_end_date = bundle.getString(BundleUtils.KEY_DETAILS_EVENT_END_DATE);
            isBulletin = bundle.getBoolean("isBulletin");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // With no container there is nothing to attach to, so no view is inflated and none of the
        // setup below runs.
        if (container == null) {
            return null;
        } else {
            view = inflater.inflate(R.layout.details_frgment, container, false);
            findViews(view);
        }
        return view;
    }

    private void findViews(View view) {
        // Must run first: every later call reads the view fields or rootView that it fills in.
        findViewInBaseFragment(view);
        setDetailItemTitle(str_title, str_title_img_url, str_detail_item_title);
        visibleBulletinButtons(str_iscontact_us, str_alternative_number);
        showShareButton(mCompany);
        // The HTML is loaded before the dates are appended; setStartEndDate depends only on the
        // statics and its own views.
        setWebViewContent(str_html_content);
        setStartEndDate();
        // The layout must contain all three buttons, since these fields are used here without null
        // checks.
        img_bulltin_call.setOnClickListener(this);
        img_bulltin_contactus.setOnClickListener(this);
        img_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtils.LOGE("img_bulltin_contactus", "img_bulltin_contactus");
        // Taps are told apart by comparing the clicked view with the stored fields.
        if (v == img_bulltin_call) {
            call();
        } else if (v == img_bulltin_contactus) {
            LogUtils.LOGE("img_bulltin_contactus", "img_bulltin_contactus");
            Activity activity = getActivity();
            // The contact screen opens only when hosted by HomeActivity; with any other host the
            // tap does nothing.
            if (activity instanceof HomeActivity) {
                LogUtils.LOGE("inside", "img_bulltin_contactus");
                HomeActivity contentActivity = (HomeActivity) activity;
                Intent i = new Intent(contentActivity, ContactUsActivity.class);
                i.putExtra(BundleUtils.KEY_COMPANY, mCompany);
                i.putExtra(BundleUtils.KEY_TOOLS_TITLE, str_title);
                i.putExtra(BundleUtils.KEY_TOOLS_IMG_URL, str_title_img_url);
                i.putExtra(BundleUtils.KEY_TOOLS_SOURCETYPE, "M");
                startActivity(i);
            }
        } else if (v == img_share) {
            // Bulletin items tag the share dialog "bulletin"; every other item uses the current
            // tab name.
            if (isBulletin) {
                ShareDialogFragments sharesSiaolog = ShareDialogFragments.newInstance(str_detail_item_title,
                        str_description, str_share_link, "bulletin");
                sharesSiaolog.show(getActivity().getSupportFragmentManager(), "shareSiaolog");
            } else {
                ShareDialogFragments sharesSiaolog = ShareDialogFragments.newInstance(str_detail_item_title,
                        str_description, str_share_link, HomeFragment.TAB_NAME);
                sharesSiaolog.show(getActivity().getSupportFragmentManager(), "shareSiaolog");
            }
        }
    }

    /**
     * Kept as a field because the dialog listener reads it later, when the user confirms.
     */
    String mobileNum = "";

    private void call() {
        if (mCompany != null) {
            // Spaces are stripped so the tel: URI holds only the number, e.g. "555 123 4567"
            // becomes "5551234567". A null company keeps the earlier value, initially empty.
            mobileNum = mCompany.getMobileNumber();
            mobileNum = mobileNum.replaceAll(" ", "");
        }

        // The call starts only after the user confirms in this dialog.
        CommonDialog commonDialog = CommonDialog.newInstance("", "Are you sure you want to call " + mobileNum + "?",
                "OK", false);

        commonDialog.show(getActivity().getSupportFragmentManager(), "CallDialog");
        commonDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListenr() {

            @Override
            public void onPostiveButtonClick() {
                // ACTION_CALL dials straight away, not through the dialer, and Android requires
                // the CALL_PHONE permission for it.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNum)));

            }
        });

    }

}
