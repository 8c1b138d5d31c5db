/*
 * Checks when the help overlays open from HomeActivity. Before each test the help content is
 * fetched through SoapServiceManager and inserted through DatabaseQueryManager, so the app has
 * help with a publish date to show. Each test then sets flags in Preferences, launches
 * HomeActivity and reads the SearchHelpContentActivity intent it starts. The first-time,
 * don't-show and per-date flags all live in the same preferences and carry over between launches
 * within a test.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.dialogfragments.SearchHelpContentActivity;
import com.jalbevo.uspdhub.models.HelpContent;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J5 help overlays: home and search help open once per launch, again for each new publish date, until "don't show" is ticked. */
public class HelpOverlayTest extends AppTestBase {
	/**
	 * Publish date the stored help is expected to carry; the app keeps it as a boolean preference
	 * key once the search help for that date has opened.
	 */
	private static final String PUBLISHED = "01/05/2015 10:00:00 AM";

	@Before
	public void storeHelpFromServer() throws Exception {
		Object help = answer("the help content", done -> SoapServiceManager.getInstance(app)
				.getHelpContent(app.getString(R.string.pvcode), app.getString(R.string.app_id), "480x800", done));
		store("the help content", done -> DatabaseQueryManager.getInstance(app)
				.insertHelpContent(30016, HelpContent.collection(help), done));
	}

	@Test
	public void homeHelpOpensOnceAfterLaunchAndKeepsItsDontShowTick() throws Exception {
		Preferences.add(PrefType.HELP_SHOW_FIRAT_TIME_HOME, true, app);
		HomeActivity home = homeOf("102");
		Intent open = helpOpened(home);
		assertTrue(open.hasExtra("HomeHelp"));
		assertFalse(Preferences.getBoolean(PrefType.HELP_SHOW_FIRAT_TIME_HOME, app));

		// Robolectric only records the started intent, so the help screen is built from it here in
		// order to act on its controls.
		SearchHelpContentActivity help = Robolectric.buildActivity(SearchHelpContentActivity.class, open).setup().get();
		// The image appears only after the content loads, so the clicks below wait for it.
		waitFor("the help image", () -> help.findViewById(R.id.imageView_HelpContent).getVisibility() == View.VISIBLE);
		// Ticking from the home help sets only the home don't-show flag and leaves the search one
		// false.
		help.findViewById(R.id.textView_checkbok_helpcontent).performClick();
		assertTrue(Preferences.getBoolean(PrefType.HELP_CONTENT_DONT_SHOW_HOME, app));
		assertFalse(Preferences.getBoolean(PrefType.HELP_CONTENT_DONT_SHOW_SEARCH, app));
		help.findViewById(R.id.button_close).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void searchHelpOpensForANewPublishDateElseUntilDontShowIsTicked() throws Exception {
		// Don't-show starts ticked, yet the help opens because no key for this publish date exists
		// yet; opening it stores the date key and clears the tick.
		Preferences.add(PrefType.HELP_CONTENT_DONT_SHOW_SEARCH, true, app);
		assertTrue(helpOpened(searchHome()).hasExtra("SearchHelp"));
		assertTrue(Preferences.getBoolean(PUBLISHED, app));
		assertFalse(Preferences.getBoolean(PrefType.HELP_CONTENT_DONT_SHOW_SEARCH, app));

		Preferences.add(PrefType.HELP_CONTENT_DONT_SHOW_SEARCH, true, app);
		HomeActivity ticked = searchHome();
		// Same date with the tick set, so nothing should start; the pause gives a late start time
		// to show up.
		settle(1000);
		assertEquals(null, shadowOf(ticked).getNextStartedActivity());

		// Unticked, the help opens again although its date was already seen.
		Preferences.add(PrefType.HELP_CONTENT_DONT_SHOW_SEARCH, false, app);
		helpOpened(searchHome());
	}

	/** A launch with no agencies yet, whose content is search. */
	private HomeActivity searchHome() {
		Preferences.add(PrefType.HELP_SHOW_FIRAT_TIME_SEARCH, true, app);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * Consumes the started intent rather than peeking, so a later check in the same test sees only
	 * intents started after it.
	 */
	private static Intent helpOpened(HomeActivity home) throws Exception {
		waitFor("the help screen", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchHelpContentActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}
}
