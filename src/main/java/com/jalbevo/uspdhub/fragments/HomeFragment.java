/*
 * Shows one company's profile header and a paged strip of its tools, and opens the chosen tool's
 * screen in a details container inside this fragment. onCreate starts loading the tools before any
 * view exists: it reads them from the local database when that company's tools are cached, and
 * otherwise requests them from the SOAP service when a network is available. Both paths end in
 * bindToHlistView, which builds the pager adapter and wires taps to setFragment. setFragment
 * either swaps a child fragment into the container or starts a call or directions action. A handle
 * button moves a three-state slider that reveals the tools area with animations. A broadcast
 * receiver reloads the tools from the database, and shows a popup, after an auto-sync reports new
 * content for this company.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.dialogfragments.SearchHelpContentActivity;
import com.jalbevo.uspdhub.jazzyviewpager.JazzyViewPager;
import com.jalbevo.uspdhub.jazzyviewpager.JazzyViewPagerAdapter;
import com.jalbevo.uspdhub.location.LocationWithGooglePlay;
import com.jalbevo.uspdhub.location.LocationWithGooglePlay.OnCustomLocationListener;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.HelpContent;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.CommonDialog;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.FlurryUtils;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own database callback for the tools query, and its own click and touch
 * listener for the slider handle and the banner image.
 */
public class HomeFragment extends BaseFragment implements DbQueryCallback<Object>, OnClickListener, OnTouchListener {
    /**
     * Broadcast action that registerReciver listens for; AutoSyncCompleteReceiver handles each
     * delivery.
     */
    public static final String ACTION_AUTOSYNC_COMPLETED_INTENT = "custom.intent.action.autosync_completed";
    private static final String LOG_TAG = "HomeFragment";
    /**
     * Static, so it is shared by every instance. setFragment sets it to the upper-cased id of the
     * last tool it builds, and it prefixes the analytics event names sent for calls and
     * directions.
     */
    public static String TAB_NAME = "";
    /**
     * True between onResume and onPause; it is static, so it reflects whichever instance resumed
     * or paused last.
     */
    public static boolean isHomeFragmentVisible;
    private List<Tool> list_tools;
    private JazzyViewPagerAdapter adapter;
    private JazzyViewPager jazzyPager;
    private Animation animationUp;
    private LinearLayout linearLayout;
    private LinearLayout rootlayout;
    private FrameLayout fl_home_detials_conatainer;
    /**
     * Position passed to the previous setFragment call. The value -1 matches no index, so the next
     * selection always builds its screen; the sync receiver resets it to -1 for that reason.
     */
    private int previousToolSlectedPos = -1;
    /**
     * Device coordinates as text, starting at "0" and overwritten by the location that
     * showDirection obtains.
     */
    private String str_lattitude = "0", str_longitude = "0";

    // Image Logos
    private CirclePageIndicator mIndicator;
    private ImageView img_profile_logo;
    private ImageView img_profile_long_logo;
    private ImageView img_profile_bg;
    private View businessHeader;

    // TextViews
    private TextView textViewProfileName;
    private TextView textViewProfileAddress;
    private TextView textViewCity;
    private TextView textViewEmergency;
    private TextView tv_tools_errorText;
    private ImageButton imgBtn_handle;
    private LinearLayout main;
    private PopupWindow popupWindow;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
     * fragment's.
     */
    private AutoSyncCompleteReceiver completeReceiver;
    /**
     * Read from the arguments in onCreate. When set, findViews opens the slider fully without
     * animation and bindToHlistView jumps to the notifications tool, then clears the flag.
     */
    private boolean isFromPushNotifications;
    private ProgressBar progressBar_tools;

    /**
     * onClick cycles these states in the order CLOSED, PARTIAL_OPENED, FULLY_OPENED and back to
     * CLOSED.
     */
    private enum SliderStatus {PARTIAL_OPENED, FULLY_OPENED, CLOSED}

    private SliderStatus sliderStatus = SliderStatus.CLOSED;
    /**
     * Index of the last tool whose screen setFragment actually built; the survey-leave dialog
     * passes it back to setFragment.
     */
    private int currnetToolPos = 0;
    /**
     * Raw index of the tool last tapped. bindToHlistView uses it to bring the pager back to that
     * tool's page when the adapter is rebuilt.
     */
    private int tool_last_item_selected_pos = 0;
    /**
     * Set when onCreate finds cached tools, so that findViews does not show the offline retry
     * message while the database query is still running.
     */
    private boolean isToolsExistInDb;
    private ImageView imgView_banner;

    /**
     * The company is stored in the arguments under KEY_COMPANY, where onCreate reads it. This
     * factory never sets KEY_FROM_PUSH_NOTIFICATIONS, so a caller that wants the push behaviour
     * adds that key itself.
     */
    public static HomeFragment getInstance(Company company) {
        HomeFragment home = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(BundleUtils.KEY_COMPANY, company);
        home.setArguments(args);
        return home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This runs before onCreateView, which returns no view at all when the company read here
        // is null.
        mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
        if (bundle.containsKey(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS)) {
            isFromPushNotifications = bundle.getBoolean(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS);
        }

        // The cached path is asynchronous, and its results arrive in onQueryCompleted. No view
        // exists yet at this point, which is why callSelectedToolsServiceCall null-checks the
        // progress bar and error text.
        if (mCompany != null && database_query_manager.isToolsExits(mCompany.getPID())) {
            getTools(mCompany.getPID());
            isToolsExistInDb = true;
        } else {
            if (NetworkConnection.isNetworkAvailable(getActivity()))
                callSelectedToolsServiceCall();
        }

        // The first-time flag is cleared right after the help screen is requested, so later
        // openings of this fragment skip showHelpContent.
        if (Preferences.getBoolean(PrefType.HELP_SHOW_FIRAT_TIME_HOME, getActivity())) {
            showHelpContent();
            Preferences.add(PrefType.HELP_SHOW_FIRAT_TIME_HOME, false, getActivity());
        }

        // Must stay paired with unRegisterReciever in onDestroy; registering again without
        // unregistering would attach a second receiver.
        registerReciver();
    }

    /**
     * Loads the stored help content and decides whether to open the help screen. A publish date
     * not seen before always opens it, and also resets the "don't show" flag. A date already seen
     * opens it only while that flag is false. For example, the first delivery of a new date marks
     * that date as seen and opens help; the same date on a later launch opens help only if the
     * user has not turned it off since.
     */
    private void showHelpContent() {
        database_query_manager.fetchHelpContent(Constants.FETCH_HELP_CONTENT, new DbQueryCallback<Object>() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String message) {
                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {
                        // The instanceof test also rejects null, so any other result type is
                        // silently ignored.
                        if (null != object && object instanceof HelpContent) {
                            HelpContent helpContent = (HelpContent) object;
                            // The publish date string itself is used as the preference key, so
                            // each distinct date is remembered separately.
                            if (!(Preferences.getBoolean(helpContent.getLastPublishDate(), getActivity()))) {
                                Preferences.add(helpContent.getLastPublishDate(), true, getActivity());
                                Preferences.add(PrefType.HELP_CONTENT_DONT_SHOW_HOME, false, getActivity());
                                Intent intent = new Intent(getActivity(), SearchHelpContentActivity.class);
                                intent.putExtra("HomeHelp", "");
                                startActivity(intent);
                            } else {
                                if (!Preferences.getBoolean(PrefType.HELP_CONTENT_DONT_SHOW_HOME, getActivity())) {
                                    Intent intent = new Intent(getActivity(), SearchHelpContentActivity.class);
                                    intent.putExtra("HomeHelp", "");
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }, "HomeHelp"
        );
    }

    /**
     * When there is no company, no view is returned; findViews never runs and none of the view
     * fields are assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        if (mCompany == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        findViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isHomeFragmentVisible = true;
        // The banner appears only when the app_id resource is "33"; in every other build it is
        // hidden and has no click listener.
        if (getString(R.string.app_id).equalsIgnoreCase("33")) {
            imgView_banner.setVisibility(View.VISIBLE);
            imgView_banner.setOnClickListener(this);
        } else {
            imgView_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view, applies colours and the company header, and then opens the slider. The
     * whole body sits in one try block, so an exception at any step skips all the steps after it
     * and only prints the stack trace.
     */
    private void findViews(View rootView) {
        try {
            rootView.setBackgroundColor(Preferences.getColor(PrefType.APP_BG_COLOR, getActivity()));
            progressBar_tools = (ProgressBar) rootView.findViewById(R.id.progressBar_tools);
            imgView_banner = (ImageView) rootView.findViewById(R.id.banner);

            businessHeader = rootView.findViewById(R.id.business_header_home);
            img_profile_long_logo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo_Long_home);
            img_profile_logo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo);

            textViewProfileName = (TextView) rootView.findViewById(R.id.textView_ProfileName);
            textViewProfileAddress = (TextView) rootView.findViewById(R.id.textView_ProfileAddress);
            textViewCity = (TextView) rootView.findViewById(R.id.textView_City);
            textViewEmergency = ((TextView) rootView.findViewById(R.id.textView_emergency));
            tv_tools_errorText = (TextView) rootView.findViewById(R.id.tv_tools_errorText);

            // Tapping the error text retries the network request, which shows the spinner again
            // and hides this text.
            tv_tools_errorText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    callSelectedToolsServiceCall();
                }
            });

            img_profile_bg = (ImageView) rootView.findViewById(R.id.img_profile_bg);
            imgBtn_handle = (ImageButton) rootView.findViewById(R.id.img_handle);


            // The handle has both listeners: onTouch consumes every touch and turns ACTION_UP into
            // a performClick, which reaches onClick.
            imgBtn_handle.setOnClickListener(this);
            imgBtn_handle.setOnTouchListener(this);

            jazzyPager = (JazzyViewPager) rootView.findViewById(R.id.jazzy_pager);
            mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
            mIndicator.setFillColor(Preferences.getInt(PrefType.TITLE_BAR_COLOR, getActivity()));
            fl_home_detials_conatainer = (FrameLayout) rootView.findViewById(R.id.details_container);
            fl_home_detials_conatainer.setBackgroundColor(Preferences.getColor(PrefType.APP_BG_COLOR, getActivity()));

            linearLayout = (LinearLayout) rootView.findViewById(R.id.items_partial);

            rootlayout = (LinearLayout) rootView.findViewById(R.id.rootlayout);

            main = (LinearLayout) rootView.findViewById(R.id.main);

            // Kept hidden until the slider opens; fullyOpen, fullyOpenWithOutAnimation and the end
            // of firstSlideAnim make it visible.
            main.setVisibility(View.GONE);
            animationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_chaitu);

            // A slider image URL saved in the preferences replaces the handle's default drawable.
            if (!Preferences.getString(PrefType.Slider, getActivity()).equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(Preferences.getString(PrefType.Slider, getActivity()), imgBtn_handle, Utils.configureOptions());
            }


            // Taps on the header and on the long logo are forwarded to the handle, so they move
            // the slider the same way it does.
            rootView.findViewById(R.id.business_header_home).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgBtn_handle.performClick();
                }
            });

            img_profile_long_logo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgBtn_handle.performClick();
                }
            });

            bindToViews(mCompany);

            // Without cached tools and without a network, onCreate made no request, so the spinner
            // is replaced by a retry message.
            if (!isToolsExistInDb) {
                if (!NetworkConnection.isNetworkAvailable(getActivity())) {
                    if (progressBar_tools != null)
                        progressBar_tools.setVisibility(View.GONE);
                    if (tv_tools_errorText != null)
                        tv_tools_errorText.setVisibility(View.VISIBLE);
                    tv_tools_errorText.setText(getString(R.string.no_network_connection) + "\n tap to retry");
                }
            }
            // A launch from a push notification opens the slider fully at once, so the
            // notifications screen is visible. Otherwise one delayed handle click moves the slider
            // from CLOSED to PARTIAL_OPENED.
            if (isFromPushNotifications) {
                fullyOpenWithOutAnimation();
            } else {
                openToolsView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a single handle click 300 ms later on the thread that calls it, which is the UI thread
     * when called from findViews.
     */
    private void openToolsView() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgBtn_handle.performClick();
            }
        }, 300);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the spinner, hides the error text and asks the service for this company's tools,
     * passing the stored device density, the app id and the fixed string "Surveys". The reply
     * arrives in toolsCallback. The null checks matter because onCreate can call this before
     * findViews has assigned the views.
     */
    private void callSelectedToolsServiceCall() {
        if (progressBar_tools != null)
            progressBar_tools.setVisibility(View.VISIBLE);
        if (tv_tools_errorText != null)
            tv_tools_errorText.setVisibility(View.GONE);
        SoapServiceManager manager = SoapServiceManager.getInstance(getActivity());
        manager.getSelectedTools(mCompany.getPID(), Preferences.getString(PrefType.DEVICE_DENSITY, getActivity()), getResources().getString(R.string.app_id), "Surveys", toolsCallback);
    }

    /**
     * Asynchronous database read; its result comes back to onQueryCompleted under
     * FETCH_BUSINESS_TOOLS.
     */
    private void getTools(String profileId) {
        database_query_manager.fetchTools(Constants.FETCH_BUSINESS_TOOLS, this, profileId);
    }

    /**
     * A null result returns early and leaves the spinner showing. An empty list only hides the
     * spinner, and no error text is shown. Other request codes are ignored.
     */
    @Override
    public void onQueryCompleted(int requestCode, Object object) {
        if (object == null)
            return;
        switch (requestCode) {
            case Constants.FETCH_BUSINESS_TOOLS:
                try {
                    if (object instanceof List) {
                        // Unchecked cast: the query for this request code is expected to return a
                        // list of Tool.
                        list_tools = (List<Tool>) object;
                        if (list_tools != null && !list_tools.isEmpty()) {
                            bindToHlistView(list_tools);
                        } else {
                            progressBar_tools.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a fresh adapter on every call, so the pager and indicator are rebound each time. The
     * remembered page is restored only when the last tapped index is non-zero and still within the
     * list. The page is index / 4 using integer division before Math.round, so index 9 gives page
     * 2, and index 3 gives page 0.
     */
    private void bindToHlistView(List<Tool> tools) {
        try {
            progressBar_tools.setVisibility(View.GONE);
            jazzyPager.setVisibility(View.VISIBLE);

            list_tools = tools;
            adapter = new JazzyViewPagerAdapter(getActivity(), tools);
            jazzyPager.setAdapter(adapter);
            mIndicator.setViewPager(jazzyPager);
            if (tool_last_item_selected_pos != 0) {
                if (tools.size() > tool_last_item_selected_pos) {
                    jazzyPager.setCurrentItem(Math.round(tool_last_item_selected_pos / 4));
                }

            }

            // While a survey question screen is open, a tap only asks whether to leave the survey.
            // Otherwise the tapped index is remembered, its screen is built and marked selected,
            // and the adapter is set again so the selection is redrawn before the pager moves to
            // that tool's page. The popup is closed in both cases.
            adapter.setOnItemClick(new JazzyViewPagerAdapter.onItemClickListener() {

                @Override
                public void onItemCilcked(int position) {

                    if (HomeActivity.isINSurveyQuesFrg) {
                        showSurveyBackDialog();
                    } else {
                        tool_last_item_selected_pos = position;
                        setFragment(position);
                        adapter.setSelectedIndex(position);
                        jazzyPager.setAdapter(adapter);
                        jazzyPager.setCurrentItem(Math.round(position / 4));
                        mIndicator.setViewPager(jazzyPager);
                    }
                    closePopUpWindow();
                }
            });

            // Opens the first tool whose id is NotificationsTab; if there is none, nothing is
            // opened. The flag is cleared either way, so later rebinds, such as after a sync, do
            // not jump there again.
            if (isFromPushNotifications) {
                for (int i = 0; i < tools.size(); i++) {
                    Tool toolTemp = tools.get(i);
                    if (toolTemp.getID().equalsIgnoreCase("NotificationsTab")) {
                        setFragment(i);
                        adapter.setSelectedIndex(i);
                        jazzyPager.setAdapter(adapter);

                        jazzyPager.setCurrentItem(Math.round(i / 4));
                        mIndicator.setViewPager(jazzyPager);

                        break;
                    }
                }
                isFromPushNotifications = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setFragment(int position) {
        try {
            if (list_tools != null && !list_tools.isEmpty()) {
                // Tapping the tool that is already shown does not rebuild its screen; Call and
                // Directions start their action on every tap.
                // previousToolSlectedPos starts at -1 so the first selection always builds.
                if (previousToolSlectedPos != position || list_tools.get(position).getID().equalsIgnoreCase("CallTab")
                        || list_tools.get(position).getID().equalsIgnoreCase("DirectionsTab")) {
                    // Tool ids are matched case-insensitively. An id with no branch builds
                    // nothing, but its position is still recorded as the previous selection. An
                    // index outside the list throws, and the catch block then skips updating
                    // previousToolSlectedPos.
                    Tool tool = list_tools.get(position);
                    TAB_NAME = tool.getID().toUpperCase();

                    currnetToolPos = position;
                    if (tool.getID().equalsIgnoreCase("CallTab")) {
                        // A view event is sent only for the call tool here; CALL plus "_VIEW" is
                        // the event name, because TAB_NAME was just upper-cased.
                        call();
                        FlurryUtils.createEvent(TAB_NAME + "_VIEW");
                    } else if (tool.getID().equalsIgnoreCase("ContactTab")) {
                        // Contact and tips share ContactUsFragment and differ only in the "M" or
                        // "T" argument. Both go through changeConatcaUSTipsFragment so the child
                        // carries the "ContactUs" tag that onActivityResult looks for.
                        changeConatcaUSTipsFragment(ContactUsFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(), "M", false));
                    } else if (tool.getID().equalsIgnoreCase("DirectionsTab")) {
                        showDirection();
                    } else if (tool.getID().equalsIgnoreCase("AboutUsTab")) {
                        changeToolsFragment(AboutUsAndHomeFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(), true));
                    } else if (tool.getID().equalsIgnoreCase("UpdatesTab")) {
                        clearCount(tool.getProfileId(), tool.getID());
                        changeToolsFragment(UpdateFragments.getInstance(mCompany, tool.getName(),
                                tool.getIconSelected(), tool.getNoItemsMessage(), tool.getID()));
                        clearCount(tool.getProfileId(), tool.getID());
                    } else if (tool.getID().equalsIgnoreCase("SocialMediaTab")) {
                        changeToolsFragment(SocailLinksFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(),
                                tool.getNoItemsMessage(), tool.getID()));
                    } else if (tool.getID().equalsIgnoreCase("GalleryTab")) {

                        clearCount(tool.getProfileId(), tool.getID());
                        changeToolsFragment(PhotoListFragment.getInstance(mCompany, tool.getName(),
                                tool.getIconSelected(), tool.getNoItemsMessage(), tool.getID()));
                        clearCount(tool.getProfileId(), tool.getID());
                    } else if (tool.getID().equalsIgnoreCase("EventCalendarTab")) {
                        clearCount(tool.getProfileId(), tool.getID());
                        // The calendar flag comes from the company's text value, which counts as
                        // true only when it reads "true" ignoring case.
                        changeToolsWithChildFragment(EventsFragment.getInstance(mCompany, tool.getName(),
                                tool.getIconSelected(), mCompany.getIsCalendarView().toLowerCase()
                                        .equalsIgnoreCase("true"), tool.getNoItemsMessage(), tool.getID()));
                        clearCount(tool.getProfileId(), tool.getID());
                    } else if (tool.getID().equalsIgnoreCase("HomeTab")) {
                        changeToolsFragment(AboutUsAndHomeFragment.getInstance(mCompany, tool.getName(),
                                tool.getIconSelected(), false));
                    } else if (tool.getID().equalsIgnoreCase("WebLinksTab")) {
                        clearCount(tool.getProfileId(), tool.getID());
                        changeToolsFragment(WebLinksFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(),
                                tool.getNoItemsMessage(), tool.getID()));
                        clearCount(tool.getProfileId(), tool.getID());
                    } else if (tool.getID().equalsIgnoreCase("BulletinsTab")) {
                        clearCount(tool.getProfileId(), tool.getID());
                        changeToolsFragment(BulletinFragments.getInstance(mCompany, tool.getName(), tool.getIconSelected(),
                                tool.getNoItemsMessage(), tool.getID()));
                        clearCount(tool.getProfileId(), tool.getID());
                    } else if (tool.getID().equalsIgnoreCase("NotificationsTab")) {
                        changeToolsFragment(NotificationFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(),
                                tool.getNoItemsMessage()));
                    } else if (tool.getID().equalsIgnoreCase("TipsTab")) {
                        changeConatcaUSTipsFragment(ContactUsFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(), "T", false));
                    } else if (tool.getID().equalsIgnoreCase("SurveysTab")) {
                        changeSurveyToolsFragment(SurveyFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(), tool.getNoItemsMessage()));
                        // The survey's name is stored statically so showSurveyBackDialog can name
                        // it in its prompt.
                        HomeActivity.surveyNAme = tool.getName();
                    } else if (tool.getID().equalsIgnoreCase("AddOnTab")) {
                        // Add-on tools are keyed by their user module id rather than the tool id
                        // for both the count clearing and the fragment.
                        clearCount(tool.getProfileId(), tool.getUserModuleID());
                        changeToolsFragment(CustomModuleFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(), tool.getNoItemsMessage(), tool.getUserModuleID()));
                        clearCount(tool.getProfileId(), tool.getUserModuleID());
                    } else if (tool.getID().equalsIgnoreCase("SubAppsTab")) {
                        changeToolsFragment(SubAppsFragment.getInstance(mCompany, tool.getName(), tool.getIconSelected(),
                                tool.getNoItemsMessage(), tool.getID()));
                    }
                }
                // The first screen chosen while the slider is only partly open expands it to full.
                // A selection made while it is closed or fully open leaves the slider as it is.
                if (sliderStatus == SliderStatus.PARTIAL_OPENED) {
                    sliderStatus = SliderStatus.FULLY_OPENED;
                    fullyOpen();
                }
            }
            previousToolSlectedPos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the back stack, then replaces whatever is in details_container through the child
     * fragment manager. The transaction is not added to the back stack, and commit() applies it
     * asynchronously.
     */
    public void changeToolsWithChildFragment(Fragment fragment) {
        clearBackStack();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.details_container, fragment);
        ft.commit();
    }

    /**
     * Same replacement as changeToolsWithChildFragment: clears the back stack, then swaps the
     * details container with no back-stack entry.
     */
    public void changeToolsFragment(Fragment fragment) {
        clearBackStack();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.details_container, fragment);
        ft.commit();
    }

    /**
     * Same as changeToolsFragment except that the child is tagged "ContactUs", which lets
     * onActivityResult find it again.
     */
    public void changeConatcaUSTipsFragment(Fragment fragment) {
        clearBackStack();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.details_container, fragment, "ContactUs");
        ft.commit();
    }

    /**
     * Same replacement as changeToolsFragment, used for the survey tool.
     */
    public void changeSurveyToolsFragment(Fragment fragment) {
        clearBackStack();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.details_container, fragment);
        ft.commit();
    }

    /**
     * Only tool-query failures are reported, as a toast; a null message shows nothing.
     */
    @Override
    public void onQueryResultsFailed(int requestCode, String message) {
        if (message == null)
            return;
        switch (requestCode) {
            case Constants.FETCH_BUSINESS_TOOLS:
                Utils.showCustomToast(getActivity(), message);
                break;
        }

    }

    /**
     * Results delivered to this fragment are passed on to the child tagged "ContactUs" when one is
     * currently added; no other child receives them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getChildFragmentManager().findFragmentByTag("ContactUs");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the header from the company. With a short logo, the small logo, address, city line and
     * emergency number are shown and the name is hidden. Otherwise the whole header is hidden and
     * only the long logo is shown. A null company clears the texts and the small logo and also
     * nulls mCompany.
     */
    private void bindToViews(Company item) {
        try {
            if (item != null) {
                mCompany = item;

                if (item.getIsShortLogo().toLowerCase().equalsIgnoreCase("true")) {

                    ImageLoader.getInstance().displayImage(item.getPLogo(), img_profile_logo, Utils.configureOptions());
                    textViewProfileName.setVisibility(View.GONE);
                    if (item.getIsAddress().toLowerCase(Locale.US).equalsIgnoreCase("true")) {

                        // "&amp;" is unescaped before the text is rendered as HTML.
                        textViewProfileAddress.setText(Utils.getHtmlText(item.getAddress().replace("&amp;", "&")));
                        textViewProfileAddress.setVisibility(View.VISIBLE);
                    } else {
                        textViewProfileAddress.setVisibility(View.GONE);
                    }
                    // Built from the flags in order. With city "Springfield", state "IL" and zip
                    // "62701" all enabled, the result is "Springfield, IL 62701". The comma is
                    // added only when the state is also enabled and non-empty. The zip is always
                    // preceded by a space, so a zip shown alone becomes " 62701".
                    String str_city = "";
                    if (item.getIsCity().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
                        str_city = str_city + (item.getCity().trim().replace("&amp;", "&"));
                        if ((item.getIsState() != null) && item.getIsState().toLowerCase(Locale.US).equalsIgnoreCase("true") && (item.getState().length() > 0))
                            str_city = str_city + ", ";
                    }
                    if ((item.getIsState() != null) && item.getIsState().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
                        str_city = str_city + (item.getState().trim().replace("&amp;", "&"));
                    }

                    if ((item.getIsZipCode() != null) && item.getIsZipCode().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
                        str_city = str_city + " " + (item.getZipcode().trim().replace("&amp;", "&"));
                    }

                    textViewCity.setText(Utils.getHtmlText(str_city));

                    // The emergency text is set only when its flag is "true"; otherwise the view
                    // keeps whatever text it already holds.
                    if (item.getIsEmergencyNumber() != null && item.getIsEmergencyNumber().equalsIgnoreCase("true")) {
                        textViewEmergency.setText(Utils.getHtmlText(item.getEmergencyNumber()));
                    }
                } else {
                    businessHeader.setVisibility(View.GONE);
                    img_profile_long_logo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(item.getPLogo(), img_profile_long_logo, Utils.configureOptions());
                }

                // The background image is loaded in both logo modes.
                ImageLoader.getInstance().displayImage(item.getProfile_BG(), img_profile_bg, Utils.configureOptions());
            } else {
                textViewCity.setText("");
                textViewProfileAddress.setText("");
                textViewProfileName.setText("");
                textViewEmergency.setText("");
                img_profile_logo.setImageResource(android.R.color.transparent);
                mCompany = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Held as a field so the dialog's positive-button listener reads the same number that the
     * prompt showed.
     */
    String mobileNum = "";

    /**
     * Asks for confirmation before dialling, with spaces stripped from the company's mobile
     * number. ACTION_CALL dials directly and needs the CALL_PHONE permission. When mCompany is
     * null, the prompt uses whatever number the field already held.
     */
    private void call() {
        if (mCompany != null) {
            mobileNum = mCompany.getMobileNumber();
            mobileNum = mobileNum.replaceAll(" ", "");
        }
        CommonDialog commonDialog = CommonDialog.newInstance("",
                "Are you sure you want to call " + mobileNum + " ?", "OK", false);
        commonDialog.show(getActivity().getSupportFragmentManager(), "CallDialog");
        commonDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListenr() {

            @Override
            public void onPostiveButtonClick() {
                Utils.showToast(getActivity(), mobileNum);
                LogUtils.LOGV(LOG_TAG, "mobile number " + mobileNum);
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNum)));
                FlurryUtils.createEvent(TAB_NAME + "_DIALED");
            }

        });

    }

    /**
     * Creates a new location helper on each call and continues only if GPS is enabled. Once the
     * helper reports onConnected, it opens a Google Maps directions URL from the device's position
     * (saddr) to the company's coordinates (daddr). When no location is available, it shows a
     * toast and logs that outcome instead.
     */
    private void showDirection() {
        final LocationWithGooglePlay location_new = new LocationWithGooglePlay(getActivity());
        if (location_new.isGpsEnable(getActivity())) {
            location_new.onStart();
            location_new.setOnLocationListener(new OnCustomLocationListener() {

                @Override
                public void onConnected() {
                    Location location = location_new.getLocation();
                    if (location != null) {
                        str_lattitude = "" + location.getLatitude();
                        str_longitude = "" + location.getLongitude();
                        String uri = "http://maps.google.com/maps?saddr=" + str_lattitude + "," + str_longitude + "&daddr="
                                + mCompany.getLatitude() + "," + mCompany.getLongitude();
                        Intent directionsIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        startActivity(directionsIntent);
                        FlurryUtils.createDitectionEvent(TAB_NAME, str_lattitude, str_longitude);
                    } else {
                        Utils.showToast(getActivity(), "Current location not found");
                        FlurryUtils.createDitectionEvent(TAB_NAME, "Current location not found",
                                "Current location not found");
                    }
                }

                @Override
                public void onAddress(String country, String state, String city) {

                }
            });
        } else {
            Utils.showDialog(getActivity(), "Please enable GPS Settings");
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the handle advances the slider one state, for example PARTIAL_OPENED to
        // FULLY_OPENED. A tap on the banner opens the fixed site in a new task.
        if (v == imgBtn_handle) {
            if (sliderStatus == SliderStatus.CLOSED) {
                sliderStatus = SliderStatus.PARTIAL_OPENED;
                partialOpen();
            } else if (sliderStatus == SliderStatus.PARTIAL_OPENED) {
                sliderStatus = SliderStatus.FULLY_OPENED;
                fullyOpen();
            } else if (sliderStatus == SliderStatus.FULLY_OPENED) {
                sliderStatus = SliderStatus.CLOSED;
                close();
            }
        } else if (v == imgView_banner) {
            try {
                if (getActivity() != null) {
                    Intent internetIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.banner-site.example"));
                    internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(internetIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event, so the view's own click detection never runs.
        // Each finished touch produces exactly one click, through this performClick on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return true;
    }

    /**
     * @param panel Root panel to apply layout animations
     */
    public static void setLayoutAnim_slideupfrombottom(ViewGroup panel) {
        // Layout animation for the children of panel: a 100 ms fade-in combined with a 500 ms
        // slide up from one own height below. Each child starts a quarter of the duration after
        // the previous one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );

        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.25f);
        panel.setLayoutAnimation(controller);
    }

    /**
     * @param panel Root panel to apply layout animations
     */
    public static void setLayoutAnim_slidedownfromtop(ViewGroup panel) {
        // Like the slide-up variant, but the fade lasts 500 ms and each child drops in from ten
        // times its own height above its final place.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -10.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );

        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.25f);
        panel.setLayoutAnimation(controller);
    }

    /**
     * The CLOSED to PARTIAL_OPENED step, animated by firstSlideAnim.
     */
    private void partialOpen() {
        firstSlideAnim();
    }

    /**
     * Makes the main area, the details container and the partial items row visible, then plays the
     * slide-in animation on the root layout.
     */
    private void fullyOpen() {
        main.setVisibility(View.VISIBLE);
        fl_home_detials_conatainer.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        rootlayout.startAnimation(animationUp);
    }

    /**
     * Used outside onClick, so it sets the slider state itself; without that, the next handle tap
     * would start again from CLOSED.
     */
    private void fullyOpenWithOutAnimation() {
        main.setVisibility(View.VISIBLE);
        fl_home_detials_conatainer.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);

        sliderStatus = SliderStatus.FULLY_OPENED;
    }

    /**
     * The FULLY_OPENED to CLOSED step, animated by slideDown.
     */
    private void close() {
        slideDown();
    }

    /**
     * Plays one slide-up animation on both the handle and the main area. Both views are set
     * INVISIBLE right after it starts, and the listener makes them VISIBLE again when it ends.
     */
    public void firstSlideAnim() {
        try {
            // Add slideup animation when the view appears
            Animation slide_up = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slideup);

            slide_up.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    main.setVisibility(View.VISIBLE);
                    imgBtn_handle.setVisibility(View.VISIBLE);
                }
            });
            imgBtn_handle.startAnimation(slide_up);
            main.startAnimation(slide_up);
            imgBtn_handle.setVisibility(View.INVISIBLE);
            main.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the details container, main area and handle down together by one shared animation.
     * The distance is the screen height minus (banner height × density + 0.5), truncated. For
     * example, a 50 px banner at density 2.0 gives 100.5, which becomes 100, so a 1920 px screen
     * slides 1820 px; a hidden banner measures 0 and slides the full height. At the end, only the
     * container and main area are hidden, so the handle returns to its laid-out position.
     */
    public void slideDown() {
        try {
            int dp = imgView_banner.getMeasuredHeight();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            Double dpHeight = dp * displayMetrics.density + 0.5;
            int yDelta;
            yDelta = displayMetrics.heightPixels - dpHeight.intValue();
            TranslateAnimation animation;
            animation = new TranslateAnimation(0, 0, 0, yDelta);
            animation.setDuration(500);
            fl_home_detials_conatainer.startAnimation(animation);


            main.startAnimation(animation);
            imgBtn_handle.startAnimation(animation);
            AnimationListener animationListener;
            animationListener = new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fl_home_detials_conatainer.setVisibility(View.GONE);
                    main.setVisibility(View.GONE);


                }
            };

            animation.setAnimationListener(animationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK clears the survey flag, pops the activity's fragment back stack and calls setFragment
     * with currnetToolPos. Cancel only closes the dialog.
     */
    private void showSurveyBackDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(HomeActivity.surveyNAme + " will be stopped, proceed?");
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                HomeActivity.isINSurveyQuesFrg = false;
                getActivity().getSupportFragmentManager().popBackStack();
                setFragment(currnetToolPos);
            }
        });
        alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        // The message view exists only after show() has built the dialog, so the lookup comes
        // after it; the text is then centred.
        final AlertDialog dialog = alertDialog.show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Registers on the activity, so delivery needs the activity to exist; unRegisterReciever must
     * use that same activity.
     */
    private void registerReciver() {
        IntentFilter ifilter_receiver = new IntentFilter(ACTION_AUTOSYNC_COMPLETED_INTENT);
        completeReceiver = new AutoSyncCompleteReceiver();
        getActivity().registerReceiver(completeReceiver, ifilter_receiver);
    }

    private void unRegisterReciever() {
        getActivity().unregisterReceiver(completeReceiver);
    }

    /**
     * Runs only while the internal notification preference is on. It shows the stored new-content
     * message centred, and a tap on it dismisses it. When a maximum display time is stored, the
     * close buttons are hidden and the popup closes itself after that many milliseconds.
     */
    public void showPopUpWindow() {
        if (Preferences.getBoolean(PrefType.INERNAL_NOTIFICATION_ON_OFF, getActivity())) {
            try {
                // Inflate the popup layout
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                final View layout = layoutInflater.inflate(R.layout.layout_popupwindow, (ViewGroup) getActivity().findViewById(R.id.popupwindow_layout_root));

                // Creating the PopupWindow
                TextView textView = (TextView) layout.findViewById(R.id.textView_popupwwindowtext);
                textView.setText(Utils.getHtmlText(Preferences.getString(PrefType.NewContentToastMsg, getActivity())));

                popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

                layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                if (Preferences.getLong(PrefType.CloseMessageDisplayMaxTime, getActivity()) != 0l) {
                    layout.findViewById(R.id.imageButton_dummy_popup_close).setVisibility(View.GONE);
                    layout.findViewById(R.id.imageButton_popup_close).setVisibility(View.GONE);


                    // The runnable runs once at once, setting durationExpired and posting itself
                    // after the delay. On its second run it dismisses the popup and resets the
                    // flag. With a stored value of 3000, the popup closes about three seconds
                    // after it appears.
                    final Handler popupHandler = new Handler();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!durationExpired) {
                                durationExpired = true;
                                // recall this method after specified delay
                                popupHandler.postDelayed(this, Preferences.getLong(PrefType.CloseMessageDisplayMaxTime, getActivity()));
                            } else { // when time expires
                                popupWindow.dismiss();
                                // and stop
                                popupHandler.removeCallbacks(this);
                                durationExpired = false;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared between the two runs of the popup timer; it is false whenever no timer is waiting.
     */
    boolean durationExpired = false;

    /**
     * Safe to call when no popup was ever created, or when it is already closed.
     */
    public void closePopUpWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isHomeFragmentVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances registerReciver from onCreate.
        unRegisterReciever();
    }

    /**
     * Handles the service's reply for the tools. A non-empty parsed list is bound to the pager and
     * then written to the database. An empty list or a null reply shows a message in the error
     * text, and tapping that text retries. A failure only hides the spinner and shows a toast,
     * without the retry text.
     */
    NetworkCallback<Object> toolsCallback = new NetworkCallback<Object>() {

        @Override
        public void onSuccess(Object object) {
            try {
                progressBar_tools.setVisibility(View.GONE);
                if (object != null) {
                    // The reply is parsed against this company's profile id; binding additionally
                    // requires the fragment to still be attached to an activity.
                    list_tools = Tool.collectionXML(object, mCompany.getPID(), getActivity());
                    if (list_tools != null && !list_tools.isEmpty() && getActivity() != null) {
                        tv_tools_errorText.setVisibility(View.GONE);
                        bindToHlistView(list_tools);
                        database_query_manager.insertOrUpdateTools(list_tools, false);
                    } else {
                        tv_tools_errorText.setText("There are no tools available. \n Tap to refresh");
                        tv_tools_errorText.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_tools_errorText.setText("Error \n Tap to retry");
                    tv_tools_errorText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRunable(Runnable runnable) {

        }

        @Override
        public void onFailure(String errorMessge) {
            try {
                progressBar_tools.setVisibility(View.GONE);
                Utils.showCustomToast(getActivity(), errorMessge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on every auto-sync broadcast. Tools are reloaded only when this fragment is visible and
     * has cached tools for its company. The company's id must also appear in the comma-separated
     * list of updated profile ids: with "12,45" stored and id "45", the match reloads the tools
     * and shows the popup.
     */
    class AutoSyncCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isVisible() && mCompany != null && database_query_manager.isToolsExits(mCompany.getPID())) {
                    LogUtils.LOGI(LOG_TAG, "sync pids " + Preferences.getString(PrefType.UPDATED_CONTENT_PROFILEIDS, getActivity()));
                    boolean isNewContentfound = false;
                    if (mCompany != null) {
                        String profileIds[] = Preferences.getString(PrefType.UPDATED_CONTENT_PROFILEIDS, getActivity()).split(",");
                        for (String string : profileIds) {
                            if (mCompany.getPID().equalsIgnoreCase(string)) {
                                isNewContentfound = true;
                                break;
                            }
                        }
                    }
                    if (isNewContentfound) {
                        getTools(mCompany.getPID());
                        isToolsExistInDb = true;
                        LogUtils.LOGV(LOG_TAG, "view pager pos " + jazzyPager.getCurrentItem());

                        LogUtils.LOGI(LOG_TAG, "Home Tools exist");
                        showPopUpWindow();
                        // Reset so the next tap rebuilds its screen, even when it is the tool
                        // already shown.
                        previousToolSlectedPos = -1;
                    }
                }
                if (isVisible()) {
                    LogUtils.LOGI(LOG_TAG, "Home fragment is visible");
                } else {
                    LogUtils.LOGV(LOG_TAG, "Home fragment is not visible");
                }
                // The stored list is emptied after each broadcast, whether or not it matched, so
                // each list is handled only once.
                Preferences.add(PrefType.UPDATED_CONTENT_PROFILEIDS, "", getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
