/*
 * Shared base for detail screens: binds optional views from a subclass layout, themes them from
 * Preferences, and fills them from the public static str_* fields and mCompany. A subclass sets
 * those statics and inflates its layout, then must call findViewInBaseFragment first, because
 * every other method reads the view fields or rootView it stores. HTML content is rewritten and
 * loaded into the WebView, where a link tap opens an external viewer once per resume. The contact,
 * call and share buttons each load a normal and a pressed image asynchronously, and get a
 * two-state selector only after both bitmaps have arrived. A Flurry event session opened by
 * setDetailItemTitle is closed in onStop under the same name.
 */
package com.jalbevo.uspdhub.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.ui.ColorTransformation;
import com.jalbevo.uspdhub.ui.Selector;
import com.jalbevo.uspdhub.utils.FlurryUtils;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

public class DeatailsBaseFragment extends Fragment {

    /**
     * These statics belong to the class, not the instance, so values written for one detail screen
     * stay in place for the next until overwritten; setStartEndDate reads them directly instead of
     * taking arguments.
     */
    public static String str_title = "";
    public static String str_title_img_url = "";
    public static String str_detail_item_title = "";
    public static String str_html_content = "";
    public static String str_description = "";
    public static String str_share_link = "";
    public static String str_iscontact_us = "";
    public static String str_alternative_number = "";
    public static String str_start_date = "";
    public static String str_end_date = "";
    private LinearLayout mLyout;
    private WebView webView;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView img_details_back;
    private ImageView img_details_small;
    public ImageView img_bulltin_contactus;
    public ImageView img_bulltin_call;
    public ImageView img_share;
    private TextView tv_details_item_title;
    private TextView tv_item_title;
    public LinearLayout ll_title;
    private LinearLayout ll_bulletin_contactus_call;
    public View rootView;
    /**
     * Gate for MyWebViewClient: while true, the next link tap opens an external viewer; any link
     * tap clears it and onResume sets it again.
     */
    boolean isContainsHyperLink = true;
    private Drawable drawableCallNormal;
    private Drawable drawableCallSelectd;
    private Drawable drawableConactUsNormal;
    private Drawable drawableContactSelectd;
    private Drawable drawableShareNormal;
    private Drawable drawableShareSelectd;
    private TextView textView_start_date;
    private TextView textView_end_date;
    /**
     * Static like the str_* fields; it supplies the sharing flag here and the phone number in
     * subclasses.
     */
    public static Company mCompany;

    /**
     * Stores the root view, then looks up each known view id and keeps the ones present, so one
     * base method serves layouts that include only some of these views. Any exception is printed
     * and swallowed, which leaves later fields unassigned.
     */
    public void findViewInBaseFragment(View view) {
        try {
            rootView = view;

            // The app background colour from preferences covers the whole root, not just the
            // content area.
            view.setBackgroundColor(Preferences.getColor(Preferences.PrefType.APP_BG_COLOR, getActivity()));

            // Each lookup is guarded, so a layout that omits a view leaves its field null; later
            // methods null-check most of these fields before use.
            if (view.findViewById(R.id.ll_title) != null) {
                ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            }
            if (view.findViewById(R.id.img_details_back) != null) {
                img_details_back = (ImageView) view.findViewById(R.id.img_details_back);
            }
            if (view.findViewById(R.id.img_details_small) != null) {
                img_details_small = (ImageView) view.findViewById(R.id.img_details_small);
            }
            if (view.findViewById(R.id.textView_common_title) != null) {
                tv_item_title = (TextView) view.findViewById(R.id.textView_common_title);
            }
            if (view.findViewById(R.id.ll_bulletin_contactus_call) != null) {
                ll_bulletin_contactus_call = (LinearLayout) view.findViewById(R.id.ll_bulletin_contactus_call);
            }
            if (view.findViewById(R.id.img_bulltin_contactus) != null) {
                img_bulltin_contactus = (ImageView) view.findViewById(R.id.img_bulltin_contactus);
            }
            if (view.findViewById(R.id.img_bulltin_call) != null) {
                img_bulltin_call = (ImageView) view.findViewById(R.id.img_bulltin_call);
            }
            if (view.findViewById(R.id.img_share) != null) {
                img_share = (ImageView) view.findViewById(R.id.img_share);
            }
            if (view.findViewById(R.id.mLyout) != null) {
                mLyout = (LinearLayout) view.findViewById(R.id.mLyout);
            }
            if (view.findViewById(R.id.textView_item_title) != null) {
                tv_details_item_title = (TextView) view.findViewById(R.id.textView_item_title);
            }
            if (view.findViewById(R.id.webView) != null) {
                webView = (WebView) view.findViewById(R.id.webView);
            }
            // ll_title is the one view used without a guard: a layout lacking it throws here, and
            // the catch below then leaves the date views and the back icon unbound.
            ll_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the title bar pops the fragment back stack, returning to
                    // the screen that pushed this one.
                    getActivity().getSupportFragmentManager().popBackStack();

                }
            });

            if (view.findViewById(R.id.textView_details_start_date) != null) {
                textView_start_date = (TextView) view.findViewById(R.id.textView_details_start_date);
            }
            if (view.findViewById(R.id.textView_details_end_date) != null) {
                textView_end_date = (TextView) view.findViewById(R.id.textView_details_end_date);
            }

            // The back arrow is tinted with the title-bar colour through a ColorTransformation,
            // matching the title text coloured in setDetailItemTitle.
            if (img_details_back != null) {
                Picasso.with(getActivity()).load(R.drawable.ic_back)
                        .transform(
                                new ColorTransformation(Preferences.getColor(Preferences.PrefType.TITLE_BAR_COLOR,
                                        getActivity())))
                        .into(img_details_back);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header: title text coloured from preferences, the optional detail title, and the
     * small header image, then opens the analytics session. detailsItemtitle must be non-null,
     * since equalsIgnoreCase is called on it.
     */
    public void setDetailItemTitle(String itemTitle, String itemUrl, String detailsItemtitle) {

        // An empty detail title only hides the view; the text is still set below, so making the
        // view visible later would show an empty string.
        if (detailsItemtitle.equalsIgnoreCase("")) {
            if (tv_details_item_title != null) {
                tv_details_item_title.setVisibility(View.GONE);
            }
        }
        if (tv_details_item_title != null) {
            tv_details_item_title.setText(Utils.getHtmlText(detailsItemtitle));
        }

        if (tv_item_title != null) {
            tv_item_title.setText(Utils.getHtmlText(itemTitle));
            tv_item_title.setTextColor(Preferences.getColor(Preferences.PrefType.TITLE_BAR_COLOR, getActivity()));
        }
        if (img_details_small != null) {
            // The image loads asynchronously into the small header view using the shared display
            // options from Utils.
            ImageLoader.getInstance().displayImage(itemUrl, img_details_small, Utils.configureOptions());

        }
        // The session name is TAB_NAME plus "_DETAILS"; onStop stops the session with the same
        // string, so both must change together.
        FlurryUtils.startEventSession(HomeFragment.TAB_NAME + "_DETAILS", itemTitle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the session opened in setDetailItemTitle; stopping in onStop means every return
        // to this screen opens a fresh session.
        FlurryUtils.stopEventSession(HomeFragment.TAB_NAME + "_DETAILS");
    }

    /**
     * Builds the event date lines from str_start_date and str_end_date, which must be non-null
     * because replaceAll runs outside the try. Example: start and end both "6/3/2015 12:00:00 AM"
     * become "6/3/2015 ", the start line reads "6/3/2015  (All day)" and the end text is empty.
     */
    public void setStartEndDate() {
        // Midnight times are dropped so that only the date is shown
        String sDate = str_start_date.replaceAll("12:00:00 AM", "");
        String eDate = str_end_date.replaceAll("12:00:00 AM", "");
        // Equal dates collapse into one all-day start line. Two empty dates also match, giving "
        // (All day)", but both views are then hidden below because the raw fields are empty.
        if (sDate.equalsIgnoreCase(eDate)) {
            sDate = sDate + " (All day)";
            eDate = "";
        }
        try {
            int dateColor = Preferences.getColor(Preferences.PrefType.FOOTER_COLOR, getActivity());
            if (textView_start_date != null) {
                textView_start_date.setVisibility(View.VISIBLE);
                // append keeps whatever text the layout already holds, so that text works as a
                // label before the date; calling this method twice would append the date twice.
                textView_start_date.append(Utils.getHtmlText(" " + sDate));
                textView_start_date.setTextColor(dateColor);
                // Visibility follows the raw static string, not sDate, so a start time that was
                // only "12:00:00 AM" still leaves the line visible.
                if (str_start_date.equalsIgnoreCase("")) {
                    textView_start_date.setVisibility(View.GONE);
                }
            }

            String endDate;
            // The "End: " prefix is added only when there is an end date left after the all-day
            // merge, so an all-day event shows no end label.
            if (!eDate.equalsIgnoreCase("")) {
                endDate = "End: " + eDate;
            } else {
                endDate = eDate;
            }
            if (textView_end_date != null) {
                textView_end_date.setVisibility(View.VISIBLE);
                textView_end_date.append(Utils.getHtmlText(endDate));
                textView_end_date.setTextColor(dateColor);
                // As with the start line, a non-empty raw end date keeps the view visible even
                // when the all-day merge left its text empty.
                if (str_end_date.equalsIgnoreCase("")) {
                    textView_end_date.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the HTML for WebView.loadData and makes embedded images tappable. Non-breaking
     * spaces become plain spaces and escaped ampersands are unescaped before loading.
     */
    public void setWebViewContent(String result) {
        result = result.replace("&amp;", "&");
        result = result.replace("&nbsp;", " ");
        result = result.replace("%", "&#37;");
        // loadData without base64 reads a raw '#' as the start of a URL fragment.
        result = result.replace("#", "%23");

        // The charset meta tag is injected only when the markup contains a literal lowercase
        // "<head>"; fragments without one rely on the encoding settings below.
        String withCharset = result.replace("<head>",
                "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        // Every src attribute gets an onclick that navigates to the element's own source. Example:
        // <img src="a.png"> becomes <img onclick="javascript:window.location=this.src;"
        // src="a.png">, so tapping the image sends its URL to MyWebViewClient.
        String html = withCharset.replaceAll("\\ssrc\\s*=", " onclick=\"javascript:window.location=this.src;\" src=");

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript must be on, or the injected onclick handlers never run.
        settings.setJavaScriptEnabled(true);

        // The client must be set before loadData so the first tap is already intercepted.
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadData(html, "text/html; charset=utf-8", "UTF_8");

    }

    private class HelpClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils.LOGV("", "url " + url);
            boolean handled = true;
            if (Uri.parse(url).getHost().contains(".jpg")) {
                LogUtils.LOGV("", "image found");
                handled = false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            return handled;
        }
    }

    /**
     * Re-arms the link gate when the user comes back, for example after the external viewer opened
     * by a previous tap is closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        isContainsHyperLink = true;
    }

    /**
     * Intercepts every navigation in the WebView. The first non-null URL after a resume opens in
     * an external app via ACTION_VIEW; later ones are swallowed until onResume resets the gate.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL returns false, leaving the WebView to handle the load itself.
            boolean handled = false;
            if (url != null) {
                if (isContainsHyperLink) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }

                // Cleared whether or not an intent was started, so one tap cannot launch several
                // viewers.
                isContainsHyperLink = false;

                // Returning true in both branches keeps the WebView on the current HTML instead of
                // navigating.
                handled = true;

            }
            return handled;
        }
    }

    /**
     * Shows or hides the contact and call buttons; each flag counts as set only when it equals
     * "true" ignoring case. Both flags must be non-null, and nothing happens before
     * findViewInBaseFragment has stored rootView.
     */
    public void visibleBulletinButtons(String isContatcus, String isAlterNativeNumber) {
        if (rootView != null) {

            LogUtils.LOGV("isContatcus " + isContatcus, "isAlterNativeNumber " + isAlterNativeNumber);
            if (!isContatcus.toLowerCase().equalsIgnoreCase("true")) {
                if (rootView.findViewById(R.id.img_bulltin_contactus) != null) {
                    rootView.findViewById(R.id.img_bulltin_contactus).setVisibility(View.GONE);
                }
            } else {
                if (rootView.findViewById(R.id.img_bulltin_contactus) != null) {
                    rootView.findViewById(R.id.img_bulltin_contactus).setVisibility(View.VISIBLE);

                    // The pressed image URL is the normal one with "_n_" replaced by "_s_", e.g.
                    // "contact_n_.png" becomes "contact_s_.png". The two loads complete in any
                    // order, and each callback calls setContactSelector, which acts only once both
                    // drawables exist.
                    imageLoader.loadImage(
                            Preferences.getString(Preferences.PrefType.ContactButtonImg, getActivity()).replaceAll(
                                    "_n_", "_s_"), Utils.configureOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The load finishes asynchronously, possibly after the
                                    // fragment has been detached; without an activity there are no
                                    // resources to build the drawable from.
                                    if (getActivity() != null) {
                                        drawableContactSelectd = new BitmapDrawable(getActivity().getResources(),
                                                loadedImage);
                                        setContactSelector();
                                    }
                                }

                            });
                    imageLoader.loadImage(Preferences.getString(Preferences.PrefType.ContactButtonImg, getActivity()),
                            Utils.configureOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (getActivity() != null) {
                                        drawableConactUsNormal = new BitmapDrawable(getActivity().getResources(),
                                                loadedImage);
                                        setContactSelector();
                                    }
                                }

                            });

                }
            }
            if (!isAlterNativeNumber.toLowerCase().equalsIgnoreCase("true")) {
                if (rootView.findViewById(R.id.img_bulltin_call) != null) {
                    rootView.findViewById(R.id.img_bulltin_call).setVisibility(View.GONE);
                }
            } else {
                if (rootView.findViewById(R.id.img_bulltin_call) != null) {
                    rootView.findViewById(R.id.img_bulltin_call).setVisibility(View.VISIBLE);
                    // Same paired loading as the contact button, using the call button image from
                    // preferences.
                    imageLoader.loadImage(
                            Preferences.getString(Preferences.PrefType.CallButtonImg, getActivity()).replaceAll("_n_",
                                    "_s_"), Utils.configureOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (getActivity() != null) {
                                        drawableCallSelectd = new BitmapDrawable(getActivity().getResources(),
                                                loadedImage);
                                        setCallButtonSelector();
                                    }
                                }

                            });
                    imageLoader.loadImage(Preferences.getString(Preferences.PrefType.CallButtonImg, getActivity()),
                            Utils.configureOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (getActivity() != null) {
                                        drawableCallNormal = new BitmapDrawable(getActivity().getResources(),
                                                loadedImage);
                                        setCallButtonSelector();
                                    }
                                }

                            });

                }
            }
        }
    }

    /**
     * Shows or hides the share button from the company's sharing flag, using the same "true" test
     * and paired normal and pressed image loads as the bulletin buttons. A null company or a
     * missing rootView leaves the button untouched; getIsSharing must be non-null.
     */
    public void showShareButton(Company company) {
        if (company != null) {
            if (rootView != null) {
                String isSharing = company.getIsSharing();
                if (!isSharing.toLowerCase().equalsIgnoreCase("true")) {

                    if (rootView.findViewById(R.id.img_share) != null) {
                        rootView.findViewById(R.id.img_share).setVisibility(View.GONE);
                    }
                } else {
                    if (rootView.findViewById(R.id.img_share) != null) {
                        rootView.findViewById(R.id.img_share).setVisibility(View.VISIBLE);
                        imageLoader.loadImage(
                                Preferences.getString(Preferences.PrefType.ShareButtonImg, getActivity()).replaceAll(
                                        "_n_", "_s_"), Utils.configureOptions(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        if (getActivity() != null) {
                                            drawableShareSelectd = new BitmapDrawable(getActivity().getResources(),
                                                    loadedImage);
                                            setShareSelector();
                                        }
                                    }

                                });
                        imageLoader.loadImage(Preferences.getString(Preferences.PrefType.ShareButtonImg, getActivity()),
                                Utils.configureOptions(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        if (getActivity() != null) {
                                            drawableShareNormal = new BitmapDrawable(getActivity().getResources(),
                                                    loadedImage);
                                            setShareSelector();
                                        }
                                    }

                                });
                    }
                }
            }
        }
    }

    /**
     * Requires rootView, so it must run after findViewInBaseFragment.
     */
    public void hideBackButton() {
        if (rootView.findViewById(R.id.img_details_back) != null) {
            rootView.findViewById(R.id.img_details_back).setVisibility(View.GONE);
        }
    }

    /**
     * Also requires rootView to be set first.
     */
    public void hideDetailsTitle() {
        if (rootView.findViewById(R.id.textView_item_title) != null) {
            rootView.findViewById(R.id.textView_item_title).setVisibility(View.GONE);
        }
    }

    /**
     * Called from both image callbacks; it waits until the normal and pressed drawables have both
     * loaded, then installs the selector built from the pressed drawable first and the normal one
     * second.
     */
    public void setCallButtonSelector() {
        if (drawableCallSelectd != null && drawableCallNormal != null) {
            // The foreground bitmap is cleared so the background selector shows and can react to
            // presses.
            img_bulltin_call.setImageBitmap(null);
            img_bulltin_call.setBackgroundDrawable(Selector.setSelectorDrawable(drawableCallSelectd, drawableCallNormal));
        }
    }

    public void setShareSelector() {
        if (drawableShareNormal != null && drawableShareSelectd != null) {
            img_share.setImageBitmap(null);
            img_share.setBackgroundDrawable(Selector.setSelectorDrawable(drawableShareSelectd, drawableShareNormal));
        }
    }

    public void setContactSelector() {
        if (drawableConactUsNormal != null && drawableContactSelectd != null) {
            img_bulltin_contactus.setImageBitmap(null);
            img_bulltin_contactus.setBackgroundDrawable(Selector.setSelectorDrawable(drawableContactSelectd,
                    drawableConactUsNormal));
        }
    }

}
