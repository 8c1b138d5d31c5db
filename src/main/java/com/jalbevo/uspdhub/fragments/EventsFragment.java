/*
 * Shows a company's events either as a month calendar grid or as a searchable list sorted by start
 * time. On creation it loads events from the local database if the company already has stored
 * events, and otherwise requests them over SOAP. The network callback stores the events through
 * the database manager, and that insert's completion triggers a fresh database read. The read
 * feeds both bindToCalnderView and bindToListView. The calendar side keeps a map from "MM/dd/yyyy"
 * day keys to the events covering each day; the adapter reads it, and tapping a grid cell lists
 * only that day's events.
 */
package com.jalbevo.uspdhub.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.adapter.CalendarAdapter;
import com.jalbevo.uspdhub.adapter.EventListAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.Event;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EventsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private static final String LOG_TAG = EventsFragment.class.getSimpleName();

	/**
	 * Tracks which mode is on screen. The show methods set it, and bindToListView reads it to
	 * decide whether an empty list shows the empty-message dialog.
	 */
	private boolean isCalendarView = false;

	private ImageButton imgBtnListCalView;

	/**
	 * Orders events by start time, earliest first, parsing the "MM/dd/yyyy hh:mm:ss a" start-date
	 * string; a start date that fails to parse sorts last. Equal instants compare as 0, so
	 * bindToListView can sort in place with it.
	 */
	static final Comparator<Event> byDate = new Comparator<Event>() {
		// Parsing uses Locale.US so the AM/PM marker matches the stored strings whatever the
		// device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
		@Override
		public int compare(Event ord1, Event ord2) {
			// Each date starts at Long.MAX_VALUE, so an unparseable start date sorts after every
			// parsed one, and two unparseable dates compare as 0.
			Date d1 = new Date(Long.MAX_VALUE), d2 = new Date(Long.MAX_VALUE);
			try {
				d1 = sdf.parse(ord1.getStartDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				d2 = sdf.parse(ord2.getStartDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (d1.getTime() == d2.getTime()) {
				return 0;
			}
			// For example, a 9 AM and a 2 PM start on the same day give -1 when the 9 AM event is
			// first, so the earlier event comes first.
			return d1.getTime() > d2.getTime() ? 1 : -1;

		}
	};

	private static final long DAY_MILLISEC = 24*60*60*1000L;// one day in milliseconds
	public Calendar month;//Created an instance of Calendar and used to get current month
	/**
	 * Day key "MM/dd/yyyy" to the events covering that day. splitEvents builds it, and it is
	 * handed to calendar_adapter. It stays null until a non-empty list has been bound.
	 */
	private HashMap<String, List<Event>> map;
	/**
	 * The last full list read from the database. The list/calendar toggle rebinds it, and an empty
	 * network result checks it to choose between the no-updates toast and the empty-message
	 * dialog.
	 */
	private List<Event> list_events;
	/**
	 * Rebuilt by bindToListView; the search watcher filters only once it exists.
	 */
	private EventListAdapter eventListAdapter;

	private TextView txEventcalTitle;
	public Handler handler;//Created an instance of Handler
	public ArrayList<String> items; // calendar items

	public CalendarAdapter calendar_adapter;

	private GridView gridview_calendar;

	private TextView tv_title;

	public Calendar itemmonth;// calendar instance for the month

	/**
	 * The flag is stored under the literal key "isCalendarView", but onCreate replaces it based on
	 * the app id.
	 */
	public static EventsFragment getInstance(Company company, String title,String titleImgUrl, boolean iscalanderView, String emptyMsg, String tabId) {
		EventsFragment fragment = new EventsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleImgUrl);
		bundle.putBoolean("isCalendarView", iscalanderView);
		bundle.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMsg);
		bundle.putString(BundleUtils.KEY_TOOLS_TOOLID, tabId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			// Sets the process-wide default locale. This makes the locale-less formats in
			// splitEvents and the search lower-casing use US rules.
			Locale.setDefault( Locale.US );
			showProgreesBar();
			if(getArguments() != null){
				Bundle bundle = getArguments();
				mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
				str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
				str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
				isCalendarView = bundle.getBoolean("isCalendarView");
				emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
				toolId = bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);
				// App id "21" always opens in list mode and every other id in calendar mode,
				// whatever flag was passed in.
				if(getString(R.string.app_id).equalsIgnoreCase("21")){
					isCalendarView = false;
				}else{
					isCalendarView = true;
				}
			}

			if(database_query_manager == null && getActivity() != null) {
				database_query_manager = DatabaseQueryManager.getInstance(getActivity());
			}

			// Stored events for the company are read locally. Otherwise this counts as a first
			// sync and the events are fetched from the network without pull-to-refresh.
			if(mCompany != null && database_query_manager != null && database_query_manager.isEventsExits(mCompany.getPID())) {
				fetchEvents();
			} else {
				isFirstSync = true;
				eventsServiceCall(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = null;
		// With no container no view is inflated, and onViewCreated is then not called.
		if (container == null) {
			return null;
		} else {
			rootView = inflater.inflate(R.layout.fragment_events, container, false);
			findViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// month was created by findViews during onCreateView, so it exists here. map may still be
		// null until bindToCalnderView supplies it through setMap.
		calendar_adapter = new CalendarAdapter(getActivity(), month, map);
		gridview_calendar.setAdapter(calendar_adapter);
		handler = new Handler();
		handler.post(calendarUpdater);
		// An empty URL skips loading the title icon.
		if (!str_title_img_url.equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(str_title_img_url,imgToolsSmall, Utils.configureOptions());
		}
		txEventcalTitle.setText(Utils.getHtmlText(str_title));
		txEventcalTitle.setTextColor(Preferences.getColor(PrefType.TITLE_BAR_COLOR, getActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private ImageView imgToolsSmall;
	private View viewList;
	private View viewCalHeader;
	private View viewWeekDays;


	private void findViews(View rootView) {

		// Runs before the lookups below because listview, mSwipeRefreshLayout and edt_search are
		// used later in this method.
		findViewInBaseFragment(rootView);
		setSearchView();
		viewList = rootView.findViewById(R.id.ll_event_list);
		viewCalHeader = rootView.findViewById(R.id.relativelayou_cal_header);
		viewWeekDays = rootView.findViewById(R.id.ll_days);

		// calendar related view ids
		month = Calendar.getInstance();
		// month is the month the grid shows and is moved by the previous/next buttons; itemmonth
		// starts as an independent copy of it.
		itemmonth = (Calendar) month.clone();
		gridview_calendar = (GridView) rootView.findViewById(R.id.gridview);

		tv_title = (TextView) rootView.findViewById(R.id.textView_date_title);
		imgToolsSmall = (ImageView) rootView.findViewById(R.id.imageView_common_title);
		txEventcalTitle = (TextView) rootView.findViewById(R.id.textView_common_title);
		imgBtnListCalView = (ImageButton) rootView.findViewById(R.id.imgBtn_list_cal_view);
		imgBtnListCalView.setOnClickListener(this);

		// Heading shows the full month name and four-digit year of month.
		tv_title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

		// item click and its related stuffs
		items = new ArrayList<String>();

		RelativeLayout previous = (RelativeLayout) rootView.findViewById(R.id.previous);

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
				// Each arrow first moves month and then redraws the grid and heading from it.
				refreshCalendar();
			}
		});

		RelativeLayout next = (RelativeLayout) rootView.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
			}
		});

		gridview_calendar.setOnItemClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyBoard();
				lastClcikedItemPos = position;
				// Reads through eventListAdapter, so a filtered list yields the event at that
				// visible position.
				Event event = (Event) eventListAdapter.getItem(position);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// The details fragment is added over this one and pushed on the back stack, so
				// Back returns to the list.
				ft.add(R.id.details_container,DetailsFragment.getInstance(mCompany,str_title,str_title_img_url, event.getTitle(),event.getEventHtml(),false, event.getDescription(), event.getUrl(), event.getIsContactUs(), event.getIsCall(), event.getItemPublishedMessage(), ""));
				ft.addToBackStack(null);
				ft.commit();
			}
		});


		// Picks the initial mode from the flag that onCreate decided.
		if(isCalendarView){
			showCalendarView();
		}else{
			showListView();
		}

		mSwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");
						initiateRefresh();
					}
				}
		);

		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(eventListAdapter != null) {
					// Lower-cases with the default locale, which onCreate set to US.
					String text = edt_search.getText().toString().toLowerCase(Locale.getDefault());
					eventListAdapter.filter(text);
				}
			}
		});
	}

	protected void initiateRefresh() {
		// Setting the flag to true stops bindToListView from showing the empty-message dialog when
		// a refresh's database read yields an empty list.
		isCalendarView = true;
		eventsServiceCall(true);
	}

	private Handler networkCallhandler;
	private Runnable runnable;

	/**
	 * Requests events for the company using the per-company, per-tool first-sync flag and last
	 * sync time. The returned Handler is kept so onPause and onDestroy can cancel the pending
	 * runnable. Without network it stops the refresh spinner, shows a toast and hides the progress
	 * bar. Any exception is only printed.
	 */
	private void eventsServiceCall(boolean isSwipeReferesh) {
		try{
			if (NetworkConnection.isNetworkAvailable(getActivity())) {
				SoapServiceManager soapServiceManager = SoapServiceManager.getInstance(getActivity());
				isPullToReferesh = isSwipeReferesh;
				networkCallhandler = soapServiceManager.getEvents(mCompany.getPID(), getString(R.string.tablet_name), Preferences.getString(PrefType.TABLET_WIDTH, getActivity()), Preferences.getIsFirstSyncProfile(mCompany.getPID(), toolId, getActivity()), Preferences.getProfileLastSyncTime(mCompany.getPID(), toolId, getActivity()), eventNetworkCallback);
			}else {
				if(mSwipeRefreshLayout!= null)
					mSwipeRefreshLayout.setRefreshing(false);
				Utils.showCustomToast(getActivity(), getResources().getString(R.string.no_network_connection));
				hideProgressBar();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Receives the SOAP result and hands it to the database, or reports an empty or failed result
	 * to the user.
	 */
	NetworkCallback<Object> eventNetworkCallback = new NetworkCallback<Object>() {


		@Override
		public void onSuccess(Object object) {
			try{
				if(getActivity() != null && mCompany != null) {
					List<Event> events = Event.collection(object, mCompany.getPID(),toolId, getActivity());
					// Non-empty results are written to the database; completion arrives in
					// eventDbQueryCallback as INSERT_EVENTS.
					if(events != null && !events.isEmpty())
						database_query_manager.insertOrReplaceEvents(Constants.INSERT_EVENTS, events, eventDbQueryCallback, getActivity());
					else{
						mSwipeRefreshLayout.setRefreshing(false);
						// When events are already shown, an empty response means nothing changed.
						// Otherwise the configured empty message is shown instead.
						if(list_events != null && !list_events.isEmpty()){
							Utils.showCustomToast(getActivity(), getString(R.string.no_updates_found));
						}else{
							Utils.showDialog(getActivity(), emptyMsg);
							hideProgressBar();
						}

					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}


		@Override
		public void onRunable(Runnable runnableCall) {
			// Keeps the runnable that the network Handler will run, so it can be removed later.
			runnable = runnableCall;
		}

		@Override
		public void onFailure(String errorMessge) {
			try{
				Utils.showCustomToast(getActivity(), errorMessge);
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Starts an asynchronous read whose result arrives in eventDbQueryCallback as FETCH_EVENTS. It
	 * does nothing without a company.
	 */
	protected void fetchEvents() {
		if(mCompany != null)
			database_query_manager.fetchEvents(Constants.FETCH_EVENTS, eventDbQueryCallback,mCompany.getPID());
	}

	DbQueryCallback<Object> eventDbQueryCallback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int requestCode, String message) {
			try{
				Utils.showDialog(getActivity(), message);
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onQueryCompleted(int requestCode, Object object) {
			try{
				// The spinner and progress bar are cleared before the null check, so they stop
				// even when there is no result.
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
				if (null == object)
					return;
				switch (requestCode) {
					case Constants.FETCH_EVENTS: //fetching
						try{
							if (object instanceof List<?>) {
								list_events = (List<Event>) object;
								// The calendar map is built first. bindToListView then sorts this
								// same list in place, so list_events ends up ordered by start
								// time.
								bindToCalnderView(list_events);
								bindToListView(list_events);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case Constants.INSERT_EVENTS: //updating
						try{
							showNewContentFoundToast(mCompany.getPID(), toolId, getActivity());
							// After an insert the events are read back, so both views show what is
							// stored.
							fetchEvents();
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	};


	protected void bindToListView(List<Event> list_events) {
		try{
			if(eventListAdapter != null)
				eventListAdapter.notifyDataSetChanged();
			// clearCount is called for the company and tool before binding.
			clearCount(mCompany.getPID(),toolId);
			if(list_events != null && !list_events.isEmpty()){
				Collections.sort(list_events, byDate);
				// The adapter is rebuilt over the sorted list for each event that has a start
				// date. If none has one, the previous adapter stays.
				for(int i = 0;i < list_events.size(); i++){
					if(list_events.get(i).getStartDate() != null){
						eventListAdapter = new EventListAdapter(getActivity(), list_events);
						listview.setAdapter(eventListAdapter);
					}
				}
			}else{
				// An empty list shows the empty-message dialog only in list mode.
				if( !isCalendarView){
					Utils.showDialog(getActivity(), emptyMsg);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void bindToCalnderView(List<Event> list){
		if(calendar_adapter != null)
			calendar_adapter.notifyDataSetChanged();
		clearCount(mCompany.getPID(),toolId);
		// An empty or null list leaves the previous map and grid unchanged.
		if(list != null && !list.isEmpty()){
			map = splitEvents(list);
			for (Event event : list) {
				LogUtils.LOGV("bindToCalnderView", ""+event.getTitle());
			}
			calendar_adapter.setMap(map);
			refreshCalendar();
		}

	}

	/**
	 * Adds each event under every day from its start through its end. For example, an event from
	 * 10 PM on day D to 9 AM on day D+2 steps through 10 PM on D, D+1 and D+2, so it gets keys D,
	 * D+1 and D+2. The next step, D+3, is neither the end day nor before the end, so the loop
	 * stops. An event whose start or end fails to parse is skipped.
	 */
	public HashMap<String, List<Event>> splitEvents (List<Event> events)
	{
		HashMap<String, List<Event>> eventsMap = new HashMap<String, List<Event>>();
		for (Event event : events) {
			String sDateStr = event.getStartDate();
			String eDateStr = event.getEndDate();

			// These formats take no locale, so the AM/PM marker follows the default locale set in
			// onCreate.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
			SimpleDateFormat reqFormat = new SimpleDateFormat("MM/dd/yyyy");
			try {
				Date sDate = dateFormat.parse(sDateStr);
				Date edate = dateFormat.parse(eDateStr);
				Date tdate = sDate;
				// Compares day of month, month and year in the default time zone, so an event
				// starting and ending on the same day is keyed exactly once.
				boolean sameday = (sDate.getDate() == edate.getDate() && sDate
						.getMonth() == edate.getMonth() && sDate.getYear() == edate
						.getYear());
				// add the event under every day from its start date to its end date
				while (sameday || tdate.before(edate)) {
					// Keys must match the strings in CalendarAdapter.dayString, because
					// onItemClick looks up the tapped day in this map.
					String key = reqFormat.format(tdate);
					if (key != null) {
						if (eventsMap.containsKey(key)) {
							List<Event> exist_events = eventsMap.get(key);
							exist_events.add(event);
							eventsMap.put(key, exist_events);
						} else {
							List<Event> new_events = new ArrayList<Event>();
							new_events.add(event);
							eventsMap.put(key, new_events);
						}
					}
					long nextdayTime = tdate.getTime() + DAY_MILLISEC;
					tdate = new Date(nextdayTime);
					sameday = (tdate.getDate() == edate.getDate()
							&& tdate.getMonth() == edate.getMonth() && tdate
							.getYear() == edate.getYear());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return eventsMap;
	}

	public void markEvents(String date) {
		try{
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			int maxDay = calendar.getActualMaximum(Calendar.DATE);
			for(int i = 0; i < maxDay-1; i++){ // loop through the every date of the month and get the count for the corresponding dates
				calendar.add(Calendar.DATE, 1);
				date = DateFormat.format("MM/dd/yyyy", calendar.getTime()).toString();
				getEventCount(date);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the map is null or has no key for the date.
	 */
	private int getEventCount(String date){
		int count = 0;
		if(map!= null && map.containsKey(date)){
			List<Event> events = map.get(date);
			count = events.size();

		}
		return count;
	}


	protected void setNextMonth() {
		// In the last month of the year, moves to the first month of the next year on day 1.
		if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) + 1),month.getActualMinimum(Calendar.MONTH), 1);
		} else {
			month.add(Calendar.MONTH, 1);
		}

	}

	protected void setPreviousMonth() {
		// In the first month of the year this moves to the last month of the previous year on day
		// 1. Otherwise Calendar.add clamps the day, so day 31 moved into a 30-day month lands on
		// day 30.
		if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) - 1),month.getActualMaximum(Calendar.MONTH), 1);
		} else {
			month.add(Calendar.MONTH, -1);
		}

	}

	public void refreshCalendar() {
		try{
			// Rebuilds the adapter's day cells and redraws them, posts calendarUpdater, then
			// updates the heading to match month.
			calendar_adapter.refreshDays();
			calendar_adapter.notifyDataSetChanged();
			handler.post(calendarUpdater);
			tv_title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posted on the main-thread Handler; it empties items and redraws the grid.
	 */
	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			items.clear();

			if(calendar_adapter != null)
				calendar_adapter.notifyDataSetChanged();
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			hideKeyBoard();
			// Maps the tapped cell to its "MM/dd/yyyy" string. A day with events narrows the list
			// to those events and switches to list mode; a day without events does nothing.
			String selectedGridDate = CalendarAdapter.dayString.get(position);
			getSelectedDateEvent(selectedGridDate);
			if(getSelectedDateEvent(selectedGridDate) != null){
				bindToListView(getSelectedDateEvent(selectedGridDate));
				showListView();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when there is no map or the day has no events.
	 */
	private List<Event> getSelectedDateEvent (String date)
	{
		if (map != null && map.containsKey(date)) {
			return map.get(date);
		} else
			return null;
	}

	@Override
	public void onClick(View v) {
		if(v == imgBtnListCalView){
			if(viewList.getVisibility() != View.VISIBLE){
				// Switching to the list rebinds the full list_events, which replaces any
				// single-day selection from the grid.
				bindToListView(list_events);
				showListView();
			}else{
				showCalendarView();
			}
		}
	}

	public void showListView() {
		showSearchView();
		// After setting the calendar icon, the button also loads the image URL stored under the
		// Calendar preference.
		imgBtnListCalView.setImageResource(R.drawable.ic_calendar);
		setCalendarSelector();
		isCalendarView = false;
		gridview_calendar.setVisibility(View.GONE);
		viewList.setVisibility(View.VISIBLE);
		viewWeekDays.setVisibility(View.GONE);
		viewCalHeader.setVisibility(View.GONE);
	}

	public void showCalendarView() {
		hideSearchView();
		imgBtnListCalView.setImageResource(R.drawable.ic_listview);
		setListViewSelector();
		// Calendar mode hides the search box and list and shows the header, weekday row and grid.
		isCalendarView = true;
		viewWeekDays.setVisibility(View.VISIBLE);
		viewCalHeader.setVisibility(View.VISIBLE);
		gridview_calendar.setVisibility(View.VISIBLE);
		viewList.setVisibility(View.GONE);
	}

	public void setCalendarSelector(){
		ImageLoader.getInstance().displayImage(Preferences.getString(PrefType.Calendar, getActivity()), imgBtnListCalView);
	}

	public void setListViewSelector(){
		ImageLoader.getInstance().displayImage(Preferences.getString(PrefType.ListViewImg, getActivity()), imgBtnListCalView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes a pending network runnable so it does not run while the fragment is paused.
		if(networkCallhandler != null && runnable != null)
			networkCallhandler.removeCallbacks(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the removal in case the network callback was registered after onPause.
		if(networkCallhandler != null && runnable != null)
			networkCallhandler.removeCallbacks(runnable);
	}


}
