/*
 * Shows a help image with a "don't show again" checkbox. onCreate picks the help type from the
 * launching intent and asks the database manager for that help content. The result comes back
 * through onQueryCompleted, which loads the content string as an image and hides the spinner once
 * the image arrives. Ticking the checkbox stores a don't-show flag for either the search help or
 * the home help, chosen by the same help type.
 */
package com.jalbevo.uspdhub.dialogfragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.HelpContent;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SearchHelpContentActivity extends Activity implements
		View.OnClickListener,DbQueryCallback<Object>,CompoundButton.OnCheckedChangeListener {
	private CheckBox checkBoxHelpcontent;
	private Button buttonClose;
	private ImageView imageView;
	/**
	 * Defaults to the search help. onCreate switches it to "HomeHelp" when the intent extras hold
	 * a "HomeHelp" key, whatever that key's value is, and onCheckedChanged reads it to pick the
	 * preference.
	 */
	String helpType="SearchHelp";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help_content);
		findViews();
		if(getIntent().getExtras().containsKey("HomeHelp")){
			helpType="HomeHelp";
		}
		DatabaseQueryManager databaseQueryManager=DatabaseQueryManager.getInstance(this);
		databaseQueryManager.fetchHelpContent(Constants.FETCH_HELP_CONTENT, this,helpType);

	}

	private void findViews() {
		checkBoxHelpcontent=(CheckBox)findViewById(R.id.checkBox_helpcontent);
		buttonClose=(Button)findViewById(R.id.button_close);
		imageView=(ImageView)findViewById(R.id.imageView_HelpContent);
		buttonClose.setOnClickListener(this);
		checkBoxHelpcontent.setOnCheckedChangeListener(this);
		findViewById(R.id.textView_checkbok_helpcontent).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick toggles the box and fires onCheckedChanged, so a tap on the label
				// saves the preference exactly as a tap on the box does.
				checkBoxHelpcontent.performClick();
				
			}
		});

	}



	@Override
	public void onClick(View v) {
		if(v==buttonClose){
			finish();			
		}

	}

	@Override
	public void onQueryCompleted(int requestCode, Object object) {
		if(object!=null && object instanceof HelpContent){
			HelpContent helpContent=(HelpContent) object;
			imageView.setVisibility(View.VISIBLE);
			// The content string is passed as an image URI. The progress bar is hidden only in
			// onLoadingComplete, so it stays visible if the image load fails.
			ImageLoader.getInstance().displayImage(helpContent.getHtmlContent(), imageView, Utils.configureOptions(),new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					findViewById(R.id.progressBar_help_content).setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	@Override
	public void onQueryResultsFailed(int requestCode, String message) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtils.LOGV("HELP_CONTENT_DONT_SHOW", isChecked+"");
		// Matched case-insensitively, and any other type writes the home flag. Each toggle
		// overwrites the stored value with the current checked state.
		if(helpType.equalsIgnoreCase("SearchHelp"))
			Preferences.add(Preferences.PrefType.HELP_CONTENT_DONT_SHOW_SEARCH, isChecked, this);
		else
			Preferences.add(Preferences.PrefType.HELP_CONTENT_DONT_SHOW_HOME, isChecked, this);
	}
}
