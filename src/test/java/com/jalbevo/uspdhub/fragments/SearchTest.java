package com.jalbevo.uspdhub.fragments;

import static com.jalbevo.uspdhub.fragments.FavoritesTest.company;
import static com.jalbevo.uspdhub.fragments.FavoritesTest.confirmLatestDialog;
import static com.jalbevo.uspdhub.fragments.FavoritesTest.shadowMessage;
import static com.jalbevo.uspdhub.fragments.FavoritesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Company;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J8 search agencies and add one to the favorites. */
public class SearchTest extends AppTestBase {
	private HomeActivity home;
	private SearchFragment search;
	private ListView results;

	/** Home with agency 101 stored, then the favorites menu's Search button. */
	private void openSearch() throws Exception {
		setUpDevice();
		storeBusinessFromServer("101");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		FavoritesFragment fav = (FavoritesFragment) fragment(home, R.id.container_left_behind);
		waitFor("home", () -> fragment(home, R.id.tools_container) instanceof HomeFragment);
		fav.getView().findViewById(R.id.button_search_favorites).performClick();
		settle(100);
		search = (SearchFragment) fragment(home, R.id.tools_container);
		results = search.getListView();
	}

	private void search(String keyword) {
		((EditText) search.getView().findViewById(R.id.editText_Search)).setText(keyword);
		search.getView().findViewById(R.id.imageButton_GO).performClick();
	}

	private String emptyText() {
		return text(search.getView(), android.R.id.empty);
	}

	@Test
	public void j8SearchThenAddAnAgencyToTheFavorites() throws Exception {
		openSearch();
		search("");
		assertEquals("Please enter a name, city or zip code to search.", shadowMessage());
		search("no such agency");
		waitFor("no result", () -> emptyText().equals("No results found."));
		search("riverside");
		waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
		assertEquals("Riverside Neighborhood Watch", ((Company) results.getAdapter().getItem(1)).getPName());

		results.performItemClick(null, 0, 0);
		assertEquals("Agency is already in your favorites.", shadowMessage());

		results.performItemClick(null, 1, 1);
		settle(100);
		assertEquals("Do you want to add this agency to your favorites?", shadowMessage());
		confirmLatestDialog();
		ListView favorites = ((FavoritesFragment) fragment(home, R.id.container_left_behind)).getListView();
		waitFor("the favorites list to grow", () -> favorites.getAdapter().getCount() == 2);
		assertTrue(DatabaseQueryManager.getInstance(app).isBusinessExists(company("201")));
		assertEquals("Agency added successfully to favorites list.",
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(serverGet("/state").contains("ProfileID=\"201\""));
	}

	@Test
	public void j8AddRefusedByServerShowsItsTextAndOfflineSearchSaysSo() throws Exception {
		openSearch();
		search("youth");
		waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		((Company) results.getAdapter().getItem(0)).setPID("999");
		results.performItemClick(null, 0, 0);
		settle(100);
		confirmLatestDialog();
		waitFor("the server's answer", () -> shadowMessage().equals("Profile 999 is not available"));
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("999")));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search("riverside");
		assertEquals(app.getString(R.string.no_network_connection), emptyText());
	}
}
