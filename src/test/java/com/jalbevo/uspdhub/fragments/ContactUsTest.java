/*
 * Exercises the contact and tip screen of ContactUsFragment, reached either as a home tool of
 * agency 101 or through ContactUsActivity built for a given company. A simulated GPS fix, the
 * stored profile details and the filled fields feed each send. send taps the button and returns
 * whatever dialog answers, and mail finds the matching Mail element that the test server recorded
 * for this device. The photo tests feed gallery and camera results through the shadow activity and
 * check what ends up attached. The last test parses a built SOAP request to check how markup in
 * the values comes through.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.ContactUsActivity;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilderFactory;

/** J23 contact us and send a tip: the fields' rules, the optional photo and location, the server's answer. */
public class ContactUsTest extends HomeScreenTestBase {

	/** Turns GPS on with a fix in Riverside, or off. */
	void gpsInRiverside(boolean on) {
		// The fix is 33.95,-117.39, the same values later expected in the sent mail.
		gps(on).simulateLocation(fix(33.95, -117.39));
	}

	/** The tool of agency 101, GPS on, for a user whose profile has the name Ann Lee and that detail. */
	ContactUsFragment openTool(String tool, PrefType detail, String value) throws Exception {
		// GPS and the profile details are set before home opens, so the tool can fill from them.
		gpsInRiverside(true);
		Preferences.add(PrefType.MYPROFILE_NAME, "Ann Lee", app);
		Preferences.add(detail, value, app);
		openHome("101");
		return tapTool(tool, ContactUsFragment.class);
	}

	static EditText field(ContactUsFragment f, int id) {
		return (EditText) f.getView().findViewById(id);
	}

	/** Fills subject and message, taps Send and waits for the dialog that answers. */
	static String send(ContactUsFragment f, String subject) throws Exception {
		field(f, R.id.edittext_contactus_subject).setText(subject);
		field(f, R.id.edittext_contactus_message).setText("Near 5th and Main");
		// Resetting the dialogs first means dialogMessage can only see a dialog raised by this
		// send, not one from an earlier send.
		ShadowAlertDialog.reset();
		f.getView().findViewById(R.id.btn_send).performClick();
		waitFor("an answer", () -> dialogMessage() != null);
		return dialogMessage();
	}

	@Test
	public void contactSendsTheMessageWithTheLocationAndTheMyProfileDetails() throws Exception {
		ContactUsFragment f = openTool("Contact", PrefType.MYPROFILE_EMAIL, "ann@example.com");
		assertEquals("Message sent successfully.", send(f, "Broken street light"));
		String state = mail("Broken street light");
		// Each expected attribute is checked on its own, so a failure names the missing one; for
		// this tool SourceType is M.
		for (String s : new String[] { "Subject=\"Broken street light\"", "UserName=\"Ann Lee\"",
				"ContactEmailID=\"ann@example.com\"", "SourceType=\"M\"", "Latitude=\"33.95\"", "Longitude=\"-117.39\"",
				"IsAnonymous=\"0\"", "Body=\"Near 5th and Main\"" })
			assertTrue(s, state.contains(s));
		// A successful send clears the subject field.
		assertEquals("", field(f, R.id.edittext_contactus_subject).getText().toString());
	}

	/** The mail with this subject that the server received from this device, as its /state element. */
	String mail(String subject) throws Exception {
		// Splitting before every < gives one piece per element. The first piece that starts a Mail
		// element with this subject and this device's id is returned; if none does, the test
		// fails.
		for (String m : serverGet("/state").split("(?=<)"))
			if (m.startsWith("<Mail ") && m.contains("Subject=\"" + subject + "\"")
					&& m.contains("DeviceID=\"" + Preferences.getString(PrefType.DEVICE_ID, app) + "\""))
				return m;
		throw new AssertionError("no mail " + subject);
	}

	@Test
	public void tipWithAPhotoUploadsItThenSendsTheMessageNamingIt() throws Exception {
		ContactUsFragment f = openTool("Submit a Tip", PrefType.MYPROFILE_PHONENUMBER, "(555) 010-0100");
		f.getView().findViewById(R.id.fl_photo_pic).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upload Pictures Option", shadowOf(options).getTitle().toString());
		// The positive button of the options dialog starts a chooser for a result, which the
		// assert below confirms.
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		File photo = new File(app.getCacheDir(), "picked.jpg");
		photo(photo, Color.BLACK);
		// The picked file's uri comes back as the result's data. The photo view's tag then reads
		// Remove, which shows that a photo is attached.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("Remove", f.getView().findViewById(R.id.fl_photo_pic).getTag());
		assertEquals("Message sent successfully.", send(f, "Suspicious van"));
		// For a tip, SourceType is T, a comma and the uploaded file's name. The regex pulls out
		// that name, which must end in .jpg, match the Photo attribute and also appear as an
		// Upload on the server.
		String m = mail("Suspicious van"), name = m.replaceAll(".*SourceType=\"T,([^\"]+)\".*", "$1");
		assertTrue(m, name.endsWith(".jpg") && m.contains("Photo=\"" + name + "\""));
		assertTrue(serverGet("/state").contains("<Upload Name=\"" + name + "\""));
	}

	/** The contact screen that the details' contact button opens, for this company. */
	ContactUsFragment contactScreen(Company c) throws Exception {
		// The intent carries the company, the title and the source type M, which together set up
		// the screen.
		Intent i = new Intent(app, ContactUsActivity.class).putExtra(BundleUtils.KEY_COMPANY, c)
				.putExtra(BundleUtils.KEY_TOOLS_TITLE, "Contact").putExtra(BundleUtils.KEY_TOOLS_SOURCETYPE, "M");
		FragmentActivity a = Robolectric.buildActivity(ContactUsActivity.class, i).setup().get();
		settle(50);
		return (ContactUsFragment) a.getSupportFragmentManager().findFragmentById(R.id.container_contactus);
	}

	/** Writes a 64x48 photo of that colour to the file. */
	static void photo(File file, int color) throws Exception {
		// Fills a 64x48 ARGB bitmap with one colour and saves it as a JPEG at quality 90, so a
		// pixel check can still tell the colours apart after compression.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void contactGalleryPhotoPickedAfterACameraPhotoIsTheOneAttached() throws Exception {
		gpsInRiverside(true);
		setUpDevice();
		ContactUsFragment f = contactScreen(storeBusinessFromServer("102"));
		// below target R, starting the camera asks the media provider, which Robolectric lacks, for a content: output
		app.getApplicationInfo().targetSdkVersion = 30;
		ShadowActivity a = shadowOf(f.getActivity());
		View pic = f.getView().findViewById(R.id.fl_photo_pic);
		pic.performClick();
		// The negative button of the options dialog opens the camera.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(50);
		ShadowActivity.IntentForResult camera = a.getNextStartedActivityForResult();
		// The camera intent gets a file uri as EXTRA_OUTPUT. The test writes a red photo at that
		// path, as a camera would, before returning RESULT_OK.
		photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		a.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Tapping an attached photo removes it, which turns the tag back to Add. The next tap asks
		// again, and confirming opens the gallery.
		pic.performClick();
		assertEquals("Add", pic.getTag());
		pic.performClick();
		confirmLatestDialog();
		settle(50);
		ShadowActivity.IntentForResult gallery = a.getNextStartedActivityForResult();
		File picked = new File(app.getCacheDir(), "blue.jpg");
		photo(picked, Color.BLUE);
		a.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals("Remove", pic.getTag());
		ImageView shown = (ImageView) f.getView().findViewById(R.id.img_photo_pic);
		// Pixel 10,10 must be blue, not red, which shows that the gallery photo replaced the
		// camera one; the hex value in the message helps when the check fails.
		int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10);
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 50);
	}

	@Test
	public void contactFieldsAreCheckedBeforeSending() throws Exception {
		gpsInRiverside(true);
		setUpDevice();
		ContactUsFragment f = contactScreen(storeBusinessFromServer("102"));
		EditText name = field(f, R.id.edittext_contactus_firstname), phone = field(f, R.id.edittext_contactus_phone),
				email = field(f, R.id.edittext_contactus_email);
		// The rules are checked in this order: name, then email or phone, subject, email format,
		// and phone format. Each send shows only the first rule that fails.
		assertEquals("Please Enter name.", send(f, "Hi"));
		name.setText("Ann");
		assertEquals("Please enter email or phone number.", send(f, "Hi"));
		email.setText("ann@example.com");
		assertEquals("Please enter subject.", send(f, ""));
		email.setText("ann@");
		assertEquals("Please enter valid email.", send(f, "Hi"));
		email.setText("ann@example.com");
		// Typing "555x01" drops the letter and formats the digits as "(555) 01".
		type(phone, "555x01");
		assertEquals("(555) 01", phone.getText().toString());
		assertEquals("Please enter valid phone number.", send(f, "Hi"));
		email.setText("");
		// With the email empty, the incomplete phone number is still refused.
		assertEquals("Please enter valid phone number.", send(f, "Hi"));
		// Five more digits make ten in all, formatted as "(555) 010-0100".
		type(phone, "00100");
		assertEquals("(555) 010-0100", phone.getText().toString());
		CheckBox anonymous = (CheckBox) f.getView().findViewById(R.id.tooglgButton_anonymous);
		// Choosing anonymous disables the name field, but without a subject the send is still
		// refused.
		anonymous.setChecked(true);
		assertFalse(name.isEnabled());
		assertEquals("Please enter subject.", send(f, ""));
		setOnline(false);
		assertEquals(app.getString(R.string.no_network_connection), send(f, "Hi"));
	}

	@Test
	public void contactWithGpsOffWarnsThenSendsNoLocationAndShowsTheServerRefusal() throws Exception {
		gpsInRiverside(false);
		setUpDevice();
		Company c = storeBusinessFromServer("101");
		// The same company is opened under pid 101, which the server accepts, and 999, which it
		// refuses; each screen warns on opening that GPS should be enabled.
		for (String pid : new String[] { "101", "999" }) {
			c.setPID(pid);
			ContactUsFragment f = contactScreen(c);
			assertEquals("Please enable GPS", dialogMessage());
			field(f, R.id.edittext_contactus_firstname).setText("Ann");
			field(f, R.id.edittext_contactus_email).setText("ann@example.com");
			if (pid.equals("101")) {
				assertEquals("Message sent successfully.", send(f, "No GPS"));
				// Without GPS the mail is still sent, with Latitude 0.
				assertTrue(mail("No GPS").contains("Latitude=\"0\""));
			} else
				assertEquals("The message could not be sent: profile 999 is not available.", send(f, "Hi"));
		}
	}

	@Test
	public void messageTextWithMarkupCharactersIsSentAsText() throws Exception {
		// pBody holds raw markup characters and pSearchText an entity that is already escaped.
		// Parsing the built request must give the raw text back exactly, while "Parks &amp; Rec"
		// reads back as "Parks & Rec".
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("pBody", "Lights <out> & dark");
		values.put("pSearchText", "Parks &amp; Rec");
		Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
				new StringReader(SoapServiceManager.getInstance(app).soapRequestFromBundle(values, "SendEmail"))));
		assertEquals("Lights <out> & dark", request.getElementsByTagName("pBody").item(0).getTextContent());
		assertEquals("Parks & Rec", request.getElementsByTagName("pSearchText").item(0).getTextContent());
	}
}
