/*
 * Lists updates with a title, HTML description and publish message, decorated with bullet-point
 * and bullet-line images whose URLs come from preferences. Rows are reused through a ViewHolder in
 * each row's tag and filled by bind. The list passed in stays the adapter's data, while updayeList
 * keeps a copy of the starting items. filter refills the data list from that copy by title.
 * Colours, image URLs and the starting item count are read once when the adapter is built.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateAdapter extends ArrayAdapter<Update>{

	private LayoutInflater mInflater;
	private List<Update> list = null;
	/**
	 * Unfiltered copy of the starting updates; filter reads it but never changes it.
	 */
	private List<Update> updayeList;
	private final int headerColor;
	private final int footerColor;
	private Picasso picasso;
	private String bult_line;
	private String bult_point;
	/**
	 * Count taken only at construction; filter does not update it.
	 */
	private int list_size = 0;
	BitmapDrawable draw;
	
	public UpdateAdapter(Context context, List<Update> objects) 
	{
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        this.list = objects;
        updayeList = new ArrayList<Update>();
        updayeList.addAll(objects);
      //getting header color from preferences
      headerColor = Preferences.getColor(Preferences.PrefType.TITLE_BAR_COLOR, context);
      //getting footer color from  preferences
      footerColor = Preferences.getColor(Preferences.PrefType.FOOTER_COLOR, context);
      // One Picasso instance is kept and shared by all rows.
      picasso = Picasso.with(context);
      bult_line = Preferences.getString(Preferences.PrefType.BulletLineImg, context);
      bult_point = Preferences.getString(Preferences.PrefType.BulletPointImg, context);
      list_size = objects.size();
    }
	
	// method to filter items of the list
		public void filter(String charText) {
			// Keeps updates whose title contains the query, ignoring case in the default locale,
			// and an empty query restores them all. notifyDataSetChanged then redraws from the
			// refilled list.
			charText = charText.toLowerCase(Locale.getDefault());
			list.clear();
			if (charText.length() == 0) {
				list.addAll(updayeList);
			} else {
				for (Update b : updayeList) {
					if (b.getTitle().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						list.add(b);
					}
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final ViewHolder vh;
	        // Only a fresh row is inflated and tagged; a recycled row's holder is read back from
	        // its tag.
	        if (convertView == null) 
	        {
	        	 View view = mInflater.inflate(R.layout.update_list_item, parent, false);
	        	 vh = ViewHolder.create((LinearLayout)view);
	            view.setTag(vh);
	        } else {
	            vh = (ViewHolder) convertView.getTag();
	        }
	         
	        // Bind the data efficiently with the holder.
	        
	        bind(vh, position);
	        // Return the completely initialized View to render.
	        return vh.rootView;
	    }
		
		
		private void bind(ViewHolder vh, int position) {
			
			final Update item = getItem(position);
			
			// The title takes the header colour and the publish message the footer colour, so both
			// follow the saved theme.
			vh.tv_title.setText(Utils.getHtmlText(item.getTitle()));
			vh.tv_title.setTextColor(headerColor);
			
			vh.tv_description.setText(Utils.getHtmlText(item.getDescription()));
			vh.tv_date.setText(Utils.getHtmlText(item.getItemPublishedMessage()));
			vh.tv_date.setTextColor(footerColor);
			
			// Picasso rejects an empty path
			if(!"".equals(bult_line))
			{
				picasso.load(bult_line).into(vh.img_bullt_line_bottom);
			}
			if(!bult_point.equalsIgnoreCase(""))
			{
				picasso.load(bult_point).into(vh.img_bullt_point);
			}
			
			// The divider is hidden only when the adapter started with exactly one update;
			// INVISIBLE keeps its space. For example, built with 1 item it shows no divider, while
			// built with 5 and filtered down to 1 it still shows one.
			if(list_size  == 1)
			{
				vh.view_divider.setVisibility(View.INVISIBLE);
			}
			else
			{
				vh.view_divider.setVisibility(View.VISIBLE);
			}
		}
	  /**
	   * Holds a row's child views, found once in create so bind can update them without searching
	   * the layout.
	   */
	  private static class ViewHolder {
	        public final LinearLayout rootView;
	        public final ImageView img_bullt_point;
	        public final ImageView img_bullt_line_bottom;
	        public final TextView tv_title;
	        public final TextView tv_description;
	        public final TextView tv_date;
	        public final View view_divider;

	        private ViewHolder(LinearLayout rootView, ImageView imageView_bullt_point, ImageView imageView_bullt_line_bottom,
	        		TextView tv_update_item_title, TextView tv_update_item_description, TextView tv_update_item_date
	        		, View view_divider) {
	            this.rootView = rootView;
	            this.img_bullt_point = imageView_bullt_point;
	            this.img_bullt_line_bottom = imageView_bullt_line_bottom;
	            this.tv_title = tv_update_item_title;
	            this.tv_description = tv_update_item_description;
	            this.tv_date = tv_update_item_date;
	            this.view_divider = view_divider;
	        }

	        public static ViewHolder create(LinearLayout rootView) {
	        	 TextView tv_update_item_date = (TextView) rootView.findViewById(R.id.tv_update_item_date);
	             ImageView imageView_bullt_point = (ImageView)rootView.findViewById(R.id.imageView_bullt_point);
	             ImageView imageView_bullt_line_bottom = (ImageView)rootView.findViewById(R.id.imageView_bullt_line_bottom);
	             TextView tv_update_item_title = (TextView) rootView.findViewById(R.id.tv_update_item_title);
	             TextView tv_update_item_description = (TextView) rootView.findViewById(R.id.tv_update_item_description);
	             // The divider is looked up as a plain View, since only its visibility is changed.
	             View view_divide = rootView.findViewById(R.id.list_divider);
	            return new ViewHolder(rootView, imageView_bullt_point, imageView_bullt_line_bottom, tv_update_item_title,
	            		tv_update_item_description, tv_update_item_date, view_divide);
	        }
	    }
}
