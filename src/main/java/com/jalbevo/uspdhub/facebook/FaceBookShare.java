/*
 * Posts a link to the user's Facebook feed. openFB builds the Facebook client and restores a saved
 * session, then either posts at once or starts a login. FbLoginDialogListener saves the new
 * session and then posts or restarts openFB. postToFacebook shows a progress dialog and sends an
 * asynchronous POST to me/feed. WallPostListener moves the response onto the Handler's thread,
 * where it closes the dialog and toasts the outcome.
 */
package com.jalbevo.uspdhub.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.jalbevo.uspdhub.utils.Utils;

import org.json.JSONObject;

public class FaceBookShare {
	private Activity mContext;

	private ProgressDialog mProgress;
	
	/**
	 * A Handler built with no Looper argument binds to the constructing thread. The object must
	 * therefore be built on the UI thread, so that WallPostListener can touch the dialog and show
	 * toasts.
	 */
	private Handler mRunOnUi = new Handler();
	Facebook mFacebook;
	private String message;
	private String name;
	private String caption;
	private String link;
	private String description;
	private String picture_Url;
	private String app_id;

	public FaceBookShare(Activity context,String message,String name,String caption,String link,String description,String picture_url,String app_id) {
		
		this.message=message;
		this.name=name;
		
		this.caption=caption;
		this.link=link;
		this.description=description;
		this.picture_Url=picture_url;
		this.mContext=context;
		this.app_id=app_id;
		
	}
	public void openFB(){
		 mProgress=new ProgressDialog(mContext);
		 
		 mFacebook = new Facebook(app_id);	
		 SessionStore.restore(mFacebook,mContext);
		 if(!mFacebook.isSessionValid()){
			 mFacebook.authorize(mContext,Utils.FB_PERMISSIONS , -1, new FbLoginDialogListener());
		 }else{
			 postToFacebook();
		 }
	 }
	/**
	 * Uses mProgress and mFacebook, which openFB creates, so it must run only after openFB. The
	 * request carries the name, link and description.
	 */
	public void postToFacebook(){
		 mProgress.setMessage("Posting ...");
		 mProgress.show();
		 AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
		 
			Bundle params = new Bundle();
		
		params.putString("name",name);
		params.putString("link", link);
		params.putString("description", description);
		mAsyncFbRunner.request("me/feed",
				 				params, 
				 				"POST", 
				 				new WallPostListener());
	 }
	private final class FbLoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			SessionStore.save(mFacebook, mContext);
			if(mFacebook.isSessionValid()){
				postToFacebook();
			}else{
				// If the session is still invalid after login, the whole flow restarts and shows
				// the login again.
				openFB();	
			} 
		} 
		@Override
		public void onFacebookError(FacebookError error) {
			Toast.makeText(mContext, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		} 
		@Override
		public void onError(DialogError error) {
			Toast.makeText(mContext, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		} 
		@Override
		public void onCancel() {
			
		} 
	}

	private final class WallPostListener extends BaseRequestListener {
		
		@Override
		public void onComplete(final String response) {
			mRunOnUi.post(new Runnable() {
				
				@Override
				public void run() {
					mProgress.cancel();
					Log.v("response", ""+response);
					JSONObject json;
					try {
						// Any response containing the text "error" is parsed as JSON and its error
						// object is shown. A parse failure is caught and only printed, with no
						// toast.
						if(response.contains("error")){
							json = new JSONObject(response).getJSONObject("error");
							Toast.makeText(mContext, json.toString(), Toast.LENGTH_SHORT).show();
						}else{
							
							Toast.makeText(mContext, "Message posted on Facebook.", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}   
	}
}
