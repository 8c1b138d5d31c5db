/*
 * Binds Company search results to rows in one of two shapes. A short-logo row shows a square logo,
 * the name, the address and a city line; a long-logo row shows only a wide logo. getView inflates
 * a row or reuses one via a ViewHolder and loads the add-button image from the stored SUBAPP_ADD
 * URL with Picasso. It then picks the shape and the visible parts from the company's string flags,
 * each compared case-insensitively with "true". Logos load through Universal Image Loader with
 * options from configureOptions, built once in the constructor.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<Company> {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Read from preferences once in the constructor; an empty value skips the arrow image load,
	 * leaving what the layout shows.
	 */
	private String addButtonUrl="";
	private Context context;
	public SearchAdapter(Context context, List<Company> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);			
		this.context=context;
		addButtonUrl =Preferences.getString(Preferences.PrefType.SUBAPP_ADD, context);
		// A shared singleton; it must already be initialised before getView calls displayImage.
		imageLoader = ImageLoader.getInstance();
		options = configureOptions();
	}
	
	/**
	 * The transparent placeholder is shown while a logo loads, so a recycled row shows no previous
	 * logo. Caching in memory and on disk lets logos reappear without a network fetch when
	 * scrolling back.
	 */
	private DisplayImageOptions configureOptions() {
		
	return	new DisplayImageOptions.Builder() 
		.showImageOnLoading(android.R.color.transparent) 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.build(); 
	
	
}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			final View view = mInflater.inflate(R.layout.search_list_item,parent, false);
			vh = ViewHolder.create((LinearLayout) view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
	
		final Company item = getItem(position);
		if(!addButtonUrl.equalsIgnoreCase("")) {
			Picasso.with(context)
			.load(addButtonUrl)
		.into(vh.img_search_arrow);
		}
		
		// Both branches set the visibility of all five swapped views, so a row recycled from the
		// other shape keeps no stale views showing. The flags are strings, so "True" or "TRUE"
		// also match, while a null flag throws NullPointerException.
		if(item.getIsShortLogo().toLowerCase().equalsIgnoreCase("true")) {
			vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
			vh.tv_search_comapay_city.setVisibility(View.VISIBLE);
			vh.tv_search_company_title.setVisibility(View.VISIBLE);
			vh.img_profile_logo.setVisibility(View.VISIBLE);
			vh.img__long_logo.setVisibility(View.GONE);
			if(item.getIsPName().toLowerCase().equalsIgnoreCase("true")) {
				// Turning "&amp;" into "&" before HTML parsing makes double-escaped text such as
				// "&amp;amp;" show as "&".
				vh.tv_search_company_title.setText(Utils.getHtmlText(item.getPName().trim().replace("&amp;", "&")));
				vh.tv_search_company_title.setVisibility(View.VISIBLE);
			}else 
				vh.tv_search_company_title.setVisibility(View.GONE);
			if(item.getIsAddress().toLowerCase().equalsIgnoreCase("true")) {
				vh.tv_search_comapay_address.setText(Utils.getHtmlText(item.getAddress().replace("&amp;", "&")));
				vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
			} else 
				vh.tv_search_comapay_address.setVisibility(View.GONE);
			// Builds the city line from the enabled parts: city "Town", state "ST" and zip "12345"
			// give "Town, ST 12345". The comma is added only when the state is enabled and
			// non-empty. With the city off the line is "ST 12345", and with only the zip on it
			// starts with a space, " 12345".
			String city_txt="";
			if(item.getIsCity().toLowerCase().equalsIgnoreCase("true")) {
				city_txt+=item.getCity().trim().replace("&amp;", "&");
				if(item.getIsState().toLowerCase().equalsIgnoreCase("true") && item.getState().length()>0 ){
					city_txt+=", ";
				}
			}
			if(item.getIsState().toLowerCase().equalsIgnoreCase("true")) {
				city_txt+=item.getState().trim().replace("&amp;", "&");
			} 
			// Only the zip flag is null-checked; a null flag leaves the zip out.
			if(item.getIsZipCode()!=null && item.getIsZipCode().toLowerCase().equalsIgnoreCase("true")) {
				city_txt+=" "+item.getZipcode().trim().replace("&amp;", "&");
			} 
			vh.tv_search_comapay_city.setText(Utils.getHtmlText( city_txt));
			// In this shape the logo goes into the square profile view.
			imageLoader.displayImage(item.getPLogo(), vh.img_profile_logo, options);
			
		} else {
			// Long-logo shape: the wide logo is shown, and the texts and the square logo are GONE,
			// so they take no space in the row.
			vh.img__long_logo.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getPLogo(), vh.img__long_logo, options);
			vh.tv_search_comapay_address.setVisibility(View.GONE);
			vh.tv_search_comapay_city.setVisibility(View.GONE);
			vh.tv_search_company_title.setVisibility(View.GONE);
			vh.img_profile_logo.setVisibility(View.GONE);
			
		}
		return vh.rootView;
	
	}
	private void bindToViews(ViewHolder vh, Company item) {
		if(item.getIsShortLogo().toLowerCase().equalsIgnoreCase("true")) {
			if(item.getIsPName().toLowerCase().equalsIgnoreCase("true")) {
				vh.tv_search_company_title.setText(Utils.getHtmlText(item.getPName().trim().replace("&amp;", "&")));
				vh.tv_search_company_title.setVisibility(View.VISIBLE);
			} else 
				vh.tv_search_company_title.setVisibility(View.GONE);
			if(item.getIsAddress().toLowerCase().equalsIgnoreCase("true")) {
				vh.tv_search_comapay_address.setText(Utils.getHtmlText(item.getAddress().replace("&amp;", "&")));
				vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
			} else 
				vh.tv_search_comapay_address.setVisibility(View.GONE);
			String city_txt="";
			if(item.getIsCity().toLowerCase().equalsIgnoreCase("true")) {
				city_txt+=item.getCity().trim().replace("&amp;", "&");
				if(item.getIsState().toLowerCase().equalsIgnoreCase("true") && item.getState().length()>0 ){
					city_txt+=", ";
				}
			}
			if(item.getIsState().toLowerCase().equalsIgnoreCase("true")) {
				city_txt+=item.getState().trim().replace("&amp;", "&");
			} 
			if(item.getIsZipCode()!=null && item.getIsZipCode().toLowerCase().equalsIgnoreCase("true")) {
				city_txt+=" "+item.getZipcode().trim().replace("&amp;", "&");
			} 
			vh.tv_search_comapay_city.setText(Utils.getHtmlText( city_txt));
			vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
			vh.tv_search_comapay_city.setVisibility(View.VISIBLE);
			vh.tv_search_company_title.setVisibility(View.VISIBLE);
			vh.img_profile_logo.setVisibility(View.VISIBLE);
			vh.img_profile_logo.setVisibility(View.INVISIBLE);
		} else {
			LogUtils.LOGE("adapter", "long logo");
			vh.img_profile_logo.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getPLogo(), vh.img__long_logo, options);
			vh.tv_search_comapay_address.setVisibility(View.INVISIBLE);
			vh.tv_search_comapay_city.setVisibility(View.INVISIBLE);
			vh.tv_search_company_title.setVisibility(View.INVISIBLE);
			vh.img_profile_logo.setVisibility(View.INVISIBLE);
			
		}
	}

	/**
	 * The ViewHolder used to cache the views of an item in the list.
	 */
	private static class ViewHolder {
		public final LinearLayout rootView;
		public final ImageView img_profile_logo;
		public final TextView tv_search_company_title;
		public final TextView tv_search_comapay_address;
		public final TextView tv_search_comapay_city;
		public final ImageView img_search_arrow;
		/**
		 * The wide-logo view, shown instead of img_profile_logo in the long-logo shape.
		 */
		public final ImageView img__long_logo;
		
		private ViewHolder(LinearLayout rootView,ImageView imageView_profileLogo,TextView textView_search_company_title,
				TextView textView_search_comapay_address, TextView textView_search_comapay_city,ImageView imageView_search_arrow,ImageView img__long_logo) {
			this.rootView = rootView;
			this.img_profile_logo = imageView_profileLogo;
			this.tv_search_company_title=textView_search_company_title;
			this.tv_search_comapay_address=textView_search_comapay_address;
			this.tv_search_comapay_city=textView_search_comapay_city;
			this.img_search_arrow=imageView_search_arrow;
			this.img__long_logo=img__long_logo;
		}

		/**
		 * Looks up the children once per inflated row; any id missing from search_list_item leaves
		 * its field null.
		 */
		public static ViewHolder create(LinearLayout rootView) {
			ImageView imageView_profileLogo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo);
			TextView textView_search_company_title = (TextView) rootView.findViewById(R.id.textView_search_company_title);
			TextView textView_search_comapay_address = (TextView) rootView.findViewById(R.id.textView_search_comapay_address);
			TextView textView_search_comapay_city = (TextView) rootView.findViewById(R.id.textView_search_comapay_city);
			ImageView imageView_search_arrow=(ImageView) rootView.findViewById(R.id.imageView_search_arrow);
			ImageView imageView_long_logo=(ImageView)rootView.findViewById(R.id.imageView_profileLogo_Long);
			return new ViewHolder(rootView,imageView_profileLogo,textView_search_company_title,
					textView_search_comapay_address,textView_search_comapay_city,imageView_search_arrow,imageView_long_logo);
					
		}
	}
}
