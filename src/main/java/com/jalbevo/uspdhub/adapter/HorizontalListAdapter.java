/*
 * Binds a list of Tool items to horizontal list rows, each showing an HTML-rendered name and an
 * icon loaded by Picasso. getView inflates a row or reuses one, keeps its child views in a
 * ViewHolder, and sizes the icon and label once from img_width. bindToViews then loads either the
 * selected or the default icon, depending on whether the row's position equals selectedIndex.
 * setSelectedIndex only stores the index, so the change shows only when the views are bound again.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalListAdapter extends ArrayAdapter<Tool> {
	
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so until setSelectedIndex is called every row shows its default
	 * icon.
	 */
	int selectedIndex=-1;
	private int tv_width;
	int img_width=50;
	private Context context; 
	public HorizontalListAdapter(Context context, List<Tool> objects,int img_width) {
		super(context, 0, objects);
		 mInflater = LayoutInflater.from(context);
		 this.img_width=img_width;
		 // The label is 20 pixels narrower than the square icon: an img_width of 100 gives an
		 // 80-pixel label.
		 this.tv_width=img_width-20;
		 this.context=context;
	}
	
	/**
	 * Keeps the field default img_width of 50, so icons are 50 square and labels 30 wide.
	 */
	public HorizontalListAdapter(Context context, Tool objects[]) {
		super(context, 0, objects);
		 mInflater = LayoutInflater.from(context);
		 this.tv_width=img_width-20;
		 this.context=context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
	
		if(convertView==null) {
			final View view = mInflater.inflate(R.layout.horizontal_list_item, parent, false);
			vh=ViewHolder.create((LinearLayout)view);
			// Sizes are applied only when a row is first inflated, and recycled rows keep them;
			// img_width is set only in the constructors, so the sizes stay correct.
			setWidth(vh);
			view.setTag(vh);
		} else {
			vh=(ViewHolder) convertView.getTag();
		}
		final Tool item=getItem(position);
		bindToViews(vh, item,position);
		return vh.rootView;
	}
	private void setWidth(ViewHolder vh) {
	   // FrameLayout params expect the icon's parent in horizontal_list_item to be a FrameLayout,
	   // and LinearLayout params expect the label's parent to be a LinearLayout.
	   vh.img_tools.setLayoutParams(new FrameLayout.LayoutParams(img_width,img_width));
	   vh.tv_tools_name.setLayoutParams(new LinearLayout.LayoutParams(tv_width, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	private void bindToViews(final ViewHolder vh, Tool item,int position) {
		vh.tv_tools_name.setText(Utils.getHtmlText(item.getName()));
		// Comparing with position means at most one row shows the selected icon; in both branches
		// the progress bar is hidden only from Picasso's success callback.
		if(selectedIndex==position) {
			Picasso.with(context)
			.load(item.getIconSelected())
			.into(vh.img_tools, new Callback() {
				
				@Override
				public void onSuccess() {
					vh.pb.setVisibility(View.INVISIBLE);
					
				}
				
				@Override
				public void onError() {
				}
			}); 
		} else {
			Picasso.with(context)
			.load(item.getIconDefault())
			.into(vh.img_tools, new Callback() {
				
				@Override
				public void onSuccess() {
					vh.pb.setVisibility(View.INVISIBLE);
					
				}
				
				@Override
				public void onError() {
				}
			}); 
		}
	  
		// Prefetch the selected icon so switching selection is quick
		Picasso.with(context)
		         .load(item.getIconSelected())
			     .fetch();
		
		
	}
	
	
	
/**
 * Only stores the index; rows keep their current icons until they are bound again.
 */
public void setSelectedIndex(int selectedIndex) {
		
		this.selectedIndex = selectedIndex;
	}

	private static class ViewHolder {
		public final LinearLayout rootView;
		public final ImageView img_tools;
		public final TextView tv_tools_name;
		public final ProgressBar pb;
		
		private ViewHolder (LinearLayout rootView,ImageView btnHlistitem,TextView tvHlistitem,ProgressBar pb) {
			this.rootView=rootView;
			this.img_tools=btnHlistitem;
			this.tv_tools_name=tvHlistitem;
			this.pb=pb;
		}
		
		public static ViewHolder create (LinearLayout rootView) {
			ImageView btnHlistitem=(ImageView) rootView.findViewById(R.id.btn_hlistitem);
			TextView tvHlistitem=(TextView) rootView.findViewById(R.id.tv_hlistitem);
			ProgressBar pb=(ProgressBar) rootView.findViewById(R.id.pb_hlistview);
			return new ViewHolder(rootView, btnHlistitem, tvHlistitem, pb);
		}
	}
}
