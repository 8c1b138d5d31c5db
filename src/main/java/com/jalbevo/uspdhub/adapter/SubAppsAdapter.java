/*
 * Fills a list of Company rows for choosing sub-apps, inflating one row layout and reusing it
 * through a ViewHolder kept in the row's tag. getView sorts each item into one of two kinds. A
 * section header is an item whose PBName matches one of the three label constants. Any other item
 * is a company row, drawn either as a short logo with title, address and city line or as a long
 * logo alone. Images come from the shared Universal Image Loader instance, using the options built
 * once in the constructor. Clicks go to the listener set with setOnItemSelectedListner, and
 * nothing is reported while it is null.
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

import java.util.List;

public class SubAppsAdapter extends ArrayAdapter<Company> {
	/**
	 * These PBName values mark a row as a section header rather than a company; getView compares
	 * them ignoring case.
	 */
	public static final String MASTERAPP = "Master App";
	public static final String MyFavorites = "My Favorites";
	public static final String Available = "Available";
	private Context context;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	/**
	 * Receives row and arrow clicks; it may stay null, in which case every click is ignored.
	 */
	private onSubAppsItemSelectedListener itemSelectedListener;
	public void setOnItemSelectedListner(onSubAppsItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * isAdd is true when the whole row is tapped and false when the arrow icon is tapped, whatever
     * the item's added state.
     */
    public interface onSubAppsItemSelectedListener
	{
		public void onItemSelected(Company com, boolean isAdd);
	}
    public SubAppsAdapter(Context context, List<Company> objects) 
	{		
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default view.
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        options = configureOptions();
    }
	
    /**
     * Shows a transparent placeholder while an image loads, caches results in memory and on disk,
     * and applies EXIF orientation.
     */
    private DisplayImageOptions configureOptions() {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(android.R.color.transparent)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	final ViewHolder vh;
        // A new row is inflated only when there is nothing to recycle; the holder stored in the
        // tag lets later binds skip the findViewById lookups.
        if (convertView == null) 
        {
        	 View view = mInflater.inflate(R.layout.subapps_list_item, parent, false);
        	 vh = ViewHolder.create((LinearLayout)view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        final Company item = getItem(position);
        // Rows whose PBName equals one of the three labels, ignoring case, fall to the header
        // branch at the end; every other non-null item is drawn as a company.
        if(item != null && !item.getPBName().equalsIgnoreCase(SubAppsAdapter.MASTERAPP) && !item.getPBName().equalsIgnoreCase(SubAppsAdapter.MyFavorites) && !item.getPBName().equalsIgnoreCase(SubAppsAdapter.Available))
        {
        	if(item != null)
            {
                // A short logo means the text block and the small logo are shown; otherwise,
                // a null flag too, the long logo alone.
                if(item.getIsShortLogo() != null && item.getIsShortLogo().toLowerCase().equalsIgnoreCase("true"))
                {
                	// All views get their visibility set on each bind because a recycled row may
                	// last have shown a header or a long logo.
                	vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
                	vh.tv_search_comapay_city.setVisibility(View.VISIBLE);
                	vh.tv_search_company_title.setVisibility(View.VISIBLE);
                	vh.img_profile_logo.setVisibility(View.VISIBLE);
                	vh.img__long_logo.setVisibility(View.GONE);
                	
                	// Each display flag is a string that counts as set only when it reads "true",
                	// in any case.
                	if(item.getIsPName().toLowerCase().equalsIgnoreCase("true"))
                	{
                		// "&amp;" is turned back into "&" before the text is rendered as HTML.
                		vh.tv_search_company_title.setText(Utils.getHtmlText(item.getPName().trim().replace("&amp;", "&")));
                		vh.tv_search_company_title.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		vh.tv_search_company_title.setVisibility(View.GONE);	
                	}
                    
                	if(item.getIsAddress().toLowerCase().equalsIgnoreCase("true"))
                	{
                		vh.tv_search_comapay_address.setText(Utils.getHtmlText(item.getAddress().replace("&amp;", "&")));
                		vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		vh.tv_search_comapay_address.setVisibility(View.GONE);
                	}
                	
                	// With city "Springfield", state "IL" and zip "62701" all flagged, this builds
                	// "Springfield, IL 62701". The comma is added only when the state flag is set
                	// and the state is non-empty. With city off it becomes "IL 62701", and with
                	// only the zip flagged it starts with a space, " 62701".
                	String citystate ="";
                    if(item.getIsCity().toLowerCase().equalsIgnoreCase("true"))
                	{
                		citystate = citystate + item.getCity().trim().replace("&amp;", "&");
                		if(item.getIsState().toLowerCase().equalsIgnoreCase("true") && item.getState().length() > 0)
                		{
                			citystate = citystate +", ";
                		}
                	}
                    if(item.getIsState().toLowerCase().equalsIgnoreCase("true"))
                    {
                    	citystate = citystate + item.getState().trim().replace("&amp;", "&");
                    }
                    if(item.getIsZipCode() != null && item.getIsZipCode().toLowerCase().equalsIgnoreCase("true"))
                    {
                    	citystate = citystate +" " + item.getZipcode().trim().replace("&amp;", "&");
                    }
                    
                    vh.tv_search_comapay_city.setText(Utils.getHtmlText(citystate));
                    //load prop logo image
                    imageLoader.displayImage(item.getPLogo(),vh.img_profile_logo,options);
                }
                else
                {
                	// Long-logo rows hide the text and the small logo and show only the wide
                	// image.
                	vh.img__long_logo.setVisibility(View.VISIBLE);
                	vh.tv_search_comapay_address.setVisibility(View.GONE);
                	vh.tv_search_comapay_city.setVisibility(View.GONE);
                	vh.tv_search_company_title.setVisibility(View.GONE);
                	vh.img_profile_logo.setVisibility(View.GONE);
                	
                	imageLoader.displayImage(item.getPLogo(),vh.img__long_logo,options);
                }
    
                // Parent items get no arrow; all others show an add or delete icon whose URL is
                // read from preferences.
                if(!item.getIsParent().toLowerCase().equalsIgnoreCase("true")){
                	 vh.img_search_arrow.setVisibility(View.VISIBLE);
                	 // isAdded picks the delete icon; otherwise the add icon is loaded.
                	 if(item.isAdded())
                     {
                    	//load img_search_arrow delete image
                    	 imageLoader.displayImage(Preferences.getString(Preferences.PrefType.SUBAPP_DELETE,getContext()),vh.img_search_arrow,options);
                    	 // The arrow click reports this item with isAdd false; the add-icon branch
                    	 // below reports the same.
                    	 vh.img_search_arrow.setOnClickListener(new View.OnClickListener() {
         					
         					@Override
         					public void onClick(View v) 
         					{
         						if(itemSelectedListener != null)
         						{	itemSelectedListener.onItemSelected(item, false);
         						}
         					}
         				});
                     }
                     else
                     {
                    	//load img_search_arrow add image
                    	 vh.img_search_arrow.setOnClickListener(new View.OnClickListener() {
          					
          					@Override
          					public void onClick(View v) 
          					{
          						if(itemSelectedListener != null)
          						{	itemSelectedListener.onItemSelected(item, false);
          						}
          					}
          				});
                    	 imageLoader.displayImage(Preferences.getString(Preferences.PrefType.SUBAPP_ADD,getContext()),vh.img_search_arrow,options);
                     }
                }
                else
                {
                	vh.img_search_arrow.setVisibility(View.GONE);
                	// Clearing the listener stops a recycled row from keeping a previous item's
                	// arrow action.
                	vh.img_search_arrow.setOnClickListener(null);
                }
               
                // White is set on every company row because the same row view may have been drawn
                // as a header with the app background colour.
                vh.rootView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
               
                // A new listener is made on each bind so it captures this position's item,
                // replacing whatever the recycled row held.
                vh.rootView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						if(itemSelectedListener != null)
						{	itemSelectedListener.onItemSelected(item, true);
						}
					}
				});
                    
    		}   	
        	
        }
        else
        {
        	 // Header rows reuse the address text view to show the label, take the app background
        	 // colour, hide the arrow and accept no clicks.
        	 vh.img__long_logo.setVisibility(View.GONE);
        	 vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
        	 vh.tv_search_comapay_city.setVisibility(View.GONE);
        	 vh.tv_search_company_title.setVisibility(View.GONE);
        	 vh.img_profile_logo.setVisibility(View.GONE);
        	 vh.tv_search_comapay_address.setText(item.getPName());
        	 vh.rootView.setBackgroundColor(context.getResources().getColor(R.color.app_bg_color));
        	 vh.img_search_arrow.setVisibility(View.GONE);
        	 vh.rootView.setOnClickListener(null);
        }

        // Return the completely initialized View to render.
        return vh.rootView;
    }

    
    /**
     * Applies the same flag rules and city line as the short-logo branch of getView, but sets no
     * images or click handlers. Its visibility steps end with the small logo invisible. In the
     * long-logo case the text views become invisible, keeping their space, instead of gone.
     */
    private void bindToViews(ViewHolder vh, Company item)
    {
    	if(item.getIsShortLogo().toLowerCase().equalsIgnoreCase("true"))
        {
        	
        	if(item.getIsPName().toLowerCase().equalsIgnoreCase("true"))
        	{
        		vh.tv_search_company_title.setText(Utils.getHtmlText(item.getPName().trim().replace("&amp;", "&")));
        		vh.tv_search_company_title.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		vh.tv_search_company_title.setVisibility(View.GONE);	
        	}
            
        	if(item.getIsAddress().toLowerCase().equalsIgnoreCase("true"))
        	{
        		vh.tv_search_comapay_address.setText(Utils.getHtmlText(item.getAddress().replace("&amp;", "&")));
        		vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		vh.tv_search_comapay_address.setVisibility(View.GONE);
        	}
        	
        	String citystate ="";
            if(item.getIsCity().toLowerCase().equalsIgnoreCase("true"))
        	{
        		citystate = citystate + item.getCity().trim().replace("&amp;", "&");
        		if(item.getIsState().toLowerCase().equalsIgnoreCase("true") && item.getState().length() > 0)
        		{
        			citystate = citystate +", ";
        		}
        	}
            if(item.getIsState().toLowerCase().equalsIgnoreCase("true"))
            {
            	citystate = citystate + item.getState().trim().replace("&amp;", "&");
            }
            if(item.getIsZipCode() != null && item.getIsZipCode().toLowerCase().equalsIgnoreCase("true"))
            {
            	citystate = citystate +" " + item.getZipcode().trim().replace("&amp;", "&");
            }
            
            vh.tv_search_comapay_city.setText(Utils.getHtmlText(citystate));


            vh.tv_search_comapay_address.setVisibility(View.VISIBLE);
        	vh.tv_search_comapay_city.setVisibility(View.VISIBLE);
        	vh.tv_search_company_title.setVisibility(View.VISIBLE);
        	vh.img_profile_logo.setVisibility(View.VISIBLE);
        	vh.img_profile_logo.setVisibility(View.INVISIBLE);
        }
        else
        {
        	LogUtils.LOGE("adapter", "long logo");
        	vh.img_profile_logo.setVisibility(View.VISIBLE);
        	vh.tv_search_comapay_address.setVisibility(View.INVISIBLE);
        	vh.tv_search_comapay_city.setVisibility(View.INVISIBLE);
        	vh.tv_search_company_title.setVisibility(View.INVISIBLE);
        	vh.img_profile_logo.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Holds a row's child views, looked up once in create so getView can rebind without searching
     * the layout again.
     */
    private static class ViewHolder {
        public final LinearLayout rootView;
        public final ImageView img_profile_logo;
        public final ImageView img_search_arrow;
        public final ImageView img__long_logo;
        public final TextView tv_search_company_title;
        public final TextView tv_search_comapay_address;
        public final TextView tv_search_comapay_city;
        

        private ViewHolder(LinearLayout rootView, ImageView imageView_profileLogo, 
                           TextView textView_search_company_title, TextView textView_search_comapay_address, TextView textView_search_comapay_city, ImageView imageView_search_arrow, ImageView img__long_logo)
        {
            this.rootView = rootView;
            this.img_profile_logo = imageView_profileLogo;
            this.tv_search_company_title = textView_search_company_title;
            this.tv_search_comapay_address = textView_search_comapay_address;
            this.tv_search_comapay_city = textView_search_comapay_city;
            this.img_search_arrow = imageView_search_arrow;
            this.img__long_logo = img__long_logo;
            
        }

        public static ViewHolder create(LinearLayout rootView) {
        	
            ImageView imageView_profileLogo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo);
            TextView textView_search_company_title = (TextView) rootView.findViewById(R.id.textView_search_company_title);
            TextView textView_search_comapay_address = (TextView) rootView.findViewById(R.id.textView_search_comapay_address);
            TextView textView_search_comapay_city = (TextView) rootView.findViewById(R.id.textView_search_comapay_city);
            ImageView imageView_search_arrow = (ImageView) rootView.findViewById(R.id.imageView_search_arrow);
            // The long logo has its own view id, so the short and long logos are two separate
            // image views switched by visibility.
            ImageView imageView_long_logo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo_Long);
            return new ViewHolder(rootView,imageView_profileLogo,textView_search_company_title ,textView_search_comapay_address,textView_search_comapay_city, imageView_search_arrow, imageView_long_logo);
        }
    }
    
}
