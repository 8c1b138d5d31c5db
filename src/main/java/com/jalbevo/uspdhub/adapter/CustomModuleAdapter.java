/*
 * Shows CustomModule items in the bulletin row layout, with the same preference colors and Picasso
 * bullet images used for bulletins. The constructor's list is shared with the ArrayAdapter base as
 * its backing list, and a private copy holds the unfiltered items. filter rebuilds the shared list
 * from that copy by title and then notifies the view. Row child views are found once, kept in a
 * ViewHolder and stored in each row's tag.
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
import com.jalbevo.uspdhub.models.CustomModule;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomModuleAdapter extends ArrayAdapter<CustomModule> {
	private LayoutInflater mInflater;
	/**
	 * The same list the base adapter reads, so edits here decide which rows getItem returns.
	 */
	private List<CustomModule> mList;
	/**
	 * Full copy made at construction; filter refills from it and never changes it.
	 */
	private List<CustomModule> customModuleList = null;
	/**
	 * Fixed at construction and not changed by filter, so it reflects the original count rather
	 * than the number of rows shown.
	 */
	private int list_size = 0;
	private final int headerColor;
	private final int footerColor;
	private Picasso picasso;
	private String bult_line = null;
	private String bult_point = null;

	public CustomModuleAdapter(Context context, List<CustomModule> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		mList = objects;
		customModuleList = new ArrayList<CustomModule>();
		customModuleList.addAll(objects);
		picasso = Picasso.with(context);
		bult_line = Preferences.getString(PrefType.BulletLineImg, context);
		bult_point = Preferences.getString(PrefType.BulletPointImg, context);
		headerColor = Preferences.getColor(PrefType.TITLE_BAR_COLOR, context);
		footerColor = Preferences.getColor(PrefType.FOOTER_COLOR, context);
		this.list_size = objects.size();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rootView;
		ViewHolder holder;

		// Only a null convertView inflates a row; otherwise the holder is read from the recycled
		// row's tag, and holder.rootView is returned in both cases.
		if (convertView == null) {
			rootView = (LinearLayout) mInflater.inflate(
					R.layout.bulletin_list_item, parent, false);
			holder = ViewHolder.create(rootView);
			rootView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomModule customModule = getItem(position);

		holder.textViewBulletinTitle.setText(Utils.getHtmlText((customModule
				.getTitle())));
		holder.textViewBulletinTitle.setTextColor(headerColor);

		// An empty URL string means no load, so a reused row keeps its previous bullet image.
		if (!bult_line.equalsIgnoreCase(""))
			picasso.load(bult_line).into(holder.imageViewBulltLineBottom);

		if (!bult_point.equalsIgnoreCase(""))
			picasso.load(bult_point).into(holder.imageViewBulltPoint);

		holder.textViewWeblinkCat.setText(Utils.getHtmlText(customModule.getItemPublishedMessage()));
		holder.textViewWeblinkCat.setTextColor(footerColor);
	
		// A single item at construction hides the divider with INVISIBLE, so the row height is
		// unchanged; any other count shows it.
		if (list_size == 1)
			holder.view_divider.setVisibility(View.INVISIBLE);
		else
			holder.view_divider.setVisibility(View.VISIBLE);

		return holder.rootView;
	}

	private static class ViewHolder {
		public final LinearLayout rootView;
		public final ImageView imageViewBulltPoint;
		public final ImageView imageViewBulltLineBottom;
		public final TextView textViewBulletinTitle;
		public final TextView textViewWeblinkCat;		
		public final View view_divider;
		public final ImageView imageViewWebLinksRightArrow;

		/**
		 * The arguments come in a different order than the view lookups in create, so the two must
		 * be changed together.
		 */
		private ViewHolder(LinearLayout rootView,
				ImageView imageViewBulltPoint,
				ImageView imageViewBulltLineBottom,
				TextView textViewBulletinTitle, 
				TextView textViewWeblinkCat,
				ImageView imageViewWebLinksRightArrow, 
				View view_divider 

		) {
			this.rootView = rootView;
			this.imageViewBulltPoint = imageViewBulltPoint;
			this.imageViewBulltLineBottom = imageViewBulltLineBottom;
			this.textViewBulletinTitle = textViewBulletinTitle;
			this.textViewWeblinkCat=textViewWeblinkCat;
			this.imageViewWebLinksRightArrow=imageViewWebLinksRightArrow;
			this.view_divider = view_divider;
		}

		public static ViewHolder create(LinearLayout rootView) {
			ImageView imageViewBulltPoint = (ImageView) rootView
					.findViewById(R.id.imageView_bullt_point);
			ImageView imageViewBulltLineBottom = (ImageView) rootView
					.findViewById(R.id.imageView_bullt_line_bottom);
			TextView textViewBulletinTitle = (TextView) rootView
					.findViewById(R.id.textView_bulletin_title);
			TextView textViewWeblinkCat = (TextView) rootView
					.findViewById(R.id.textView_weblinkCat);
			ImageView imageViewWebLinksRightArrow = (ImageView) rootView
					.findViewById(R.id.imageView__WebLinks_right_arrow);
			View view_divide = rootView.findViewById(R.id.list_divider);

			return new ViewHolder(rootView, imageViewBulltPoint,
					imageViewBulltLineBottom, textViewBulletinTitle,
					textViewWeblinkCat, imageViewWebLinksRightArrow,
					view_divide);
		}
	}

	/**
	 * Compares the lowercased title against the lowercased text with contains, e.g. "park" keeps
	 * "Parking Rules". Empty text refills the shared list with every stored item.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		mList.clear();
		if (charText.length() == 0) {
			mList.addAll(customModuleList);
		} else {
			for (CustomModule customModule : customModuleList) {
				if (customModule.getTitle().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					mList.add(customModule);
				}
			}
		}
		notifyDataSetChanged();
	}
}
