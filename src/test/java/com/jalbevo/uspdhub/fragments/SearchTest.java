/*
 * Tests agency search and adding a result to the favorites, with agency 101 stored first. The test
 * opens SearchFragment from the favorites menu and types into its field. It reads the results from
 * the fragment's ListView and the outcomes from dialogs, toasts, the database and the server's
 * state. The last test checks insertBusiness directly.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Company;

import org.junit.Test;

/** J8 search agencies and add one to the favorites. */
public class SearchTest extends AppTestBase {
	private HomeActivity home;
	private SearchFragment search;
	private ListView results;

	/** Home with agency 101 stored, then the favorites menu's Search button. */
	private void openSearch() throws Exception {
		// homeOf stores agency 101, so it is already a favorite when the search results come back.
		home = homeOf("101");
		fragment(home, R.id.container_left_behind).getView().findViewById(R.id.button_search_favorites).performClick();
		settle(100);
		// The Search button replaces the tools container's content with SearchFragment.
		search = (SearchFragment) fragment(home, R.id.tools_container);
		results = search.getListView();
	}

	/**
	 * Every search goes through the GO button, including an empty keyword.
	 */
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
		// An empty keyword shows a dialog and sends no request.
		assertEquals("Please enter a name, city or zip code to search.", dialogMessage());
		search("no such agency");
		waitFor("no result", () -> emptyText().equals("No results found."));
		search("riverside");
		// Searching "riverside" gives three agencies; row 0 is the stored 101 and row 1 is 201.
		waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
		assertEquals("Riverside Neighborhood Watch", ((Company) results.getAdapter().getItem(1)).getPName());

		click(results, 0);
		// A tap on an agency already stored does not offer to add it.
		assertEquals("Agency is already in your favorites.", dialogMessage());

		click(results, 1);
		settle(100);
		assertEquals("Do you want to add this agency to your favorites?", dialogMessage());
		confirmLatestDialog();
		ListView favorites = ((FavoritesFragment) fragment(home, R.id.container_left_behind)).getListView();
		// The favorites list grows from 101 alone to two rows.
		waitFor("the favorites list to grow", () -> favorites.getAdapter().getCount() == 2);
		assertTrue(DatabaseQueryManager.getInstance(app).isBusinessExists(company("201")));
		assertEquals(1, toasts("Agency added successfully to favorites list."));
		// The server's state shows that profile 201 was registered for this device.
		assertTrue(serverGet("/state").contains("ProfileID=\"201\""));
	}

	@Test
	public void j8AddRefusedByServerShowsItsTextAndOfflineSearchSaysSo() throws Exception {
		openSearch();
		search("youth");
		waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		((Company) results.getAdapter().getItem(0)).setPID("999");
		click(results, 0);
		settle(100);
		confirmLatestDialog();
		waitFor("the server's answer", () -> "Profile 999 is not available".equals(dialogMessage()));
		// A refused agency is never stored.
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("999")));

		setOnline(false);
		search("riverside");
		// Offline, the search puts the no-network text in the list's empty view.
		assertEquals(app.getString(R.string.no_network_connection), emptyText());
	}

	@Test
	public void j8AStoredAgencyMarkedInactiveIsUpdatedNotAddedTwice() throws Exception {
		Company c = storeBusinessFromServer("201");
		c.setIsActive("False");
		// Storing the same pid twice with a changed active flag must update the one row.
		DatabaseQueryManager.getInstance(app).insertBusiness(c);
		c.setIsActive("True");
		DatabaseQueryManager.getInstance(app).insertBusiness(c);
		assertEquals(1, DatabaseQueryManager.getInstance(app).getAllBusiness().size());
	}
}
