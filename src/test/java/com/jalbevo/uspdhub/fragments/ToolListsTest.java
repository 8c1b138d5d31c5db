/*
 * Tests the content tools (About Us, Home page, Bulletins, Updates and Events) on the home screens
 * of agencies 101 and 102. Most tests tap a tool and wait for its list or web page. They then
 * filter, search, refresh or open details, and read the toasts and dialogs. Refreshes that must
 * bring changes move the server's clock forward and always move it back in a finally block. The
 * last tests call the model parsers and the events comparator directly.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.adapter.CalendarAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.AboutUs;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.Event;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** J12 About Us / Home page, J13 bulletins, J14 updates, J15 events. */
public class ToolListsTest extends HomeScreenTestBase {

	/**
	 * Returns an empty string until the WebView has loaded any data, so waitFor can poll before
	 * the page arrives.
	 */
	private static String page(Fragment f) {
		ShadowWebView.LoadData data = shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadData();
		return data == null ? "" : data.data;
	}

	/**
	 * Takes the title from a Bulletin or an Update; anything else is cast to Event.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			Object item = list.getAdapter().getItem(i);
			out.add(item instanceof Bulletin ? ((Bulletin) item).getTitle()
					: item instanceof Update ? ((Update) item).getTitle() : ((Event) item).getTitle());
		}
		return out;
	}

	/**
	 * The search icon opens the field; setting its text filters the list as it changes.
	 */
	private void search(Fragment f, String text) {
		f.getView().findViewById(R.id.img_common_search).performClick();
		((TextView) f.getView().findViewById(R.id.edt_common_search)).setText(text);
	}

	private Fragment openItem(ListView list, int position) {
		click(list, position);
		pass(500);
		return itemScreen();
	}

	@Test
	public void j12AboutUsAndHomePagesComeFromTheServerAreStoredAndOpenLinksInTheBrowser() throws Exception {
		openHome("102");
		Fragment about = tapTool("About Us");
		waitFor("about us page", () -> page(about).contains("Three stations, eighty firefighters."));
		// The page is also stored in the database under the agency's pid.
		waitFor("about us stored", () -> DatabaseQueryManager.getInstance(app).isAboutUSExist("102"));
		Fragment homePage = tapTool("Home");
		waitFor("home page", () -> page(homePage).contains("Fire, rescue and medical response"));
		waitFor("home stored", () -> DatabaseQueryManager.getInstance(app).isHomeExist("102"));
		// the page has no contact, call or share buttons
		for (int id : new int[] { R.id.img_bulltin_contactus, R.id.img_bulltin_call, R.id.img_share })
			assertEquals(View.GONE, homePage.getView().findViewById(id).getVisibility());

		WebView web = (WebView) homePage.getView().findViewById(R.id.webView);
		// A link followed inside the page opens in the browser through an ACTION_VIEW intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://lakeview.example/");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://lakeview.example/", browser.getDataString());
	}

	@Test
	public void j13BulletinsFilterByCategoryAndTitleRefreshAndOpenDetails() throws Exception {
		openHome("101");
		// as the data sync stores them
		store("the bulletin categories", done -> DatabaseQueryManager.getInstance(app)
				.insertBulletinCategory(3005, Company.sBulletinCategories, done));
		Fragment f = tapTool("Bulletins");
		ListView list = list(f);
		Spinner categories = (Spinner) f.getView().findViewById(R.id.spinnerCategory);
		waitFor("bulletins and categories", () -> count(list) == 3 && categories.getCount() == 4);
		assertEquals(1, toasts("New content found"));
		// After the first load, the first-sync flag for this profile and tab is "false".
		assertEquals("false", Preferences.getIsFirstSyncProfile("101", "BulletinsTab", app));
		categories.setSelection(2);
		pass(100);
		assertEquals("[Farmers market returns]", titles(list).toString());
		categories.setSelection(0);
		pass(100);
		// The title search ignores case, so "CHIEF" finds "A word from the chief".
		search(f, "CHIEF");
		assertEquals("[A word from the chief]", titles(list).toString());
		search(f, "");

		// Category 2 is selected before the refresh, so the test can see what happens when its
		// only bulletin is withdrawn.
		categories.setSelection(2);
		pass(100);
		// Moving the server's clock forward by 90000 seconds makes it report the bulletin
		// withdrawn; the finally block moves it back even when the wait fails.
		advanceServer(90000);
		try {
			pullToRefresh(f);
			waitFor("withdrawn bulletin gone", () -> "No match found in this category.".equals(dialogMessage()));
		} finally {
			advanceServer(-90000);
		}
		assertEquals(1, toasts(app.getString(R.string.no_updates_found)));
		// The category left with no bulletins is dropped from the spinner, which goes from four
		// entries to three.
		assertEquals(3, categories.getCount());
		assertTrue(openItem(list, 0) instanceof DetailsFragment);

		Company none = DatabaseQueryManager.getInstance(app).getBusinessByProfileId("101");
		none.setPID("999");
		// A pid with no bulletins makes the tool show the empty message passed to getInstance.
		home.changeToolsFragment(BulletinFragments.getInstance(none, "Bulletins", "", "No bulletins.", "BulletinsTab"));
		waitFor("the tool's empty message", () -> "No bulletins.".equals(dialogMessage()));
	}

	@Test
	public void j14UpdatesShowNewEditedAndWithdrawnItemsOnRefreshAndOpenDetails() throws Exception {
		openHome("101");
		Fragment f = tapTool("Updates");
		ListView list = listOf(f, 3);
		assertEquals(1, toasts("New content found"));
		pullToRefresh(f);
		// A refresh with nothing new shows the no-updates toast once.
		waitFor("nothing new", () -> toasts(app.getString(R.string.no_updates_found)) == 1);

		advanceServer(90000);
		try {
			pullToRefresh(f);
			waitFor("changes", () -> titles(list).contains("Bike registration day"));
		} finally {
			advanceServer(-90000);
		}
		// The second "New content found" toast comes from the refresh that brought the changes.
		assertEquals(2, toasts("New content found"));
		assertTrue(titles(list).contains("New community officer (updated)"));
		// One new update, one edited and one withdrawn keep the count at three.
		assertEquals(3, count(list));
		setOnline(false);
		pullToRefresh(f);
		// A refresh while offline shows a toast and keeps the list, which the search then filters.
		assertEquals(1, toasts(app.getString(R.string.no_network_connection)));
		search(f, "bike");
		assertEquals("[Bike registration day]", titles(list).toString());
		assertTrue(openItem(list, 0) instanceof DetailsFragment);
	}

	@Test
	public void j15EventsCalendarMarksEveryDayOfAnEventListsADayAndChangesMonth() throws Exception {
		openHome("101");
		Fragment f = tapTool("Events");
		GridView grid = (GridView) f.getView().findViewById(R.id.gridview);
		TextView title = (TextView) f.getView().findViewById(R.id.textView_date_title);
		ListView list = list(f);
		waitFor("events", () -> count(list) >= 4);
		Calendar month = Calendar.getInstance();
		SimpleDateFormat name = new SimpleDateFormat("MMMM yyyy", Locale.US);
		assertEquals(name.format(month.getTime()), title.getText().toString());

		int marked = app.getResources().getColor(R.color.calendar_event_day);
		for (int d = 18; d <= 21; d++) {
			// Finds each day's cell by its "MM/d/yyyy" string in CalendarAdapter.dayString; days
			// 18 to 20 must carry the marked colour and day 21 must not.
			int cell = CalendarAdapter.dayString.indexOf(new SimpleDateFormat("MM/'" + d + "'/yyyy", Locale.US).format(month.getTime()));
			View v = grid.getAdapter().getView(cell, null, grid);
			assertEquals("day " + d, d < 21, ((ColorDrawable) v.getBackground()).getColor() == marked);
		}
		String day = new SimpleDateFormat("MM/'19'/yyyy", Locale.US).format(month.getTime());
		// Clicking the cell for the 19th shows only the events on that day.
		grid.performItemClick(null, CalendarAdapter.dayString.indexOf(day), 0);
		pass(100);
		assertEquals("[Citizen academy]", titles(list).toString());

		// The view toggle is pressed before the month buttons and again before the list is read.
		f.getView().findViewById(R.id.imgBtn_list_cal_view).performClick();
		f.getView().findViewById(R.id.next).performClick();
		month.add(Calendar.MONTH, 1);
		assertEquals(name.format(month.getTime()), title.getText().toString());
		f.getView().findViewById(R.id.previous).performClick();
		f.getView().findViewById(R.id.previous).performClick();
		// One step forward and two back end one month before the current month.
		month.add(Calendar.MONTH, -2);
		assertEquals(name.format(month.getTime()), title.getText().toString());

		f.getView().findViewById(R.id.imgBtn_list_cal_view).performClick();
		assertEquals("Coffee with a Cop", titles(list).get(0));
		assertTrue(openItem(list, 0) instanceof DetailsFragment);
	}

	@Test
	public void j15AnEventWhoseStartDateDoesNotParseIsListedLast() throws Exception {
		openHome("101");
		List<Event> events = new ArrayList<Event>();
		// The second start date is not in the format of the first, so it does not parse.
		for (String start : new String[] { "05/02/2026 09:00:00 AM", "01.05.2026 10:00" }) {
			Event e = new Event();
			e.setId("390" + events.size());
			e.setProfileID("101");
			e.setTitle("Starts " + start);
			e.setStartDate(start);
			e.setEndDate(start);
			e.setIsVisible("True");
			e.setItemStatus("New");
			events.add(e);
		}
		store("two events", done -> DatabaseQueryManager.getInstance(app).insertOrReplaceEvents(3006, events, done, app));
		ListView list = listOf(tapTool("Events"), 2);
		// The event whose date parses comes first and the other comes last.
		assertEquals("[Starts 05/02/2026 09:00:00 AM, Starts 01.05.2026 10:00]", titles(list).toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j15EventsOrderIsReadOnASpanishDevice() throws Exception {
		Locale device = Locale.getDefault();
		// The Spanish default makes AM and PM parse differently unless the comparator pins its own
		// locale.
		Locale.setDefault(new Locale("es", "ES"));
		try {
			// the order as EventsFragment makes it when it loads, before onCreate sets the US default
			Constructor<?> made = EventsFragment.byDate.getClass().getDeclaredConstructor();
			made.setAccessible(true);
			Event am = new Event(), pm = new Event();
			am.setStartDate("05/02/2026 09:00:00 AM");
			pm.setStartDate("05/02/2026 01:00:00 PM");
			// A 9 AM start must sort before a 1 PM start on the same day.
			assertTrue(((Comparator<Event>) made.newInstance()).compare(am, pm) < 0);
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void j15MonthStepFromTheThirtyFirstLandsOnTheAdjacentMonth() throws Exception {
		openHome("101");
		EventsFragment f = tapTool("Events", EventsFragment.class);
		TextView title = (TextView) f.getView().findViewById(R.id.textView_date_title);
		// loaded, so that no reply lands in the next test
		waitFor("events", () -> count(list(f)) >= 4);
		// Stepping from the 31st must land on the next or the previous month, not skip a 30-day
		// month.
		f.month.set(2026, Calendar.OCTOBER, 31);
		f.getView().findViewById(R.id.next).performClick();
		assertEquals("November 2026", title.getText().toString());
		f.month.set(2026, Calendar.OCTOBER, 31);
		f.getView().findViewById(R.id.previous).performClick();
		assertEquals("September 2026", title.getText().toString());
	}

	@Test
	public void j12AboutUsReplyGivesItsPage() throws Exception {
		// The escaped HTML in the reply is unescaped into the page content.
		List<AboutUs> pages = AboutUs.collection("<GetAboutUsDetailsResult>&lt;p&gt;Since 1901&lt;/p&gt;</GetAboutUsDetailsResult>");
		assertEquals("<p>Since 1901</p>", pages.get(0).getHtmlContent());
	}

	@Test
	public void j13j14j15RepliesCutOffGiveNoListAndKeepTheLastSyncTime() throws Exception {
		String at = " ServerSyncDateTime=\"2026-12-16 09:00:00.000\">";
		// The reply is cut off inside the second item's title; appended below, the rest completes
		// it.
		String updates = "<BUpdates" + at + "<Update><ID>1</ID><Title>Road work</Title></Update><Update><ID>2</ID><Title>Clos";
		// A cut-off reply gives null and stores no sync time, so the next request starts again
		// from the previous one.
		assertNull(Update.collection(updates, "101", "UpdatesTab", app));
		assertNull(Bulletin.collection("<Bulletins" + at + "<Bulletin><BulletinID>1</BulletinID></Bulletin><Bu", "101", "BulletinsTab", app));
		assertNull(Event.collection("<BEvents" + at + "<Event><ID>1</ID></Event><Ev", "101", "EventCalendarTab", app));
		for (String tab : new String[] { "UpdatesTab", "BulletinsTab", "EventCalendarTab" })
			assertEquals("", Preferences.getProfileLastSyncTime("101", tab, app));
		// The completed reply gives both items and stores its ServerSyncDateTime as the last sync
		// time.
		assertEquals(2, Update.collection(updates + "ed</Title></Update></BUpdates>", "101", "UpdatesTab", app).size());
		assertEquals("2026-12-16 09:00:00.000", Preferences.getProfileLastSyncTime("101", "UpdatesTab", app));
	}
}
