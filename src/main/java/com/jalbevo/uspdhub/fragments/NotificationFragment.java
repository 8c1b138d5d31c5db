/*
 * Shows a company's push notifications in a list and opens the content each one points to. When
 * the view is created, it reads the notifications stored locally under the company PID. Only when
 * none are stored does it request them over SOAP, and it saves each returned notification before
 * binding the list. Selecting a row records its id and type in fields, then asks the local
 * database for the matching bulletin, update, event or custom module; a failed lookup falls back
 * to a server fetch whose result is saved and searched for that recorded id. Surveys are always
 * requested from the server, and the handler's pending runnable is removed on pause and destroy.
 */
package com.jalbevo.uspdhub.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.adapter.NotificationListAdapter;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.CustomModule;
import com.jalbevo.uspdhub.models.Event;
import com.jalbevo.uspdhub.models.Notification;
import com.jalbevo.uspdhub.models.Surveys;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.TabUtils;
import com.jalbevo.uspdhub.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class NotificationFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "NotificationFragment";
	/**
	 * Notifications read from local storage in fetchNotifications; a non-empty list here means no
	 * server request is made.
	 */
	private List<Notification> mList;
	private NotificationListAdapter mNotificationListAdapter;

	/**
	 * Handler returned by the service manager calls; paired with notificationRunbale so onPause
	 * and onDestroy can remove the pending work.
	 */
	private Handler notificationHandler;
	/**
	 * Runnable handed back through onRunable; each new request overwrites it, so only the latest
	 * one can be removed.
	 */
	private Runnable notificationRunbale;
	/**
	 * Id of the last selected notification; the server callbacks compare fetched items against
	 * this field, so it must be set before any lookup or fetch starts.
	 */
	private String str_push_type_id = "";
	private String str_push_type_name = "";
	/**
	 * Passed to getCustomModule, whose database lookup uses only the company PID and the
	 * notification id.
	 */
	private String str_push_user_module_id = "";

	/**
	 * Packs the four values into the arguments bundle; onCreate reads them back under the same
	 * BundleUtils keys, so both sides must use matching keys.
	 */
	public static NotificationFragment getInstance(Company mCompany,
			String str_title, String str_title_img_url, String emptyMsg) {
		NotificationFragment notification_fragment = new NotificationFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, mCompany);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, str_title);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, str_title_img_url);
		bundle.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMsg);
		notification_fragment.setArguments(bundle);
		return notification_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the inherited fields keep whatever values they already had, and
		// mCompany may stay null, which makes fetchNotifications do nothing.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle
					.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// With no container nothing is inflated and no fetch is started, so the fragment shows
		// nothing.
		if (container == null) {
			view = null;
		} else {
			view = inflater.inflate(R.layout.fragment_notification, container,
					false);
			findViews(view);
			fetchNotifications();
		}
		return view;
	}

	/**
	 * Local data wins: a null company skips everything, a non-empty stored list is bound at once,
	 * and only a null or empty list leads to a network request or, when offline, a no-network
	 * toast.
	 */
	private void fetchNotifications() {
		if (mCompany != null) {
			mList = new Notification().getObject(getActivity(),
					mCompany.getPID(), getActivity());
			if (mList != null && !mList.isEmpty()) {
				bindToListLive(mList);
			} else {
				if (NetworkConnection.isNetworkAvailable(getActivity())) {
					showProgreesBar();
					SoapServiceManager serviceManager = SoapServiceManager
							.getInstance(getActivity());
					// The handler is kept so that the runnable later delivered to
					// networkCallback.onRunable can be removed from it.
					notificationHandler = serviceManager.getNotifications(
							Preferences.getString(Preferences.PrefType.DEVICE_ID,
									getActivity()), mCompany.getPID(),
							getString(R.string.app_id),
							Installation.id(getActivity()), networkCallback);
				} else {
					Utils.showCustomToast(getActivity(),
							getString(R.string.no_network_connection));
				}
			}
		}
	}

	/**
	 * Stores three fixed notifications, typed Bulletin, Update and survey, each with its own push
	 * id and the same sent date, under the current company PID; mCompany must be non-null.
	 */
	private void saveDummyNotification() {
		Notification push_Notification = new Notification();
		push_Notification
				.setMessage("The test form is only available for requests from the local machine. http://test.example/OP/sample/Default.aspx");
		push_Notification.setSentDate("8/29/2011 11:16:12 AM");
		push_Notification.setPushNotifyID("379");
		push_Notification.setPushType("Bulletin");
		push_Notification.saveObject(push_Notification, mCompany.getPID(),
				getActivity());

		Notification push_Notification_update = new Notification();
		push_Notification_update
				.setMessage("The test form is only available for requests from the local machine.");
		push_Notification_update.setSentDate("8/29/2011 11:16:12 AM");
		push_Notification_update.setPushNotifyID("105");
		push_Notification_update.setPushType("Update");
		push_Notification_update.saveObject(push_Notification_update,
				mCompany.getPID(), getActivity());

		Notification push_Notification_survey = new Notification();
		push_Notification_survey
				.setMessage("The test form is only available for requests from the local machine. survey");
		push_Notification_survey.setSentDate("8/29/2011 11:16:12 AM");
		push_Notification_survey.setPushNotifyID("248");
		push_Notification_survey.setPushType("survey");
		push_Notification_survey.saveObject(push_Notification_survey,
				mCompany.getPID(), getActivity());
	}

	/**
	 * Result handler for the notification list request started in fetchNotifications.
	 */
	NetworkCallback<Object> networkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			hideProgressBar();
			try {
				// A null result does nothing beyond hiding the progress bar.
				if (result != null) {
					List<Notification> notification_list = Notification
							.collection((SoapObject) result);
					// A null list shows emptyMsg in a dialog, while an empty but non-null list is
					// bound and shows an empty list.
					if (notification_list != null) {
						for (Notification mNotification : notification_list) {
							// Each notification is saved before binding, so the next
							// fetchNotifications finds them locally and skips the server.
							mNotification.saveObject(mNotification,
									mCompany.getPID(), getActivity());
						}
						bindToListLive(notification_list);
					} else {
						Utils.showDialog(getActivity(), emptyMsg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onRunable(Runnable runnable) {
			// Stored so onPause and onDestroy can cancel this request through notificationHandler.
			notificationRunbale = runnable;
		}

		@Override
		public void onFailure(String exceptionMsg) {
			hideProgressBar();
			Utils.showCustomToast(getActivity(), exceptionMsg);
		}
	};

	/**
	 * Builds a fresh adapter on every call, so the list shown is always exactly notification_list.
	 */
	private void bindToListLive(List<Notification> notification_list) {
		mNotificationListAdapter = new NotificationListAdapter(getActivity(),
				notification_list, mCompany.getPID());
		listview.setAdapter(mNotificationListAdapter);
		// The adapter's selection listener routes five types, comparing names without regard to
		// case; for example "SURVEY" and "survey" both reach getSurvey, and an unknown type does
		// nothing.
		mNotificationListAdapter
				.setOnItemSelectedListner(new NotificationListAdapter.onNotificationItemSelectedListener() {
					@Override
					public void onItemSelected(Notification mNotification) {
						try {

							hideKeyBoard();
							// Fields are set before dispatch because the server callbacks match
							// fetched items against str_push_type_id later.
							str_push_type_id = mNotification.getPushNotifyID();
							str_push_type_name = mNotification.getPushType();
							// A null push type throws here; the catch below logs it and the
							// selection is dropped.
							LogUtils.LOGV(LOG_TAG, ""
									+ str_push_type_name.toLowerCase());
							if (str_push_type_name
									.equalsIgnoreCase("Bulletin")) {
								getBulletin(str_push_type_id);
							} else if (str_push_type_name
									.equalsIgnoreCase("Update")) {
								getUpdate(str_push_type_id);
							} else if (str_push_type_name
									.equalsIgnoreCase("Event")) {
								getEvent(str_push_type_id);
							} else if (str_push_type_name.toLowerCase()
									.equalsIgnoreCase("survey")) {
								getSurvey(str_push_type_id);
							} else if (str_push_type_name.toLowerCase()
									.equalsIgnoreCase(
											"CustomModule".toLowerCase())) {
								getCustomModule(str_push_type_id,
										str_push_user_module_id);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * Runs the base fragment's view lookup first, then uses listview, wiring it to onItemClick.
	 */
	private void findViews(View view) {
		findViewInBaseFragment(view);
		setHederTitle(str_title, str_title_img_url);
		hideSearchView();
		listview.setOnItemClickListener(this);
	}

	/**
	 * onItemclickListner
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row clicks from the ListView route only Bulletin, Update and Event types, unlike the
		// adapter's listener, so survey and custom module rows do nothing here.
		try {
			hideKeyBoard();
			// Reads from the adapter created in bindToListLive; if no list has been bound yet, the
			// resulting exception is caught and logged.
			Notification mNotification = mNotificationListAdapter
					.getItem(position);

			str_push_type_id = mNotification.getPushNotifyID();
			str_push_type_name = mNotification.getPushType();
			if (mNotification.getPushType().equalsIgnoreCase("Bulletin")) {
				getBulletin(mNotification.getPushNotifyID());
			} else if (mNotification.getPushType().equalsIgnoreCase("Update")) {
				getUpdate(mNotification.getPushNotifyID());
			} else if (mNotification.getPushType().equalsIgnoreCase("Event")) {
				getEvent(mNotification.getPushNotifyID());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/****************** For Push Event *******************/

	private void getEvent(String str_push_type_id) {
		// The result arrives at callback under FETCH_PUSH_EVENT: a hit opens the event, and a miss
		// starts eventsServiceCall.
		database_query_manager.getPushEvent(Constants.FETCH_PUSH_EVENT, mCompany.getPID(),
				str_push_type_id, callback);
	}

	protected void getSurvey(String str_push_type_id) {
		// The argument is not used; surveyNetworkCallback matches against the str_push_type_id
		// field, which the caller set first.
		surveyServiceCall();
	}

	protected void getCustomModule(String str_push_type_id,
			String str_push_user_module_id) {
		// A miss on this lookup shows getNoItemMessage instead of calling the server.
		database_query_manager.getPushCustomoModuleItem(Constants.FETCH_PUSH_CUSTOMMODULE,
				mCompany.getPID(), str_push_type_id, callback);
	}

	/****************** For Push Update *******************/

	private void getUpdate(String str_push_type_id) {
		// A hit opens the update, and a miss starts updateServiceCall, which searches the fetched
		// list for the same id.
		database_query_manager.getPushUpdate(Constants.FETCH_PUSH_UPDATE, mCompany.getPID(),
				str_push_type_id, callback);
	}

	/****************** For Push Bulletin *******************/

	private void getBulletin(String str_push_type_id) {
		// A hit opens the bulletin, and a miss starts bulletinServiceCall.
		database_query_manager.getPushBulletin(Constants.FETCH_PUSH_BULLETIN, mCompany.getPID(),
				str_push_type_id, callback);
	}

	/****************** Change fragments *******************/

	protected void changeEventFragment(Event event) {
		// Replaces details_container with a DetailsFragment built from the event; events are the
		// only type passing real start and end dates, while the other types pass empty strings.
		// getActivity() must be non-null.
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction
				.replace(
						R.id.details_container,
						DetailsFragment.getInstance(mCompany, str_title,
								str_title_img_url, event.getTitle(),
								event.getEventHtml(), false,
								event.getDescription(), event.getUrl(),
								event.getIsContactUs(), event.getIsCall(),
								event.getStartDate(), event.getEndDate()));
		// Adding to the back stack lets the back button return to the notification list.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void changeUpdateFragment(Update update) {

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Same as the event case, but with the update's HTML and empty date strings.
		transaction
				.replace(
						R.id.details_container,
						DetailsFragment.getInstance(mCompany, str_title,
								str_title_img_url, update.getTitle(),
								update.getUpdateHTML(), false,
								update.getDescription(), update.getUrl(),
								update.getIsContactUs(), update.getIsCall(), "",
								""));
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void changeBulletinFrament(Bulletin bulletin) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Bulletins pass true where events and updates pass false, an empty description, and the
		// alternate-phone flag where the others pass the call flag.
		transaction.replace(
				R.id.details_container,
				DetailsFragment.getInstance(mCompany, str_title,
						str_title_img_url, bulletin.getTitle(), bulletin
								.getBulletinHTML(), true, "",
						bulletin.getUrl(), bulletin.getIsContactUs(),
						bulletin.getIsAlternatePhone(), "", ""));
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/***************** Bulletin Service call ****************/

	private void bulletinServiceCall() {
		// Requests bulletins changed since the last sync time stored for this company and toolId,
		// sending the tablet name and stored width along with the literal "true".
		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			showProgreesBar();
			SoapServiceManager serviceManager = SoapServiceManager
					.getInstance(getActivity());
			String lastSync = Preferences.getProfileLastSyncTime(
					mCompany.getPID(), toolId, getActivity());
			notificationHandler = serviceManager
					.getBulletins(
							mCompany.getPID(),
							getString(R.string.tablet_name),
							Preferences.getString(
									Preferences.PrefType.TABLET_WIDTH,
									getActivity()),
							"true", lastSync, bulletinNetworkCallback);
		} else {
			Utils.showCustomToast(getActivity(),
					getString(R.string.no_network_connection));
		}
	}

	NetworkCallback<Object> bulletinNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			try {
				hideProgressBar();
				// Parsing uses toolId, the same value as the last-sync lookup.
				List<Bulletin> bulletin_list = Bulletin.collection(result,
						mCompany.getPID(), toolId, getActivity());
				if (bulletin_list != null && !bulletin_list.isEmpty()) {
					// The list is saved through the shared callback under an INSERT id, which that
					// callback's switches do not handle unless it equals one of the FETCH ids.
					database_query_manager
							.insertOrReplaceBulletins(Constants.INSERT_BULLETINS,
									bulletin_list, callback, getActivity());
					boolean isMatch = false;
					for (Bulletin bulletin : bulletin_list) {
						// Ids are compared ignoring case; for example, pushed id "a12" matches
						// bulletin "A12". The first match opens, and with no match the user sees
						// unknown_error.
						if (str_push_type_id.equalsIgnoreCase(bulletin.getId())) {
							isMatch = true;
							changeBulletinFrament(bulletin);
							break;
						}
					}
					if (!isMatch) {
						Utils.showCustomToast(getActivity(),
								getString(R.string.unknown_error));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onRunable(Runnable runnable) {
			notificationRunbale = runnable;
		}

		@Override
		public void onFailure(String exceptionMsg) {
			Utils.showCustomToast(getActivity(), exceptionMsg);
			hideProgressBar();
		}
	};

	/*************** Update Service call *****************/

	private void updateServiceCall() {
		// Same flow as bulletinServiceCall, but for updates and routed to updateNetworkCallback.
		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			showProgreesBar();
			SoapServiceManager serviceManager = SoapServiceManager
					.getInstance(getActivity());
			String lastSync = Preferences.getProfileLastSyncTime(
					mCompany.getPID(), toolId, getActivity());
			notificationHandler = serviceManager
					.getUpdates(
							mCompany.getPID(),
							getString(R.string.tablet_name),
							Preferences.getString(
									Preferences.PrefType.TABLET_WIDTH,
									getActivity()),
							"true", lastSync, updateNetworkCallback);
		} else {
			Utils.showCustomToast(getActivity(),
					getResources().getString(R.string.no_network_connection));
		}
	}

	NetworkCallback<Object> updateNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			try {
				hideProgressBar();
				// A null or empty list only hides the progress bar; no message is shown.
				List<Update> update_list = Update.collection(result,
						mCompany.getPID(), toolId, getActivity());
				if (update_list != null && !update_list.isEmpty()) {
					database_query_manager
							.insertOrReplaceUpdates(Constants.INSERT_UPDATES,
									update_list, callback, getActivity());

					boolean isMatch = false;
					for (Update update : update_list) {
						// The first update whose id equals the recorded push id, ignoring case,
						// opens; no match gives an unknown_error toast.
						if (str_push_type_id.equalsIgnoreCase(update.getId())) {
							isMatch = true;
							changeUpdateFragment(update);
							break;
						}
					}
					if (!isMatch) {
						Utils.showCustomToast(getActivity(),
								getString(R.string.unknown_error));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onRunable(Runnable runnable) {
			notificationRunbale = runnable;
		}

		@Override
		public void onFailure(String exceptionMsg) {
			Utils.showCustomToast(getActivity(), exceptionMsg);
			hideProgressBar();
		}
	};

	/*************** Events Service call *****************/

	private void eventsServiceCall() {
		// Any exception while building the request, such as a null mCompany, is caught and only
		// logged.
		try {
			if (NetworkConnection.isNetworkAvailable(getActivity())) {
				showProgreesBar();

				SoapServiceManager serviceManager = SoapServiceManager
						.getInstance(getActivity());
				String lastSync = Preferences.getProfileLastSyncTime(
						mCompany.getPID(), toolId, getActivity());

				notificationHandler = serviceManager
						.getEvents(
								mCompany.getPID(),
								getString(R.string.tablet_name),
								Preferences.getString(
										Preferences.PrefType.TABLET_WIDTH,
										getActivity()),
								"true", lastSync, eventNetworkCallback);
			} else {
				Utils.showCustomToast(getActivity(),
						getResources().getString(R.string.no_network_connection));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	NetworkCallback<Object> eventNetworkCallback = new NetworkCallback<Object>() {
		@Override
		public void onSuccess(Object result) {
			try {
				hideProgressBar();
				// The response can arrive after the fragment has detached, when getActivity()
				// returns null; the check skips parsing and fragment changes in that case.
				if (getActivity() != null && mCompany != null) {
					List<Event> event_list = Event.collection(result,
							mCompany.getPID(), toolId, getActivity());
					if (event_list != null && !event_list.isEmpty()) {
						database_query_manager
								.insertOrReplaceEvents(Constants.INSERT_EVENTS,
										event_list, callback, getActivity());
						boolean isMatch = false;
						for (Event event : event_list) {
							// The first event whose id matches the recorded push id, ignoring
							// case, opens; otherwise unknown_error is shown.
							if (str_push_type_id.equalsIgnoreCase(event.getId())) {
								isMatch = true;
								changeEventFragment(event);
								break;
							}
						}
						if (!isMatch) {
							Utils.showCustomToast(getActivity(),
									getString(R.string.unknown_error));
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onRunable(Runnable runnable) {
			notificationRunbale = runnable;
		}

		@Override
		public void onFailure(String exceptionMsg) {
			Utils.showCustomToast(getActivity(), exceptionMsg);
			hideProgressBar();
		}
	};

	/*************** For Survey Service Call ********************/

	private void surveyServiceCall() {
		try {
			if (NetworkConnection.isNetworkAvailable(getActivity())) {
				showProgreesBar();
				SoapServiceManager serviceManager = SoapServiceManager
						.getInstance(getActivity());
				// Unlike the other requests, the returned value is not stored and this callback's
				// onRunable keeps nothing, so onPause and onDestroy cannot cancel a survey
				// request.
				serviceManager.getSurveys(
						mCompany.getPID(),
						Preferences.getString(Preferences.PrefType.DEVICE_ID,
								getActivity()), getString(R.string.device_type),
						getString(R.string.app_id), Installation.id(getActivity()),
						surveyNetworkCallback);
			} else {
				Utils.showCustomToast(getActivity(),
						getResources().getString(R.string.no_network_connection));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	NetworkCallback<Object> surveyNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			try {
				hideProgressBar();
				if (result != null) {
					// Surveys are only searched, not saved locally; an empty or null list shows
					// emptyMsg in a dialog instead of a toast.
					List<Surveys> surveyList = Surveys.collection(result);
					if (surveyList != null && !surveyList.isEmpty()) {
						boolean isMatch = false;
						for (Surveys survey : surveyList) {
							// Matching is by survey id against the recorded push id, ignoring
							// case; for example "s7" matches "S7".
							if (str_push_type_id.equalsIgnoreCase(survey
									.getSurveyID())) {
								isMatch = true;
								changeSurveyFragment(survey);
								break;
							}
						}
						if (!isMatch) {
							Utils.showCustomToast(getActivity(),
									getString(R.string.unknown_error));
						}
					} else {
						Utils.showDialog(getActivity(), emptyMsg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String exceptionMsg) {
			hideProgressBar();
			// Survey failures use a dialog, while bulletin, update and event failures use a toast.
			Utils.showDialog(getActivity(), exceptionMsg);
		}
	};

	/****************** Cancel pending service calls *******************/

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both must be set; a request whose callback never reported a runnable leaves
		// notificationRunbale null, or holding an earlier runnable.
		if (notificationHandler != null && notificationRunbale != null) {
			notificationHandler.removeCallbacks(notificationRunbale);
		}
	}

	/**
	 * Shared by every database lookup and insert in this fragment; the int id tells which request
	 * answered.
	 */
	DbQueryCallback<Object> callback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int id, String statusMsg) {
			// Item not in the local database: fetch it from the server
			switch (id) {
			case Constants.FETCH_PUSH_BULLETIN:
				bulletinServiceCall();
				break;

			case Constants.FETCH_PUSH_EVENT:
				eventsServiceCall();
				break;

			case Constants.FETCH_PUSH_UPDATE:
				updateServiceCall();
				break;

			// Custom modules get no server fallback here; the user sees the sync-status text from
			// getNoItemMessage.
			case Constants.FETCH_PUSH_CUSTOMMODULE:
				Utils.showDialog(getActivity(),getNoItemMessage());
				
				break;

			// Ids not listed, such as the INSERT ones used when saving fetched lists, reach here
			// and are ignored.
			default:
				break;
			}
		}

		@Override
		public void onQueryCompleted(int id, Object object) {

			// Each case opens a detail view only when object is the type matching the query id;
			// anything else is silently ignored.
			switch (id) {
			case Constants.FETCH_PUSH_BULLETIN:
				try {
					if (object != null && object instanceof Bulletin) {
						Bulletin bulletin = (Bulletin) object;
						changeBulletinFrament(bulletin);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case Constants.FETCH_PUSH_EVENT:
				try {
					if (object != null && object instanceof Event) {
						Event event = (Event) object;
						changeEventFragment(event);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case Constants.FETCH_PUSH_UPDATE:
				try {
					if (object != null && object instanceof Update) {
						Update update = (Update) object;
						changeUpdateFragment(update);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case Constants.FETCH_PUSH_CUSTOMMODULE:
				try {
					if (object != null && object instanceof CustomModule) {
						CustomModule module = (CustomModule) object;
						changeCustomModuleFragment(module);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Handles a custom module list: it parses with toolId, saves through the shared callback and
	 * opens the module whose custom bulletin id matches the recorded push id.
	 */
	NetworkCallback<Object> customModuleNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			hideProgressBar();
			// Skips everything once the fragment has no activity, since parsing and fragment
			// changes need it.
			if (result != null && getActivity() != null) {
				List<CustomModule> customModulesList = CustomModule
						.collection(result, mCompany.getPID(), toolId,
								getActivity());
				if (customModulesList != null && !customModulesList.isEmpty()) {
					database_query_manager
							.insertOrReplaceCustomModules(Constants.INSERT_CUSTOM_MODULE,
									customModulesList, callback, getActivity());

					boolean isMatch = false;
					for (CustomModule module : customModulesList) {
						// Ids are compared ignoring case, and the first match opens; no match
						// shows unknown_error.
						if (str_push_type_id.equalsIgnoreCase(module
								.getCustomBulletinID())) {
							isMatch = true;
							changeCustomModuleFragment(module);
							break;
						}
					}
					if (!isMatch) {
						Utils.showCustomToast(getActivity(),
								getString(R.string.unknown_error));
					}
				}
			}
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String exceptionMsg) {
			hideProgressBar();
			Utils.showDialog(getActivity(), exceptionMsg);
		}
	};

	/**
	 * Builds the details view from the module's bulletin fields, using the same flag layout as
	 * changeBulletinFrament.
	 */
	protected void changeCustomModuleFragment(CustomModule module) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(
				R.id.details_container,
				DetailsFragment.getInstance(mCompany, str_title,
						str_title_img_url, module.getTitle(), module
								.getBulletinHTML(), true, "",
						module.getBulletinURL(), module.getIsContactUs(),
						module.getIsAlternatePhone(), "", ""));
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void changeSurveyFragment(Surveys survey) {
		// Looks up the tab name for the "survey" type of this company; it goes to the question
		// fragment and is stored in HomeActivity.surveyNAme after the commit.
		String surveyTabName = TabUtils
				.getTabName(mCompany.getPID(), "survey", "",
						getActivity());
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(
				R.id.details_container,
				surveyQuestionFragment.getInstance(str_title, str_title_img_url,
						survey.getSurveyID(), survey.getSurveyName(),
						survey.getSurveyStatus(), survey.getThanksMessage(),
						surveyTabName));
		transaction.addToBackStack(null);
		transaction.commit();
		HomeActivity.surveyNAme = surveyTabName;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the runnable on pause means a request still pending when the user leaves does
		// not run its callback against a paused fragment.
		if (notificationHandler != null && notificationRunbale != null) {
			notificationHandler.removeCallbacks(notificationRunbale);
		}
	}

	public String tabName(String pid, String pushtypeid) {
		// Delegates the lookup to the database query manager for the given PID and push type id.
		return database_query_manager.getTabName(pid, pushtypeid);
	}

	public String getNoItemMessage() {
		// The stored value is used as a millisecond offset added to the current time.
		final long diff = Preferences.getLong(Preferences.PrefType.DATA_SYNCE_TIME_AT_MILLIS, getActivity());
		
		String lServerMsg = "";
		
		// A stored 0 gives the manual-sync text, and any other value yields a scheduled time.
		if(diff==0){
			lServerMsg = "The content for this notification is yet to be synced with your device. Please go to settings screen and manually sync the data.";
		}else{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm aa" ,Locale.getDefault());
			
			// Example: diff = 7,200,000 shows a time two hours from now, formatted month-day-year
			// on a 12-hour clock with an AM/PM marker; a negative diff would show a past time.
			Date date = new Date(System.currentTimeMillis()+diff);
			lServerMsg = "The content for this notification is yet to be synced with your device. Your device is scheduled to be synced at "
					+ simpleDateFormat.format(date)+" Alternatively go to settings screen and manually sync the data.";
		}
		return lServerMsg;
	}
}
