/*
 * Draws web links with theme colours and bullet images read once from Preferences, and looks up
 * each link's category name by id. Filtering uses two lists. allLinks is a copy made in the
 * constructor. mList is the caller's own list, which ArrayAdapter also shows, so filter clears it
 * and refills it from the copy. Links added to the caller's list after construction are not in the
 * copy and drop out at the next filter.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.WebLinks;
import com.jalbevo.uspdhub.models.WebLinksCategory;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows web links in bulletin_list_item rows: the link's name and its category's name. Shows the
 * caller's list itself and filters it in place by name, from a snapshot taken at construction.
 */
public class WebLinksAdapter extends ArrayAdapter<WebLinks> {
	private final LayoutInflater mInflater;
	private final List<WebLinks> mList;
	/**
	 * Copy of the links at construction; filter always rebuilds from this, never from the list on
	 * screen.
	 */
	private final List<WebLinks> allLinks = new ArrayList<WebLinks>();
	/** May be null while the categories are not loaded yet. */
	private final List<WebLinksCategory> catList;
	private final int headerColor;
	private final int footerColor;
	private final String bult_line;
	private final String bult_point;

	public WebLinksAdapter(Context context, List<WebLinks> objects,
			List<WebLinksCategory> catList) {
		// Resource id 0 is never inflated, because getView inflates its own row layout.
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		mList = objects;
		allLinks.addAll(objects);
		this.catList = catList;
		headerColor = Preferences.getColor(PrefType.TITLE_BAR_COLOR, context);
		footerColor = Preferences.getColor(PrefType.FOOTER_COLOR, context);
		bult_line = Preferences.getString(PrefType.BulletLineImg, context);
		bult_point = Preferences.getString(PrefType.BulletPointImg, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: mInflater.inflate(R.layout.bulletin_list_item, parent, false);
		WebLinks link = getItem(position);
		TextView title = (TextView) row.findViewById(R.id.textView_bulletin_title);
		title.setText(Utils.getHtmlText(link.getmName()));
		title.setTextColor(headerColor);
		TextView category = (TextView) row.findViewById(R.id.textView_weblinkCat);
		category.setText(Utils.getHtmlText(getCategoryName(link.getmCategoryID())));
		category.setTextColor(footerColor);
		// An empty preference means no bullet image is set, so no load is started for that view.
		if (!bult_line.equals(""))
			Picasso.with(getContext()).load(bult_line)
					.into((ImageView) row.findViewById(R.id.imageView_bullt_line_bottom));
		if (!bult_point.equals(""))
			Picasso.with(getContext()).load(bult_point)
					.into((ImageView) row.findViewById(R.id.imageView_bullt_point));
		return row;
	}

	/**
	 * Linear search, case-insensitive on the id; an unknown id or a null category list gives an
	 * empty name.
	 */
	private String getCategoryName(String categoryId) {
		if (catList != null) {
			for (WebLinksCategory cat : catList) {
				if (categoryId.equalsIgnoreCase(cat.getmWeblinksCatID()))
					return cat.getmWeblinksCatName();
			}
		}
		return "";
	}

	/**
	 * Keeps the links whose name contains the (lower-cased) text; empty text restores them all.
	 */
	public void filter(String charText) {
		// Clearing mList also empties the adapter's data, since it is the same list; the loop then
		// adds the matches back in snapshot order.
		mList.clear();
		for (WebLinks link : allLinks) {
			// Only the name is lower-cased here, so charText must already be lower-case to match:
			// "park" matches "City Park" but "Park" matches nothing. Empty text matches every
			// name.
			if (link.getmName().toLowerCase(Locale.getDefault()).contains(charText))
				mList.add(link);
		}
		notifyDataSetChanged();
	}
}
