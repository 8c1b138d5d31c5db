/*
 * Exercises the gallery, photo viewer, web links, social links and custom module tools, mostly by
 * opening an agency's home, tapping a tool by its label, and reading lists, spinners, started
 * intents, toasts and dialogs. Data comes from the test server and is checked in local storage
 * through DatabaseQueryManager and in Preferences, which hold a newly added count and a last sync
 * time per agency and tab. One test points the uspdhub.server system property at an unreachable
 * address and restores it in finally; another switches the device offline. The last tests call the
 * model classes directly: Photo as a comparator, and the static collection parsers on cut-off
 * replies.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.PhotoDeatisActivity;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.CustomModule;
import com.jalbevo.uspdhub.models.Photo;
import com.jalbevo.uspdhub.models.SocialLinks;
import com.jalbevo.uspdhub.models.WebLinks;
import com.jalbevo.uspdhub.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J16 photo gallery, J17 photo viewer, J18 web links, J19 social links, J20 custom modules. */
public class GalleryAndLinksTest extends HomeScreenTestBase {

	@Test
	public void galleryLoadsThePhotosFromTheServerThenRefreshFindsNothingNew() throws Exception {
		// The first load toasts new content once, resets GalleryTab's newly added count to 0 and
		// stores the photos for 101. A pull to refresh then fetches the same photos, so it toasts
		// no updates and keeps three rows.
		openHome("101");
		PhotoListFragment f = tapTool("Gallery", PhotoListFragment.class);
		ListView list = listOf(f, 3);
		assertEquals("K-9 unit", ((Photo) list.getAdapter().getItem(1)).getCaption());
		assertEquals(1, toasts("New content found"));
		assertEquals(0, Preferences.getNewlyAddedCount(app, "101", "GalleryTab"));
		assertTrue(DatabaseQueryManager.getInstance(app).isPhotosExits("101"));
		pullToRefresh(f);
		waitFor("the refresh", () -> toasts(app.getString(R.string.no_updates_found)) == 1);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void galleryStopsItsSpinnersWhenTheServerCannotBeReached() throws Exception {
		openHome("101");
		String server = server();
		// The test expects every fetch to this address to fail.
		System.setProperty("uspdhub.server", "http://127.0.0.1:1");
		try {
			PhotoListFragment f = tapTool("Gallery", PhotoListFragment.class);
			waitFor("the failure", () -> toasts("Unable to fetch data") == 1);
			// A failed fetch must close the progress dialog, and a failed refresh must stop the
			// swipe spinner.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			pullToRefresh(f);
			waitFor("the second failure", () -> toasts("Unable to fetch data") == 2);
			assertFalse(((SwipeRefreshLayout) f.getView().findViewById(R.id.swiperefresh)).isRefreshing());
		} finally {
			// Restored in finally so a failed assertion does not leave later tests pointed at the
			// unreachable address.
			System.setProperty("uspdhub.server", server);
		}
	}

	@Test
	public void photoViewerOpensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
		openHome("101");
		ListView list = listOf(tapTool("Gallery", PhotoListFragment.class), 3);
		click(list, 1);
		// Tapping row 1 opens the viewer on page 1 of all three photos.
		PhotoDeatisActivity viewer = startedActivity(activity, PhotoDeatisActivity.class);
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("K-9 unit", caption(pager));
		// Jumps without animation so the current page is final once settled.
		pager.setCurrentItem(2, false);
		settle(100);
		assertNull("the third photo has no caption", caption(pager));
	}

	/** The caption shown on the pager's current page, or null. */
	static String caption(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			if (page.getLeft() - pager.getScrollX() == 0)
				return page.getChildCount() > 1 ? ((TextView) page.getChildAt(1)).getText().toString() : null;
		}
		throw new AssertionError("no page in view");
	}

	@Test
	public void webLinksOpenInTheBrowserAndFilterByCategoryAndName() throws Exception {
		openHome("101");
		WebLinksFragment f = tapTool("Links", WebLinksFragment.class);
		ListView list = listOf(f, 3);
		Spinner spinner = (Spinner) f.getView().findViewById(R.id.spinnerCategory);
		waitFor("the categories", () -> spinner.getAdapter() != null);
		settle(100);
		assertEquals("All", spinner.getAdapter().getItem(0));
		// Filtering by category leaves one link, and tapping it opens that link's URL with
		// ACTION_VIEW.
		select(spinner, "Report online");
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://city.example/riverside/report", browser.getDataString());
		// Back on All, the name filter "park" still matches "Parking tickets", so the match
		// ignores letter case.
		select(spinner, "All");
		((EditText) f.getView().findViewById(R.id.edt_common_search)).setText("park");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Parking tickets", ((WebLinks) list.getAdapter().getItem(0)).getmName());
	}

	/**
	 * Selects every entry whose label matches, so with duplicates the last one wins; an unmatched
	 * label leaves the selection alone. The settle lets the selection listener run.
	 */
	static void select(Spinner spinner, String item) throws Exception {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (item.equals(spinner.getAdapter().getItem(i)))
				spinner.setSelection(i);
		settle(100);
	}

	@Test
	public void webLinksCategoryWithoutLinksSaysSo() throws Exception {
		openHome("101");
		WebLinksFragment f = tapTool("Links", WebLinksFragment.class);
		listOf(f, 3);
		Spinner spinner = (Spinner) f.getView().findViewById(R.id.spinnerCategory);
		// Four categories including All; Volunteer has no links, so choosing it shows a dialog
		// instead of a list.
		waitFor("the categories", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
		settle(100);
		select(spinner, "Volunteer");
		assertEquals("No match found in this category.", dialogMessage());
	}

	@Test
	public void webLinksOfflineShowTheStoredLinksWithoutTheNetworkWarning() throws Exception {
		openHome("101");
		listOf(tapTool("Links", WebLinksFragment.class), 3);
		// Going home first and then back makes Links load again, now offline; the stored links
		// still give three rows and the warning layout mLyout stays empty.
		tapTool("Home", AboutUsAndHomeFragment.class);
		setOnline(false);
		WebLinksFragment f = tapTool("Links", WebLinksFragment.class);
		listOf(f, 3);
		assertEquals(0, ((ViewGroup) f.getView().findViewById(R.id.mLyout)).getChildCount());
	}

	@Test
	public void socialLinksOpenTheAgencyPagesInTheBrowser() throws Exception {
		openHome("101");
		SocailLinksFragment f = tapTool("Social", SocailLinksFragment.class);
		View fb = f.getView().findViewById(R.id.imageButton_FB), tw = f.getView().findViewById(R.id.imageButton_Twitter);
		// The buttons take their URLs from stored links, so the test waits until they are saved
		// and then settles.
		waitFor("the links", () -> DatabaseQueryManager.getInstance(app).isSocialLinks("101"));
		settle(200);
		fb.performClick();
		assertEquals("http://social.example/fb/riversidepd", shadowOf(activity).getNextStartedActivity().getDataString());
		tw.performClick();
		assertEquals("http://social.example/tw/riversidepd", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void socialLinksHideAnEmptyLinkAndSayWhenBothAreEmpty() throws Exception {
		// Agency 102 has only a Facebook link: Twitter hides and no dialog is shown.
		openHome("102");
		SocailLinksFragment f = tapTool("Social", SocailLinksFragment.class);
		View fb = f.getView().findViewById(R.id.imageButton_FB), tw = f.getView().findViewById(R.id.imageButton_Twitter);
		waitFor("the Twitter button to hide", () -> tw.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, fb.getVisibility());
		assertNull(dialogMessage());
		SocialLinks none = new SocialLinks();
		none.setProfileId("102");
		none.setFacebook_link("");
		none.setTwiiter_link("");
		none.setItemStatus("Modify");
		// A Modify record with both links empty replaces the stored ones; reopening the tool then
		// shows the empty message and hides Facebook too.
		store("the empty links", done -> DatabaseQueryManager.getInstance(app)
				.insertOrReplaceSocialLinks(0, Collections.singletonList(none), done, app));
		tapTool("Home", AboutUsAndHomeFragment.class);
		f = tapTool("Social", SocailLinksFragment.class);
		waitFor("the empty message", () -> "No social links.".equals(dialogMessage()));
		assertEquals(View.GONE, f.getView().findViewById(R.id.imageButton_FB).getVisibility());
	}

	@Test
	public void customModuleListsTheItemsOfItsUserModuleAndOpensDetails() throws Exception {
		openHome("101");
		// Module id 501 keys both the stored items and the newly added count: the first load
		// stores them, toasts once and clears the count.
		CustomModuleFragment f = tapTool("Most Wanted", CustomModuleFragment.class);
		ListView list = listOf(f, 2);
		assertTrue(DatabaseQueryManager.getInstance(app).isCustommodulesExists("101", "501"));
		assertEquals(1, toasts("New content found"));
		assertEquals(0, Preferences.getNewlyAddedCount(app, "101", "501"));
		((EditText) f.getView().findViewById(R.id.edt_common_search)).setText("converter");
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		waitFor("the details", () -> itemScreen() instanceof DetailsFragment);
		DetailsFragment d = (DetailsFragment) itemScreen();
		assertEquals("Wanted: catalytic converter thefts",
				((TextView) d.getView().findViewById(R.id.textView_item_title)).getText().toString());
	}

	@Test
	public void galleryPhotoWithoutAnOrderSortsFirstAndLeavesTheOthersOrder() {
		// Orders "3", "" and "2" come out as "0", "2", "3": the empty order is read back as "0"
		// and sorts first.
		List<Photo> photos = new ArrayList<Photo>();
		for (String order : new String[] { "3", "", "2" }) {
			Photo p = new Photo();
			p.setPhotoOrder(order);
			photos.add(p);
		}
		Collections.sort(photos, new Photo());
		assertEquals("0 2 3", photos.get(0).getPhotoOrder() + " " + photos.get(1).getPhotoOrder() + " " + photos.get(2).getPhotoOrder());
	}

	@Test
	public void photosLinksSocialAndModuleRepliesCutOffGiveNoListAndKeepTheLastSyncTime() {
		// Each reply opens its root element with a sync time but is cut off mid-element. Every
		// parser must return null and leave the stored last sync time for its tab empty instead of
		// saving the time from the cut-off reply.
		String at = " ServerSyncDateTime=\"2026-12-16 09:00:00.000\">";
		assertNull(Photo.collection("<Album" + at + "<Photo ID=\"1\" POrder=\"1\"/><Pho", "101", "GalleryTab", app));
		assertNull(WebLinks.collection("<WeblinksCats" + at + "<Link LinkID=\"1\" Name=\"City\"/><Li", "101", "WebLinksTab", app));
		assertNull(CustomModule.collection("<CustomModuleBulletinData" + at + "<CustomBulletin><Title>A</Title></CustomBulletin><Cu",
				"101", "501", app));
		assertNull(SocialLinks.collection("<SMedia" + at + "<Links FBProfileURL=\"http://fb.example\"/><Li", "101", "SocialMediaTab", app));
		for (String tab : new String[] { "GalleryTab", "WebLinksTab", "501", "SocialMediaTab" })
			assertEquals("", Preferences.getProfileLastSyncTime("101", tab, app));
	}
}
