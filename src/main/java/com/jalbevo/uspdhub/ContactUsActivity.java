/*
 * A full-screen contact screen. It paints the background with the stored app color, hides the
 * action bar on API 11 and later, and shows a black-tinted back arrow whose row closes the
 * activity. From the intent extras it reads a `Company` plus the tool title, image URL and source
 * type, and hands them all to a `ContactUsFragment` placed in the contact container.
 */
package com.jalbevo.uspdhub;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.ContactUsFragment;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.ui.ColorTransformation;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.squareup.picasso.Picasso;

public class ContactUsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contactus);

		findViewById(R.id.container_contactus).setBackgroundColor(
				Preferences.getColor(PrefType.APP_BG_COLOR, this));
		// `getActionBar` exists only from API 11, so older devices skip both action bar calls.
		if (Build.VERSION.SDK_INT >= 11) {
			getActionBar().hide();
		}

		ImageView imageView_back = (ImageView) findViewById(R.id.image_view_contacus_back);

		// Picasso loads the drawable and runs it through `ColorTransformation` with black before
		// setting it into the back arrow's view.
		Picasso.with(this)
				.load(R.drawable.ic_back)
				.transform(
						new ColorTransformation(getResources().getColor(
								android.R.color.black))).into(imageView_back);

		findViewById(R.id.ll_contacus_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		Bundle bundle = getIntent().getExtras();
		// With no extras, the screen shows only the background and the back row. No fragment is
		// added.
		if (bundle != null) {

			// After a restore, the fragment manager re-adds the existing `ContactUsFragment`.
			// Adding another here would stack a second copy in the same container.
			if (savedInstanceState == null) {
				Company company = (Company) bundle
						.getParcelable(BundleUtils.KEY_COMPANY);
				if (Build.VERSION.SDK_INT >= 11)
					getActionBar().setTitle(Html.fromHtml(company.getPName()));
				// The final `true` is passed through unchanged to `ContactUsFragment.getInstance`
				// along with the four values from the extras.
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container_contactus,
								ContactUsFragment.getInstance(
										company,
										bundle.getString(BundleUtils.KEY_TOOLS_TITLE),
										bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL),
										bundle.getString(BundleUtils.KEY_TOOLS_SOURCETYPE),
										true)).commit();
			}

		}
	}


    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
