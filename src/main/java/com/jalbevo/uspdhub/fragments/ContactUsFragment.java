/*
 * Runs a contact form that sends a message, with optional sender details, GPS coordinates and a
 * photo, to the company's email through a SOAP mail service. The view setup loads themed images
 * and applies the company flags, and the two checkboxes switch the location capture and the
 * anonymous mode. A photo is picked from the gallery or camera, decoded, rotated and kept in the
 * shared bitmap field. On send, the form is checked first. With a photo, ImageUploadTask posts it
 * and then calls sendMailServiceCall from onPostExecute; without one, sendMailServiceCall runs at
 * once and sendNetworkCallback reports the outcome.
 */
package com.jalbevo.uspdhub.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.albumdictory.AlbumStorageDirFactory;
import com.jalbevo.uspdhub.albumdictory.BaseAlbumDirFactory;
import com.jalbevo.uspdhub.albumdictory.FroyoAlbumDirFactory;
import com.jalbevo.uspdhub.location.LocationWithGooglePlay;
import com.jalbevo.uspdhub.location.LocationWithGooglePlay.OnCustomLocationListener;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.ui.Selector;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.jalbevo.uspdhub.utils.Validation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;

public class ContactUsFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Tag for the log calls throughout the fragment.
	 */
	private static final String LOG_TAG = ContactUsFragment.class
			.getSimpleName();
	/**
	 * Request code for the gallery pick; onActivityResult switches on it.
	 */
	private static final int GALLERY_PICTURE = 1;
	/**
	 * Request code for the camera capture; onActivityResult switches on it and then reads the
	 * photo from mCurrentPhotoPath.
	 */
	private static final int CAMERA_PICTURE = 2;
	/**
	 * Prefix and suffix for the temporary camera file that createImageFile makes in the album
	 * directory.
	 */
	private final static String JPEG_FILE_PREFIX = "IMG_";
	private final static String JPEG_FILE_SUFFIX = ".jpg";

	private LinearLayout ll_gps, ll_anonymous,ll_user_info;
	/**
	 * Read from the arguments. When true this fragment starts the picker itself; otherwise the
	 * parent fragment starts it.
	 */
	private boolean isFromBulletin;
	private FrameLayout fl_photo_pic;
	private ImageView img_photo_pic, img_photo_add_remove;
	private EditText edt_firstname, edt_message;
	private AutoCompleteTextView edt_email, edt_phone;
	private EditText edt_subject;
	private CheckBox tooglebtn_anonymous, tooglgBtn_gps;
	private Button btn_send;
	/**
	 * Holds the result of the last validation; both validators overwrite it before returning it.
	 */
	private boolean isFieldValid;
	private ProgressDialog mProgressDialog;
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	private Activity mContext;
	/**
	 * Absolute path of the camera output file, set before the camera starts. It is null when the
	 * file could not be created, and onActivityResult then falls back to the returned URI.
	 */
	private String mCurrentPhotoPath;

	private Intent pictureActionIntent;
	/**
	 * The full-size decoded and rotated photo that ImageUploadTask compresses and uploads. A
	 * non-null value is what makes sendEmail upload before mailing.
	 */
	private Bitmap bitmap;
	private ImageUploadTask imageUploadTask;

	/**
	 * Themed images loaded asynchronously. Each selector is applied only once both of its images
	 * have arrived.
	 */
	private Drawable drawableON, drawableOFF,
			drawable_continue_selected, drawableContinueNormal;

	/**
	 * Coordinates are sent as strings and stay "0" until a location fix arrives or GPS is turned
	 * off. sourceType falls back to "M" only until onCreate reads it from the arguments.
	 */
	private String str_lattitude="0", str_longitude="0",sourceType="M";
	/**
	 * Photo name set by the upload task and appended to sourceType in the mail call. It is cleared
	 * after a successful send so the next message doesn't reference an old photo.
	 */
	private String fileName;
	private String imagePath;

	/**
	 * Packs the company, header title, header image URL, source type and bulletin flag into the
	 * arguments, so onCreate can restore them after the fragment is recreated.
	 */
	public static ContactUsFragment getInstance(Company company, String title,
			String titleImgUrl, String sourceType, boolean isFromBulletin) {
		ContactUsFragment mContactUsFragment = new ContactUsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleImgUrl);
		bundle.putString(BundleUtils.KEY_TOOLS_SOURCETYPE, sourceType);
		bundle.putBoolean("isFromBulletin", isFromBulletin);
		mContactUsFragment.setArguments(bundle);

		return mContactUsFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Chooses the album directory strategy by platform level; getAlbumDir later asks it for
		// the folder where camera photos go.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		// str_title, str_title_img_url and mCompany are inherited fields that findViews uses for
		// the header and for the company's feature flags.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			sourceType = bundle.getString(BundleUtils.KEY_TOOLS_SOURCETYPE);
			isFromBulletin = bundle.getBoolean("isFromBulletin");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is built and
		// findViews never runs.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_contactus, container, false);
		findViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after findViews so the autocomplete views exist; it offers the device's account
		// emails and line number as suggestions.
		setEmailds();
		setPhoneNumber();

	}

	private void setPhoneNumber() {

		// Installs the suggestion adapter only when a line number is available, so the phone field
		// otherwise stays a plain text field.
		if (getPhoneNumber() != null && getPhoneNumber().size() > 0) {
			edt_phone.setThreshold(0);
			ArrayAdapter<String> adpater = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getPhoneNumber());
			edt_phone.setAdapter(adpater);
		}

	}

	private void setEmailds() {
		// Installs the suggestion adapter only when at least one account email was found.
		if (getEamilIds() != null && getEamilIds().size() > 0) {
			edt_email.setThreshold(0);
			ArrayAdapter<String> adpater = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getEamilIds());
			edt_email.setAdapter(adpater);
		}
	}

	private void findViews(View view) {
		view.setBackgroundColor(Preferences.getColor(PrefType.APP_BG_COLOR, getActivity()));
	// Lets the base class bind its shared header and search views before the header title is set
	// below.
	findViewInBaseFragment(view);
		fl_photo_pic = (FrameLayout) view.findViewById(R.id.fl_photo_pic);
		img_photo_pic = (ImageView) view.findViewById(R.id.img_photo_pic);
		img_photo_add_remove = (ImageView) view.findViewById(R.id.img_photo_add_remove);

		ll_gps = (LinearLayout) view.findViewById(R.id.ll_gps);
		tooglgBtn_gps = (CheckBox) view.findViewById(R.id.tooglgButton_gps);

		ll_anonymous = (LinearLayout) view.findViewById(R.id.ll_anonymous);
		tooglebtn_anonymous = (CheckBox) view.findViewById(R.id.tooglgButton_anonymous);

		ll_user_info = (LinearLayout) view.findViewById(R.id.ll_contactus_user_info);
		edt_firstname = (EditText) view.findViewById(R.id.edittext_contactus_firstname);
		edt_phone = (AutoCompleteTextView) view.findViewById(R.id.edittext_contactus_phone);
		edt_email = (AutoCompleteTextView) view.findViewById(R.id.edittext_contactus_email);
		edt_subject = (EditText) view.findViewById(R.id.edittext_contactus_subject);
		edt_message = (EditText) view.findViewById(R.id.edittext_contactus_message);
		btn_send = (Button) view.findViewById(R.id.btn_send);

		// Listeners are registered before setChecked(true), so that call goes through
		// onCheckedChanged and starts a location request straight away.
		tooglgBtn_gps.setOnCheckedChangeListener(this);
		tooglebtn_anonymous.setOnCheckedChangeListener(this);
		tooglgBtn_gps.setChecked(true);

		btn_send.setOnClickListener(this);
		fl_photo_pic.setOnClickListener(this);
		// The tag records the photo frame's state: "Add" opens the picker dialog on click, and
		// "Remove" clears the chosen photo.
		fl_photo_pic.setTag("Add");

		hideSearchView();
		setHederTitle(str_title, str_title_img_url);

		if (mCompany != null) {

			// The company flags are strings compared case-insensitively with "true"; any other
			// value hides the section. INVISIBLE keeps its layout space.
			if (!mCompany.isPhotoCapture.toLowerCase(Locale.US).equalsIgnoreCase("true"))
				fl_photo_pic.setVisibility(View.INVISIBLE);

			// When the app_id string resource equals "13", location is always requested and both
			// toggles are hidden, whatever the company flags say.
			if (getString(R.string.app_id).equalsIgnoreCase("13")) {
				getLatitudeAndLongitude();
				ll_anonymous.setVisibility(View.INVISIBLE);
				ll_gps.setVisibility(View.INVISIBLE);
			} else {
				if (!mCompany.isAnonymous.toLowerCase(Locale.US).equalsIgnoreCase("true"))
					ll_anonymous.setVisibility(View.INVISIBLE);

				if (!mCompany.isGeoLocation.toLowerCase(Locale.US).equalsIgnoreCase("true"))
					ll_gps.setVisibility(View.INVISIBLE);
			}
		}

		ImageLoader loader = ImageLoader.getInstance();

		// An empty preference means no themed image is configured, so the default checkbox look is
		// kept.
		if (!Preferences.getString(Preferences.PrefType.OnImg,
				getActivity()).equalsIgnoreCase("")) {

			loader.loadImage(Preferences.getString(Preferences.PrefType.OnImg, getActivity()), Utils.configureOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null && getActivity() != null) {
								drawableON = new BitmapDrawable(getActivity().getResources(), loadedImage);
							}
							// setCheckBoxSelector checks for both images itself, so it doesn't
							// matter which of the two loads finishes first.
							setCheckBoxSelector();
						}
					});
		}

		if (!Preferences.getString(Preferences.PrefType.OffImg, getActivity())
				.equalsIgnoreCase("")) {
			loader.loadImage(Preferences.getString(Preferences.PrefType.OffImg, getActivity()), Utils.configureOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null && getActivity() != null) {
								drawableOFF = new BitmapDrawable(getActivity().getResources(), loadedImage);
							}
							if (drawableOFF != null && drawableON != null) {
								setCheckBoxSelector();
							}
						}
					});
		}

		if (!Preferences.getString(
				Preferences.PrefType.ContinueButton,
				getActivity()).equalsIgnoreCase("")) {
			loader.loadImage(Preferences.getString(Preferences.PrefType.ContinueButton, getActivity()),
					Utils.configureOptions(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							if (getActivity() != null && loadedImage != null) {
								drawableContinueNormal = new BitmapDrawable(getActivity()
												.getResources(), loadedImage);
								setSendButtonSelector();
							}
						}
					});
		}

		// The pressed-state image URL is derived from the normal one by swapping "_n_" for "_s_",
		// so "btn_n_send.png" becomes "btn_s_send.png".
		String url = Preferences.getString(Preferences.PrefType.ContinueButton, getActivity()).replaceAll("_n_", "_s_");
		if (!url.equalsIgnoreCase("")) {
			loader.loadImage(url, Utils.configureOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					if (getActivity() != null && loadedImage != null) {
						drawable_continue_selected = new BitmapDrawable(getActivity()
								.getResources(), loadedImage);
						setSendButtonSelector();
					}
				}
			});
		}
		// The profile values are written before the phone filter is installed on the next line, so
		// a stored number is put in as it is and is not reformatted.
		setFiledFromPreference();

		edt_phone.setFilters(new InputFilter[] { filter });
	}

	protected void setCheckBoxSelector() {
		// Both checkboxes share one checked/unchecked pair, so nothing is applied until both
		// images exist.
		if (drawableOFF != null && drawableON != null) {
			tooglebtn_anonymous.setBackgroundDrawable(Selector
					.getCheckStaeDrawable(drawableON, drawableOFF));

			tooglgBtn_gps.setBackgroundDrawable(Selector
					.getCheckStaeDrawable(drawableON, drawableOFF));
		}
	}

	public void setSendButtonSelector() {
		// Needs both the pressed and the normal image; whichever load callback runs last actually
		// applies the selector.
		if (getActivity() != null && drawable_continue_selected != null
				&& drawableContinueNormal != null) {
			btn_send.setBackgroundDrawable(Selector.setSelectorDrawable(
					drawable_continue_selected, drawableContinueNormal));
		}
	}

	@Override
	public void onClick(View v) {
		// Sending needs a network connection; without one only the error dialog is shown and no
		// validation runs.
		if (v == btn_send) {
			if (NetworkConnection.isNetworkAvailable(getActivity())) {
				sendEmail();
			} else {
				Utils.showNetWorkErrorDialog(getActivity());
			}
		} else if (v == fl_photo_pic) {
			// A "Remove" tag means a photo is set: the add icon and placeholder are restored and
			// the bitmap is recycled, so sendEmail then mails without uploading.
			if (v.getTag().toString().equalsIgnoreCase("Remove")) {
				img_photo_add_remove.setImageBitmap(null);
				img_photo_add_remove.setBackgroundResource(R.drawable.ic_add_photo);
				fl_photo_pic.setTag("Add");

				Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_photo_pick_bg);

				img_photo_pic.setImageBitmap(largeIcon);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			} else {
				showImageSlectionDialog();
			}
		}
	}

	private void sendEmail() {
		// Anonymous mode only needs a subject and sends empty name, phone and email with the
		// anonymous flag "1". Otherwise full validation runs and the typed details go out with
		// "0".
		if (tooglebtn_anonymous.isChecked()) {
			LogUtils.LOGD(LOG_TAG, "anonynus on ");
			if (sendAnonymousMail()) {
				LogUtils.LOGD(LOG_TAG, "anonynus on valid");
				// With a photo, ImageUploadTask runs first and sends the mail itself once the
				// upload succeeds; without one, the mail goes out straight away.
				if (bitmap != null) {
					imageUploadTask = (ImageUploadTask) new ImageUploadTask().execute();
				} else {
					LogUtils.LOGD(LOG_TAG, "anonynus on  with out image");
					sendMailServiceCall(
							mCompany.getEmailId(),
							edt_subject.getText().toString(),
							edt_message.getText().toString(),
							"",
							"",
							"",
							mCompany.getPID(),
							mCompany.getUID(),
							"null",
							str_lattitude,
							str_longitude,
							mCompany.getAddress(),
							"1",
							Preferences.getString(PrefType.DEVICE_ID,
									getActivity()),
							getString(R.string.device_type),
							getString(R.string.app_id));
				}
			}
		} else {
			if (sendValidatMail()) {
				LogUtils.LOGD(LOG_TAG, "anonynus off");
				if (bitmap != null) {
					imageUploadTask = (ImageUploadTask) new ImageUploadTask().execute();
				} else {
					LogUtils.LOGD(LOG_TAG, "anonynus off with out image");
					sendMailServiceCall(
							mCompany.getEmailId(),
							edt_subject.getText().toString(),
							edt_message.getText().toString(),
							edt_firstname.getText().toString(),
							edt_phone.getText().toString(),
							edt_email.getText().toString(),
							mCompany.getPID(),
							mCompany.getUID(),
							"null",
							str_lattitude,
							str_longitude,
							mCompany.getAddress(),
							"0",
							Preferences.getString(PrefType.DEVICE_ID, mContext),
							getString(R.string.device_type),
							getString(R.string.app_id));
				}
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tooglgButton_gps:
			LogUtils.LOGE(LOG_TAG, "gps " + isChecked);
			// Checking starts an asynchronous fix that fills the coordinates later; unchecking
			// resets them to "0" so no earlier position is sent.
			if (isChecked) {
				getLatitudeAndLongitude();
			} else {
				str_lattitude = "0";
				str_longitude = "0";
			}
			break;
		case R.id.tooglgButton_anonymous:
			// Anonymous mode disables the identity fields and greys their container; the text
			// stays in place and is simply not sent.
			if (isChecked) {
				edt_firstname.setEnabled(false);
				edt_phone.setEnabled(false);
				edt_email.setEnabled(false);
				ll_user_info.setBackgroundResource(R.drawable.shape_edittext_disable);
			} else {
				edt_firstname.setEnabled(true);
				edt_phone.setEnabled(true);
				edt_email.setEnabled(true);
				ll_user_info.setBackgroundResource(R.drawable.shape_edittext_bg);
			}
			break;
		default:
			break;
		}
	}

	// get current location
	private void getLatitudeAndLongitude() {
		// Builds a location helper each time it is called. When GPS is enabled, it stores the
		// coordinates as strings once the helper reports it is connected; otherwise it asks the
		// user to enable GPS.
		final LocationWithGooglePlay location_new = new LocationWithGooglePlay(
				getActivity());
		if (location_new.isGpsEnable(getActivity())) {
			location_new.onStart();
			location_new.setOnLocationListener(new OnCustomLocationListener() {
				@Override
				public void onConnected() {
					Location location = location_new.getLocation();
					// A null location leaves the previous coordinates in place, which are "0"
					// unless an earlier fix was stored.
					if (location != null) {
						str_lattitude = location.getLatitude() + "";
						str_longitude = location.getLongitude() + "";
						LogUtils.LOGV(LOG_TAG, "lat :" + str_lattitude + "\n"
								+ "lang : " + str_longitude);
					}
				}

				@Override
				public void onAddress(String country, String state, String city) {
				}
			});
		} else {
			Utils.showDialog(getActivity(), "Please enable GPS");
		}
	}

	private void setPhoneNumberTextChangeListener() {
		edt_phone.addTextChangedListener(new TextWatcher() {
			// mFormatting guards against re-entry, because formatNumber edits the Editable and
			// that fires afterTextChanged again. mAfter is zero for pure deletions, which are left
			// unformatted.
			private boolean mFormatting;
			private int mAfter;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				mAfter = after;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mFormatting) {
					mFormatting = true;

					if (mAfter != 0) {
						PhoneNumberUtils.formatNumber(s,
								PhoneNumberUtils.getFormatTypeForLocale(Locale.US));
					}
					mFormatting = false;
				}
			}
		});
	}

	// get path from uri
	public String getPath(Uri uri) {
		// Resolves a content URI to a file path through the MediaStore DATA column. It returns
		// null when the query gives no cursor, and the gallery branch then uses the URI's own
		// path.
		String[] projection = { MediaColumns.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
		String path = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}

		return path;
	}

	/**
	 * Reads only the image bounds first, then decodes with a power-of-two sample size so both
	 * sides fall below 1024. The result is rotated by getRotatedBitmap and shown as a preview.
	 */
	public void decodeFile(String filePath) {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);

		int IMAGE_MAX_SIZE = 1024;
		// The new size we want to scale to
		final int REQUIRED_SIZE = IMAGE_MAX_SIZE;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves both sides until both are under 1024. A 3000x2000 photo goes to 1500x1000 (scale
		// 2) and then 750x500 (scale 4), so it is decoded at a quarter of its size.
		while (true) {
			if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE)
				break;

			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;

		// Drops the preview's reference before recycling the old photo, so the ImageView never
		// draws a recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			img_photo_pic.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}

		bitmap = BitmapFactory.decodeFile(filePath, o2);
		if (bitmap != null) {
			Bitmap visibleBitmap = getRotatedBitmap(filePath, bitmap);
			// A null preview means the rotation step threw; the tag then stays as it was and an
			// error toast is shown.
			if (visibleBitmap != null) {
				img_photo_add_remove.setImageBitmap(null);
				img_photo_add_remove.setBackgroundResource(R.drawable.ic_remove_photo);
				fl_photo_pic.setTag("Remove");
				img_photo_pic.setImageBitmap(visibleBitmap);
			} else {
				Utils.showAimatedToast("Unknow error, Please try again",
						R.id.mLyout, getActivity());
			}
		}
	}

	/**
	 * Turns the photo upright using its EXIF orientation and stores the upright copy in the bitmap
	 * field for upload. It returns a copy scaled to the placeholder drawable's intrinsic size for
	 * display, or null if any step throws.
	 */
	private Bitmap getRotatedBitmap(String filePath, Bitmap bitmap) {
		Bitmap visible_bitmap = null;
		try {
			Drawable d = getResources().getDrawable(
					R.drawable.ic_photo_pick_bg);
			int h = d.getIntrinsicHeight();
			int w = d.getIntrinsicWidth();
			int roatation = getCameraPhotoOrientation(filePath);
			Matrix matrix = new Matrix();
			matrix.postRotate(roatation);

			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight(), true);
			// Writes the field, not the parameter: the rotated full-size copy is what
			// ImageUploadTask compresses later.
			this.bitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			visible_bitmap = Bitmap.createScaledBitmap(this.bitmap, w, h,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return visible_bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to degrees; a missing tag reads as 1 (normal). Values 3, 6 and
	 * 8 give 180, 90 and 270, and flipped or unreadable values give 0.
	 */
	private int getCameraPhotoOrientation(String filePath) {
		int rotate = 0;
		try {
			ExifInterface exif;
			int orientation;
			exif = new ExifInterface(filePath);
			orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				LogUtils.LOGV("RotateImage", "orientation: " + rotate);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				LogUtils.LOGV("RotateImage", "orientation: " + rotate);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				LogUtils.LOGV("RotateImage", "orientation: " + rotate);
				break;
			default:
				break;
			}
			LogUtils.LOGV("RotateImage", "Exif orientation: " + orientation);
			LogUtils.LOGV("RotateImage", "Rotate value: " + rotate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	private void showImageSlectionDialog() {

		// The positive button opens the gallery and the negative button opens the camera, each
		// with its own request code for onActivityResult.
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(mContext);
		myAlertDialog.setTitle("Upload Pictures Option");
		myAlertDialog.setMessage("How do you want to set your picture?");
		myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								pictureActionIntent = new Intent(
										Intent.ACTION_GET_CONTENT, null);
								pictureActionIntent.setType("image/*");
								pictureActionIntent.putExtra("return-data",
										true);
								// The request is started from whichever fragment the result should
								// reach. When the parent starts it, the result arrives at the
								// parent's onActivityResult.
								if (isFromBulletin) {
									startActivityForResult(pictureActionIntent,
											GALLERY_PICTURE);
									LogUtils.LOGD("isFromBulletin",
											"isFromBulletin : " + isFromBulletin);
								} else {
									getParentFragment()
											.startActivityForResult(
													Intent.createChooser(
															pictureActionIntent,
															"Select Picture"),GALLERY_PICTURE);
								}

							}
						});

		myAlertDialog.setNegativeButton("Camera",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						pictureActionIntent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// If the output file can't be created, the camera still starts without
						// EXTRA_OUTPUT, and mCurrentPhotoPath is nulled so the result handler
						// reads the returned URI instead.
						try {
							File f = setUpPhotoFile();
							mCurrentPhotoPath = f.getAbsolutePath();
							pictureActionIntent.putExtra(
									android.provider.MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(f));
						} catch (IOException e) {
							e.printStackTrace();
							mCurrentPhotoPath = null;
						}
						if (isFromBulletin) {
							startActivityForResult(pictureActionIntent,
									CAMERA_PICTURE);
						} else {
							getParentFragment()
									.startActivityForResult(
											pictureActionIntent,
											CAMERA_PICTURE);
						}

					}
				});
		myAlertDialog.show();
	}

	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();

		return f;
	}

	/**
	 * Builds a name like IMG_<yyyyMMdd_HHmmss>_ and lets createTempFile add a unique part and
	 * ".jpg". A null album directory makes createTempFile use the system temp directory.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				albumF);
		return imageF;
	}

	/**
	 * Returns the app-named album directory, creating it if needed. It returns null when external
	 * storage isn't mounted or the directory can't be created.
	 */
	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			LogUtils.LOGI(LOG_TAG, "creating directory>>>>>>>>>>>>>>>>>");
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			LogUtils.LOGI(LOG_TAG, "creating directory>>>>>>>>>>>>>>>>>"+ storageDir.getAbsolutePath());

			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so exists() tells
				// the two cases apart, and only a real failure returns null.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						LogUtils.LOGI(LOG_TAG,"failed to create directory>>>>>>>>>>>>>>>>>");
						return null;
					}
				}
			}
		} else {
			LogUtils.LOGI(LOG_TAG, ">>>External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	private String getAlbumName() {
		return getString(R.string.app_name);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored and any current photo stays in place.
		if (resultCode == Activity.RESULT_OK) {
			Uri imageUri;
			switch (requestCode) {
			case GALLERY_PICTURE:
				LogUtils.LOGI(LOG_TAG, "INSIDE GALLERY PICTURE>>>>>>>>>>>>>>>>>>>>");
				Uri selectedImageUri = data.getData();
				try {
					
					String filemanagerstring = selectedImageUri.getPath();
					String selectedImagePath =getPath(selectedImageUri);
					String filePath = null;
					// The MediaStore path comes first; the raw URI path is the fallback for
					// file-manager URIs that have no DATA column.
					if (selectedImagePath != null) {
						filePath = selectedImagePath;
					} else if (filemanagerstring != null) {
						filePath = filemanagerstring;
					} else {
						Utils.showAimatedToast("Unknown path", R.id.mLyout,
								mContext);
					}
					// The old photo is released before decoding. If no path was found, the bitmap
					// stays null, so the mail goes out without an upload.
					if (bitmap != null && !bitmap.isRecycled()) {
						img_photo_pic.setImageBitmap(null);
						bitmap.recycle();
						bitmap = null;
					}
					if (filePath != null) {
						decodeFile(filePath);
					} else {
						bitmap = null;
					}

				} catch (Exception e) {
					Toast.makeText(mContext, "Internal error",
							Toast.LENGTH_LONG).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}
				break;
			case CAMERA_PICTURE:
				LogUtils.LOGI(LOG_TAG, "INSIDE CAMERAPICTURE>>>>>>>>>>>>>>>>>>>>");
				// A stored path means the camera wrote into the file from createImageFile.
				// Otherwise the photo is looked up through the URI the camera returned, if there
				// is one.
				if (mCurrentPhotoPath != null) {
					decodeFile(mCurrentPhotoPath);
				} else {
					if (data != null) {
						imageUri = data.getData();
						String filePath = getPath(imageUri);
						if (bitmap != null && !bitmap.isRecycled()) {
							img_photo_pic.setImageBitmap(null);
							bitmap.recycle();
							bitmap = null;
						}
						if (filePath != null) {
							decodeFile(filePath);
						} else {
							bitmap = null;
						}
					}
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Collects the names of device accounts that look like email addresses. It returns null when
	 * the device has no accounts, and possibly an empty list when none match.
	 */
	public ArrayList<String> getEamilIds() {
		ArrayList<String> emailsIds = null;
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity()).getAccounts();
		if (accounts.length > 0) {
			emailsIds = new ArrayList<String>();
		}

		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				emailsIds.add(account.name);
			}
		}
		return emailsIds;
	}

	/**
	 * Returns a one-item list holding the SIM's line number, or null when the line number is null
	 * or empty.
	 */
	private ArrayList<String> getPhoneNumber() {
		ArrayList<String> phoneNumbersList = null;
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		if (number != null && number.length() > 0) {
			phoneNumbersList = new ArrayList<String>();
			phoneNumbersList.add(number);
		}
		return phoneNumbersList;
	}

	/**
	 * Anonymous sends only need a non-empty subject; an empty one shows an alert and returns
	 * false.
	 */
	public boolean sendAnonymousMail() {
		if (edt_subject.getText().toString().equalsIgnoreCase("")) {
			showAlert("Please enter subject.");
			isFieldValid = false;
		} else {
			isFieldValid = true;
		}

		return isFieldValid;
	}

	/**
	 * Forwards pUserName, mobileNumber, contactEmailID, pIsAnonymous and pDeviceID from its
	 * arguments. The subject, body, company fields and coordinates are read straight from the
	 * views and fields, and sourceType gains the uploaded photo name when one exists.
	 */
	private void sendMailServiceCall(String pToEmailID, String pSubject, String pBody,
									 String pUserName, String mobileNumber, String contactEmailID,
									 String pProfileID, String pUserID, String pPhotoBytes,
									 String pLatitude, String pLongitude, String pAddress,
									 String pIsAnonymous, String pDeviceID, String pDeviceType,
									 String pAppID) {
		LogUtils.LOGE("sendMailServiceCall", "sendMailServiceCall");
		String tempSourceType = sourceType;
		// With fileName "<stamp>.jpg" and sourceType "M", the server receives "M,<stamp>.jpg".
		if(fileName != null && !fileName.equals("")){
			tempSourceType = new StringBuilder().append(sourceType).append(",").append(fileName).toString();
		}
		// The dialog is kept in a field so sendNetworkCallback can close it when the result or
		// failure arrives.
		mProgressDialog = ProgressDialog.show(mContext, "Sending mail", "Please wait...");
		SoapServiceManager sendMailService = SoapServiceManager.getInstance(mContext);
		sendMailService.sendMail(mCompany.getEmailId(),
				edt_subject.getText().toString(),
				edt_message.getText().toString(), pUserName, mobileNumber,
				contactEmailID, mCompany.getPID(), mCompany.getUID(),
				"null", tempSourceType, str_lattitude, str_longitude,
				mCompany.getAddress(), pIsAnonymous,
				pDeviceID, getString(R.string.device_type),
				getString(R.string.app_id),
				Installation.id(mContext),
				sendNetworkCallback);

	}

	/**
	 * Checks run in order and stop at the first failure: name non-empty, then phone or email
	 * present, then subject present, then email format and phone length. A phone must be empty or
	 * exactly 14 characters after trimming, which matches the filter's "(555) 123-4567" shape.
	 */
	public boolean sendValidatMail() {
		if (!isValidateName(edt_firstname.getText().toString())) {
			isFieldValid = false;
			if (edt_firstname.getText().toString().equals("")) {
				showAlert("Please Enter name.");
			} else {
				showAlert("Please Enter valid name.");
			}
		} else if (edt_phone.getText().toString().equals("")&& edt_email.getText().toString().equals("")) {
			showAlert("Please enter email or phone number.");
			isFieldValid = false;
		} else if (!edt_subject.getText().toString().equalsIgnoreCase("")) {
			if (edt_email.getText().toString().equalsIgnoreCase("")) {
				if (edt_phone.getText().toString().trim().length() == 14|| edt_phone.getText().toString().trim().length() == 0) {
					isFieldValid = true;
				} else {
					showAlert("Please enter valid phone number.");
					isFieldValid = false;
				}
			} else {
				if (Validation.isEmailAddress(edt_email, true)) {
					if (edt_phone.getText().toString().trim().length() == 14|| edt_phone.getText().toString().trim().length() == 0) {
						isFieldValid = true;
					} else {
						isFieldValid = false;
						showAlert("Please enter valid phone number.");
					}
				} else {
					isFieldValid = false;
					showAlert("Please enter valid email.");
				}
			}
		} else {
			isFieldValid = false;
			showAlert("Please enter subject.");
		}

		return isFieldValid;
	}

	/**
	 * Closes the progress dialog, then reads the SendEmailResult property from the SOAP reply. A
	 * null result, or a short value other than SUCCESS, is shown as a failure.
	 */
	NetworkCallback<Object> sendNetworkCallback = new NetworkCallback<Object>() {
		@Override
		public void onSuccess(Object result) {
			if (mProgressDialog != null) {
				LogUtils.LOGD(LOG_TAG, "mDialog not null");
			} else {
				LogUtils.LOGD(LOG_TAG, "mDialog null");
			}
			mProgressDialog.cancel();

			if (result != null) {
				SoapObject sobj = (SoapObject) result;
				if (sobj.hasProperty("SendEmailResult")) {
					Object SendEmailResult = sobj
							.getProperty("SendEmailResult");

					// A value longer than 7 characters is taken as a server message and shown as
					// HTML text. "SUCCESS" is exactly 7 characters, so it goes to the short
					// branch.
					if (SendEmailResult.toString().length() > 7) {
						showAlert(Utils.getHtmlText(SendEmailResult.toString()));
					} else {
						if (SendEmailResult.toString().equalsIgnoreCase(
								"SUCCESS")) {
							showAlert("Message sent successfully.");
							// After success the photo name is cleared and so are the subject,
							// message and photo, while the name, phone and email stay for the next
							// message.
							fileName = "";
							clearAllFields();
						} else {
							showAlert("Message not sent successfully.");
						}
					}

				}
			} else {
				showAlert("Message not sent successfully.");
			}
		}

		@Override
		public void onFailure(String errorMessge) {
			if (mProgressDialog != null)
				mProgressDialog.cancel();
			showAlert("" + errorMessge);
		}

		@Override
		public void onRunable(Runnable r) {}
	};

	public void showAlert(String msg) {
		Utils.showDialog(mContext, msg);
	}

	/**
	 * The only rule is a non-empty string; whitespace-only names pass.
	 */
	private boolean isValidateName(String name) {
		if (name.length() > 0)
			return true;
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling with interrupt stops an upload in progress when the fragment leaves the
		// screen, so onPostExecute won't send mail for a form that is no longer shown.
		if (imageUploadTask != null) {
			imageUploadTask.cancel(true);
		}
		imageUploadTask = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageUploadTask != null) {
			imageUploadTask.cancel(true);
		}
		imageUploadTask = null;

		LogUtils.LOGV("contactus", "onDestroy");

	}

	/**
	 * Uploads the current bitmap as a multipart POST, showing a progress dialog. On a 200 response
	 * it sends the mail with the same fields as sendEmail, and on any other outcome it only shows
	 * a toast.
	 */
	class ImageUploadTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "Uploading photo","Please wait...", true);
		}

		@Override
		protected String doInBackground(Void... unsued) {
			String sResponse = null;
			try {
				LogUtils.LOGE(LOG_TAG, "sending image");
				Date timestamp = new Date();
				String s = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(timestamp);
				// The timestamp name is written to the shared field here, so sendMailServiceCall
				// can later append it to the source type.
				fileName = s + ".jpg";
				Log.i("Timestamp", fileName);
				// The handler receives the photo name and the company PID as query parameters, so
				// the name matches the one in the mail.
				imagePath = System.getProperty("uspdhub.server", "http://www.service-host.example") + "/mobile/m_service/handler.ashx?PhotoCaption="+ fileName+ "&PID="+ mCompany.PID;
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(imagePath);
				MultipartEntity multiPartEntity = new MultipartEntity();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// JPEG at quality 100 from the rotated full-size bitmap; the upload's size
				// therefore depends on the sample size decodeFile chose.
				bitmap.compress(CompressFormat.JPEG, 100, bos);
				byte[] data = bos.toByteArray();
				ByteArrayBody byteArrayBody = new ByteArrayBody(data,"image/jpeg", "image.jpg");
				multiPartEntity.addPart("uploaded", byteArrayBody);
				httpPost.setEntity(multiPartEntity);
				HttpResponse response = httpClient.execute(httpPost,localContext);
				// The photo counts as uploaded only when the handler answers 200 OK.
				if (response.getStatusLine().getStatusCode() == 200)
					sResponse = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}
			return sResponse;
		}

		@Override
		protected void onProgressUpdate(Void... unsued) {

		}

		@Override
		protected void onPostExecute(String sResponse) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// A null response covers both a non-200 status and an exception in doInBackground;
				// in either case no mail is sent.
				if (sResponse == null) {
					LogUtils.LOGE("scsss", "photo not uploaded");
					Utils.showToast(mContext, " Photo not uploaded successfully");

				} else {
					// The reference is dropped before mailing so the next send won't upload the
					// same photo again.
					bitmap = null;
					if (tooglebtn_anonymous.isChecked()) {
						sendMailServiceCall(
								mCompany.getEmailId(),
								edt_subject.getText().toString(),
								edt_message.getText().toString(),
								"",
								"",
								"",
								mCompany.getPID(),
								mCompany.getUID(),
								"null",
								str_lattitude,
								str_longitude,
								mCompany.getAddress(),
								"1",
								Preferences.getString(
										PrefType.DEVICE_ID,
										mContext),
								getString(R.string.device_type),
								getString(R.string.app_id));

					} else {
						sendMailServiceCall(
								mCompany.getEmailId(),
								edt_subject.getText().toString(),
								edt_message.getText().toString(),
								edt_firstname.getText().toString(),
								edt_phone.getText().toString(),
								edt_email.getText().toString(),
								mCompany.getPID(),
								mCompany.getUID(),
								"null",
								str_lattitude,
								str_longitude,
								mCompany.getAddress(),
								"0",
								Preferences.getString(
										PrefType.DEVICE_ID,
										mContext),
								getString(R.string.device_type),
								getString(R.string.app_id));

					}
				}
			} catch (Exception e) {
				Utils.showToast(mContext, "" + e.getMessage());
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}

		}
	}

	/**
	 * Clears only the message content and photo: the subject and message text, the add icon, the
	 * "Add" tag and the placeholder preview. The identity fields are kept.
	 */
	public void clearAllFields() {
		edt_message.setText("");
		edt_subject.setText("");
		img_photo_add_remove.setImageBitmap(null);
		img_photo_add_remove.setBackgroundResource(R.drawable.ic_add_photo);
		fl_photo_pic.setTag("Add");
		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_photo_pick_bg);

		img_photo_pic.setImageBitmap(largeIcon);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

	}
	
	/**
	 * Formats typed phone digits as "(555) 123-4567" by where they land. At dstart 0 it prefixes
	 * "(", at 3 it appends ") ", at 5 or 9 it prefixes "-", and from 14 on it rejects input.
	 * Non-digit first characters are dropped, and null keeps the input as typed.
	 */
	InputFilter filter = new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,
	            Spanned dest, int dstart, int dend) {
	          // An empty source is a deletion and is always allowed.
	          if (source.length() > 0) {
	            if (!Character.isDigit(source.charAt(0)))
	              return "";
	            else if(dstart == 3)
	              return source + ") ";
	            else if(dstart == 0)
	              return "(" + source;
	            else if(dstart == 5 || dstart == 9)
	              return "-" + source;
	            else if(dstart >=14 )
	              return "";
	          }
	          return null;
	        }
	};
	
	/**
	 * Prefills the identity fields from the stored profile so returning users don't retype them.
	 */
	private void setFiledFromPreference() {
		edt_firstname.setText(Preferences.getString(PrefType.MYPROFILE_NAME, getActivity()));
		edt_email.setText(Preferences.getString(PrefType.MYPROFILE_EMAIL, getActivity()));
		edt_phone.setText(Preferences.getString(PrefType.MYPROFILE_PHONENUMBER, getActivity()));
		
	}
	
}
