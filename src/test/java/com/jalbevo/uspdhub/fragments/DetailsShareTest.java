/*
 * Drives the item details screen and its share dialog through Robolectric. Some tests reach a
 * DetailsFragment the way a user would, by opening agency 101's home and tapping the first "Most
 * Wanted" row. Others build the fragment with DetailsFragment.getInstance and attach it to a bare
 * FragmentActivity, so dates, button flags and HTML can be chosen per case. Results are read from
 * the views, from the next started activity's intent, from shown dialogs and toasts, and from the
 * static lastGraphPath and lastParams fields of AsyncFacebookRunner. A directly built fragment has
 * no view until its transaction is committed and settled, so every such test settles before
 * querying.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.ContactUsActivity;
import com.jalbevo.uspdhub.facebook.AsyncFacebookRunner;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Collections;

/** J21 item details and J22 sharing an item on Facebook or Twitter. */
public class DetailsShareTest extends HomeScreenTestBase {

	/** The first "Most Wanted" item of agency 101 (phone and contact allowed), opened from its list. */
	DetailsFragment openDetails() throws Exception {
		// Taps the first row of the Most Wanted list; the details screen appears asynchronously,
		// hence the wait before it is read.
		click(listOf(tapTool("Most Wanted", CustomModuleFragment.class), 2), 0);
		waitFor("the details", () -> itemScreen() != null);
		return (DetailsFragment) itemScreen();
	}

	/**
	 * Looks up a child of the fragment's own view by id; getView is null until the fragment has
	 * been created, so callers settle or wait first.
	 */
	static View view(DetailsFragment d, int id) {
		return d.getView().findViewById(id);
	}

	@Test
	public void detailsShowTheItemAndCallContactOrGoBack() throws Exception {
		openHome("101");
		DetailsFragment d = openDetails();
		assertEquals("Wanted: bicycle thief", ((TextView) view(d, R.id.textView_item_title)).getText().toString());
		assertEquals("Most Wanted", ((TextView) view(d, R.id.textView_common_title)).getText().toString());
		assertTrue(shadowOf((WebView) view(d, R.id.webView)).getLastLoadData().data.contains("Seen near the library"));
		// This item shows no start date row, so its view is GONE, while the call, contact and
		// share buttons are all VISIBLE because the agency allows them.
		assertEquals(View.GONE, view(d, R.id.textView_details_start_date).getVisibility());
		for (int id : new int[] { R.id.img_bulltin_call, R.id.img_bulltin_contactus, R.id.img_share })
			assertEquals(View.VISIBLE, view(d, id).getVisibility());

		// The call goes through a confirmation dialog that repeats the number; only its positive
		// button starts ACTION_CALL, and settle lets that click's work run before the intent is
		// read.
		view(d, R.id.img_bulltin_call).performClick();
		AlertDialog call = dialog(activity, "CallDialog", CommonDialog.class);
		assertEquals("Are you sure you want to call 5550100100?", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550100100", dial.getDataString());

		// Contact us starts ContactUsActivity at once, with no dialog, passing the agency as a
		// parcelable Company and the source type "M".
		view(d, R.id.img_bulltin_contactus).performClick();
		Intent contact = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("101", ((Company) contact.getParcelableExtra(BundleUtils.KEY_COMPANY)).getPID());
		assertEquals("M", contact.getStringExtra(BundleUtils.KEY_TOOLS_SOURCETYPE));

		// Tapping the title bar leaves the details, after which no item screen remains.
		view(d, R.id.ll_title).performClick();
		settle(50);
		assertNull(itemScreen());
	}

	@Test
	public void detailsShowDatesWithoutMidnightAndOnlyTheButtonsTheItemAllows() throws Exception {
		// Sharing set to "False" on the company, with the "False" flags passed to getInstance,
		// hides all three action buttons in both cases.
		Company c = new Company();
		c.setIsSharing("False");
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each row holds start, end, expected start text and expected end text. Both times at
		// midnight read as "(All day)" with no end text. A 09:00 start keeps its time, and a
		// midnight end keeps only its date followed by a space.
		String[][] cases = { { "06/01/2024 12:00:00 AM", "06/01/2024 12:00:00 AM", "Start:06/01/2024 (All day)", "" },
				{ "06/01/2024 09:00:00 AM", "06/02/2024 12:00:00 AM", "Start:06/01/2024 09:00:00 AM", "End: 06/02/2024 " } };
		for (String[] k : cases) {
			DetailsFragment d = DetailsFragment.getInstance(c, "Events", "", "Fair", "<p>Fun</p>", false, "", "",
					"False", "False", k[0], k[1]);
			// replace uses the same container each time, so each case swaps out the previous
			// case's fragment.
			a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, d).commit();
			settle(50);
			assertEquals(k[2], ((TextView) view(d, R.id.textView_details_start_date)).getText().toString());
			assertEquals(k[3], ((TextView) view(d, R.id.textView_details_end_date)).getText().toString());
			for (int id : new int[] { R.id.img_bulltin_call, R.id.img_bulltin_contactus, R.id.img_share })
				assertEquals(View.GONE, view(d, id).getVisibility());
		}
	}

	@Test
	public void detailsPageKeepsTheContentAfterAHash() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DetailsFragment d = DetailsFragment.getInstance(null, "Bulletins", "", "Lost dog",
				"<p style=\"color:#c00\">Lost dog</p><p>Call 555</p>", false, "", "", "False", "False", "", "");
		a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, d).commit();
		settle(50);
		// the WebView reads data that is not base64 as a URL: a raw '#' starts its fragment
		String page = shadowOf((WebView) view(d, R.id.webView)).getLastLoadData().data.split("#")[0];
		// The check decodes the page, so the '#' inside the style must reach the loaded data
		// escaped; a raw one would make the split above cut the content at "color:".
		assertTrue(page, URLDecoder.decode(page, "UTF-8").contains("color:#c00\">Lost dog</p><p>Call 555</p>"));
	}

	@Test
	public void shareAnItemOnFacebookThenOnTwitter() throws Exception {
		openHome("101");
		DetailsFragment d = openDetails();
		// The share link is built from the test server and the item id 6101, and both the Facebook
		// post and the tweet must carry it.
		String url = server() + "/share/custom/6101";
		view(d, R.id.img_share).performClick();
		dialog(activity, "shareSiaolog", ShareDialogFragments.class).findViewById(R.id.ll_facebook).performClick();
		// The Facebook post completes asynchronously; its toast marks it done, and only then are
		// the runner's static last-call fields read.
		waitFor("the post", () -> ShadowToast.showedToast("Message posted on Facebook."));
		assertEquals("me/feed", AsyncFacebookRunner.lastGraphPath);
		assertEquals("Wanted: bicycle thief", AsyncFacebookRunner.lastParams.getString("name"));
		assertEquals(url, AsyncFacebookRunner.lastParams.getString("link"));

		view(d, R.id.img_share).performClick();
		dialog(activity, "shareSiaolog", ShareDialogFragments.class).findViewById(R.id.ll_twitter).performClick();
		// Twitter is reached through a started activity whose URI puts the title and the link,
		// joined by a newline, in the text query parameter.
		Uri tweet = shadowOf(activity).getNextStartedActivity().getData();
		assertEquals("twitter.com", tweet.getHost());
		assertEquals("Wanted: bicycle thief\n" + url, tweet.getQueryParameter("text"));
	}

	@Test
	public void tweetOfAnOtherItemIsCutToFitWithTheLink() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Forty four-letter words joined by spaces make a 199-character description.
		String url = "http://x.example/e/1", words = String.join(" ", Collections.nCopies(40, "abcd"));
		ShareDialogFragments.newInstance("Fair", words, url, "EVENTCALENDARTAB").show(a.getSupportFragmentManager(), "share");
		dialog(a, "share", ShareDialogFragments.class).findViewById(R.id.ll_twitter).performClick();
		String text = shadowOf(a).getNextStartedActivity().getData().getQueryParameter("text");
		// Only the first 20 words survive, followed by two dots and then the link; the title still
		// leads the text.
		assertEquals("Fair\n" + String.join(" ", Collections.nCopies(20, "abcd")) + "..\n" + url, text);
	}
}
