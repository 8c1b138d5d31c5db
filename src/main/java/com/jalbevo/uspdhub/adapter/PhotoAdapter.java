/*
 * Binds Photo items to FrameLayout rows that show the photo through Universal Image Loader, with
 * an optional HTML caption. getView inflates a row or reuses one, keeps its children in a
 * ViewHolder, shows or hides the caption, and then starts an asynchronous image load into the
 * row's ImageView. The list constructor builds the display options used for that load.
 * ImageLoader.getInstance() is a shared singleton, so it must be initialised with a configuration
 * before the first row is shown.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Photo;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter<Photo> {

	private LayoutInflater mInflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	 DisplayImageOptions options ;
	public PhotoAdapter(Context context, List<Photo> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
	    // resetViewBeforeLoading clears a recycled row's old photo before the new one arrives, and
	    // EXACTLY decodes to the target view size. RGB_565 uses 2 bytes per pixel instead of 4,
	    // halving bitmap memory. EXIF orientation is applied, and each image fades in over 300 ms.
	    options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
	
	/**
	 * Builds no display options, so options stays null for adapters made with this constructor.
	 */
	public PhotoAdapter(Context context, Photo obj[]) {
		super(context, 0, obj);
		mInflater = LayoutInflater.from(context);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			final View view = mInflater.inflate(R.layout.photo_list_item,parent, false);
			vh = ViewHolder.create((FrameLayout) view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
	
		final Photo item = getItem(position);
		// An empty caption hides the label with INVISIBLE, which keeps its space in the row,
		// rather than GONE; any other caption is shown as HTML.
		if(!item.getCaption().equalsIgnoreCase("")){
			vh.imageViewPhotoCaption.setVisibility(View.VISIBLE);
			vh.imageViewPhotoCaption.setText(Utils.getHtmlText(item.getCaption()));
		} else
			vh.imageViewPhotoCaption.setVisibility(View.INVISIBLE);
		// Starts the load and returns at once; the bitmap is set on the ImageView when decoding
		// finishes.
		imageLoader.displayImage(item.getPhotoPath(), vh.imageViewPhotoItem, options);
		return vh.rootView;
	
	}

	/**
	 * The ViewHolder used to cache the views of an item in the list.
	 */
	private static class ViewHolder {
		public final FrameLayout rootView;
		public final ImageView imageViewPhotoItem;
		public final TextView imageViewPhotoCaption;
		public final ProgressBar progressBarPhotoItem;

		private ViewHolder(FrameLayout rootView, ImageView imageViewPhotoItem,
				TextView imageViewPhotoCaption,ProgressBar progressBarPhotoItem) {
			this.rootView = rootView;
			this.imageViewPhotoItem = imageViewPhotoItem;
			this.imageViewPhotoCaption = imageViewPhotoCaption;
			this.progressBarPhotoItem=progressBarPhotoItem;
		}

		public static ViewHolder create(FrameLayout rootView) {
			ImageView imageViewPhotoItem = (ImageView) rootView
					.findViewById(R.id.imageView_photo_item);
			TextView imageViewPhotoCaption=(TextView)rootView.findViewById(R.id.imageView_photo_caption);
			ProgressBar progressBarPhotoItem=(ProgressBar)rootView.findViewById(R.id.progressBar_photo_item);
			return new ViewHolder(rootView, imageViewPhotoItem,
					imageViewPhotoCaption,progressBarPhotoItem);
			
		}
	}
}
