/*
 * Shows Bulletin items as rows of the bulletin list layout. Titles and published messages are
 * drawn in colors read from preferences, and bullet images are loaded through Picasso from
 * preference strings. The list handed to the constructor is also the ArrayAdapter's backing list,
 * while a private copy keeps the full set. filter and filterByCategory clear the shared list,
 * refill it from that copy and then notify the list view. Each row's child views are looked up
 * once, held in a ViewHolder and kept in the row's tag for reuse.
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
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BulletinAdapter extends ArrayAdapter<Bulletin> {
	private LayoutInflater mInflater;
	/**
	 * This is the same list object passed to super, so clearing or adding here changes what
	 * getItem and getCount return.
	 */
	private List<Bulletin> mList;
	/**
	 * Snapshot of every item taken at construction. Both filters read only from it, so narrowing
	 * the list never loses items for a later, wider filter.
	 */
	private List<Bulletin> bulletinsList = null;
	/**
	 * Count taken once at construction; filtering leaves it unchanged, so the divider rule in
	 * getView follows the original number of items.
	 */
	private int list_size = 0;
	private final int headerColor;
	private final int footerColor;
	private Picasso picasso;
	private String bult_line = null;
	private String bult_point = null;

	public BulletinAdapter(Context context, List<Bulletin> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		mList = objects;
		bulletinsList = new ArrayList<Bulletin>();
		bulletinsList.addAll(objects);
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

		// A new row inflates the layout and stores its holder as the tag; a recycled row reads the
		// holder back from its tag. Either way the returned view is holder.rootView.
		if (convertView == null) {
			rootView = (LinearLayout) mInflater.inflate(
					R.layout.bulletin_list_item, parent, false);
			holder = ViewHolder.create(rootView);
			rootView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Bulletin bulletin = getItem(position);

		holder.textView_bulletin_title.setText(Utils.getHtmlText((bulletin
				.getTitle())));
		holder.textView_bulletin_title.setTextColor(headerColor);

		// An empty preference string skips the load, so the image view keeps whatever it already
		// shows.
		if (!bult_line.equalsIgnoreCase(""))
			picasso.load(bult_line).into(holder.imageView_bullt_line_bottom);

		if (!bult_point.equalsIgnoreCase(""))
			picasso.load(bult_point).into(holder.imageView_bullt_point);

		// With exactly one item at construction the divider is INVISIBLE, so it still takes up
		// space; with two or more items it is VISIBLE.
		if (list_size == 1)
			holder.view_divider.setVisibility(View.INVISIBLE);
		else
			holder.view_divider.setVisibility(View.VISIBLE);

		holder.textViewWebLinksCategory.setText(Utils.getHtmlText(bulletin.getItemPublishedMessage()));
		holder.textViewWebLinksCategory.setTextColor(footerColor);

		return holder.rootView;
	}

	private static class ViewHolder {
		public final LinearLayout rootView;
		public final ImageView imageView_bullt_point;
		public final ImageView imageView_bullt_line_bottom;
		public final TextView textView_bulletin_title;
		public final View view_divider;
		public final TextView textViewWebLinksCategory;

		private ViewHolder(LinearLayout rootView,
				ImageView imageView_bullt_point,
				ImageView imageView_bullt_line_bottom,
				TextView textView_bulletin_title, View view_divider,
				TextView textViewWebLinkcategory) {
			this.rootView = rootView;
			this.imageView_bullt_point = imageView_bullt_point;
			this.imageView_bullt_line_bottom = imageView_bullt_line_bottom;
			this.textView_bulletin_title = textView_bulletin_title;
			this.view_divider = view_divider;
			this.textViewWebLinksCategory = textViewWebLinkcategory;

		}

		public static ViewHolder create(LinearLayout rootView) {
			ImageView imageView_bullt_point = (ImageView) rootView
					.findViewById(R.id.imageView_bullt_point);
			ImageView imageView_bullt_line_bottom = (ImageView) rootView
					.findViewById(R.id.imageView_bullt_line_bottom);
			TextView textView_bulletin_title = (TextView) rootView
					.findViewById(R.id.textView_bulletin_title);
			TextView textViewWebLinkcategory = (TextView) rootView
					.findViewById(R.id.textView_weblinkCat);
			View view_divide = rootView.findViewById(R.id.list_divider);

			return new ViewHolder(rootView, imageView_bullt_point,
					imageView_bullt_line_bottom, textView_bulletin_title,
					view_divide, textViewWebLinkcategory);
		}
	}

	/**
	 * Matches a lowercase substring of the title under the default locale, e.g. "fire" keeps
	 * "Brush Fire Update". Empty text restores the whole snapshot.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// The shared list is emptied before refilling, so a repeated search starts from the
		// snapshot and does not add to earlier results.
		mList.clear();
		if (charText.length() == 0) {
			mList.addAll(bulletinsList);
		} else {
			for (Bulletin bulletin : bulletinsList) {
				if (bulletin.getTitle().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					mList.add(bulletin);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps only items whose category name equals the text, ignoring case, e.g. "alerts" keeps
	 * "Alerts" but not "Traffic Alerts". Empty text restores every item.
	 */
	public void filterByCategory(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		mList.clear();
		if (charText.length() == 0) {
			mList.addAll(bulletinsList);
		} else {
			for (Bulletin bulletin : bulletinsList) {
				if (bulletin.getCatName().equalsIgnoreCase(charText)) {
					mList.add(bulletin);
				}
			}
		}
		notifyDataSetChanged();
	}
}
