/*
 * Builds each pager page in code: a black FrameLayout holding the photo and, when there is one, a
 * caption over it. The image loads asynchronously through the shared image loader. The page view
 * itself is the key object that instantiateItem returns, which is why isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevo.uspdhub.models.Photo;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One full-screen page per photo: the image, fitted to the screen, with its caption at the
 * bottom when it has one.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<Photo> photos;

	public ImagePagerAdapter(Context context, List<Photo> photos) {
		mContext = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Photo photo = photos.get(position);
		FrameLayout page = new FrameLayout(mContext);
		page.setBackgroundColor(Color.BLACK);
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.addView(image);
		// Loads asynchronously into the view with the app's shared display options; needs the
		// loader that the application sets up in its onCreate.
		ImageLoader.getInstance().displayImage(photo.getPhotoPath(), image, Utils.configureOptions());
		// A null or empty caption adds no overlay, so the image fills the page.
		if (photo.getCaption() != null && photo.getCaption().length() > 0) {
			TextView caption = new TextView(mContext);
			caption.setText(Utils.getHtmlText(photo.getCaption()));
			caption.setTextColor(Color.WHITE);
			// Half-transparent black (ARGB alpha 0x80) behind the white caption text.
			caption.setBackgroundColor(0x80000000);
			page.addView(caption, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
