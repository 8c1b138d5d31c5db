/*
 * Builds a "Share Via" dialog that posts an item to Facebook or Twitter. newInstance stores the
 * title, description, url and type in the arguments. onCreateDialog reads them back, passes the
 * title and description through Utils.getHtmlText, and wires the two rows to shareViaFB and
 * shareViaTwitter, each of which logs a share event before posting. The dialog is dismissed after
 * either row is tapped or Cancel is pressed.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.facebook.FaceBookShare;
import com.jalbevo.uspdhub.twitter.Twitt_Sharing;
import com.jalbevo.uspdhub.utils.FlurryUtils;
import com.jalbevo.uspdhub.utils.Utils;

public class ShareDialogFragments  extends DialogFragment{
	private final String TAG = "MyShareDialogFragments";
	/**
	 * Values are passed through setArguments so that they survive when the system recreates the
	 * fragment.
	 */
	public static ShareDialogFragments newInstance(String title,String description,String url,String type) {
		ShareDialogFragments frag = new ShareDialogFragments();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("description", description);
		args.putString("url", url);
		args.putString("type", type);
		frag.setArguments(args);
		return frag;
	}
	@Override
 	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must have been set through newInstance; getArguments() is dereferenced without
		// a check.
		final String title = Utils.getHtmlText(getArguments().getString("title"));
		final String description = Utils.getHtmlText(getArguments().getString("description"));
		final String url = getArguments().getString("url");
		final String type = getArguments().getString("type");
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share_dialog, null);
		((LinearLayout)v.findViewById(R.id.ll_facebook)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 shareViaFB(title, description, url, type);
				 // Dismissed right after the share call returns, whether or not the share
				 // succeeded.
				 dismiss();
			}
		});
		((LinearLayout)v.findViewById(R.id.ll_twitter)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareViaTwitter(title, description, url, type);
				dismiss();
			}
		});
		shareInPinterest(v, title, description, url, type);
		return new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_menu_share)
		.setTitle("Share Via")
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		}
				)
				.setView(v).create();
		
	}

	private void shareInPinterest(View v,String title,String description,String url,String type) {
		
	}

	protected void shareViaTwitter(String title,String description,String url,String type) {
		FlurryUtils.createShareEvent("TWITTER", type, title);
		// Any exception from trimming or Twitter sharing, including one from a null type or url,
		// is caught and only printed.
		try
		{
			// Bulletin items send only the title and url, untrimmed; all other types add the
			// description and are trimmed.
			if (!type.equalsIgnoreCase("bulletin")) {
				// Shorten the post so that it fits into a tweet together with the url
				int len = 138 - url.length();
				String twitterpost = title+"\n"+ description;
				// Example: a 40-character url gives len 98 and a limit of 89. A longer post is cut
				// to 89 characters, then back to its last space, and ".." is appended. For a url
				// of 130 characters or more, Math.max keeps the cut at 0, so the post becomes just
				// "..".
				if(twitterpost.length() > len-9) {
					twitterpost = twitterpost.substring(0,Math.max(0,len-9));
					// Only a cut post loses its last, possibly partial, word.
					int lastSpace = twitterpost.lastIndexOf(" ");
					// When a cut post has no space after index 0, the hard cut is kept.
					if (lastSpace > 0) {
						twitterpost = twitterpost.substring(0,lastSpace);
					}
					twitterpost = twitterpost +"..";
				}

				// A new sharing object is built for each share, using the consumer key, secret and
				// callback URL from string resources.
				Twitt_Sharing twitt=new Twitt_Sharing(getActivity(), getString(R.string.consumer_key),getString(R.string.secret_key),getString(R.string.callback_url));
				twitt.shareToTwitter(twitterpost+ "\n" +url);

			}else {
				Twitt_Sharing twitt=new Twitt_Sharing(getActivity(), getString(R.string.consumer_key),getString(R.string.secret_key),getString(R.string.callback_url));
				twitt.shareToTwitter(title+ "\n" +url);
			}

		}  catch(Exception e) {e.printStackTrace();}
	}
	



	protected void shareViaFB(String title,String description,String url,String type){
		FlurryUtils.createShareEvent("FACEBOOK", type, title);
		// Passes the title, url and description with the Facebook app id from resources; the
		// remaining positions get empty strings.
		FaceBookShare share = new FaceBookShare(getActivity(),"", title, "", url, description, "", getString(R.string.facebook_app_id));
		share.openFB();
		
	}
	
	
	
}
