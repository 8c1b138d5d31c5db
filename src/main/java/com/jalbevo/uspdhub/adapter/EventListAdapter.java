/*
 * Shows Event items as rows of the event layout. Each row gets the title in the header color, the
 * description, and the published message in the footer color. The constructor's list is the
 * ArrayAdapter's backing list, and a separate copy keeps all events. filter narrows the shared
 * list by title from that copy. getView finds or reuses the row's ViewHolder and hands filling the
 * row to bind.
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
import com.jalbevo.uspdhub.models.Event;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends ArrayAdapter<Event> {
	private LayoutInflater mInflater;
	private List<Event> mList;
	/**
	 * Unfiltered copy made when the adapter is built; filter always rebuilds from it.
	 */
	private List<Event> eventList = null;
	/**
	 * Set once from the starting list size; filter does not update it.
	 */
	private int list_size = 0;
	private final int headerColor;
	private final int footerColor;
	private Picasso picasso;
	private String bult_line = null;
	private String bult_point = null;

	public EventListAdapter(Context context, List<Event> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		mList = objects;
		eventList = new ArrayList<Event>();
		eventList.addAll(objects);
		headerColor = Preferences.getColor(PrefType.TITLE_BAR_COLOR, context);
		footerColor = Preferences.getColor(PrefType.FOOTER_COLOR, context);
		picasso = Picasso.with(context);
		bult_line = Preferences.getString(PrefType.BulletLineImg, context);
		bult_point = Preferences.getString(PrefType.BulletPointImg, context);

		this.list_size = objects.size();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rootView;
		ViewHolder holder;

		// Inflation and view lookup happen only for a new row; recycled rows carry their holder in
		// the tag.
		if (convertView == null) {

			rootView = (LinearLayout) mInflater.inflate(
					R.layout.event_list_item, parent, false);
			holder = ViewHolder.create(rootView);
			rootView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Event item = getItem(position);

		bind(holder, item);

		return holder.rootView;
	}

	/**
	 * Writes every field of a row on each call, so a recycled row shows none of the event it held
	 * before.
	 */
	private void bind(ViewHolder holder, Event item) {
		holder.tv_event_item_title.setText(Utils.getHtmlText(item.getTitle()));
		holder.tv_event_item_title.setTextColor(headerColor);
		holder.tv_event_item_description.setText(Utils.getHtmlText(item
				.getDescription()));
		holder.tv_event_list_start_date.setTextColor(footerColor);
		holder.tv_event_list_end_date.setTextColor(footerColor);

		// The end date view is emptied on every bind, so a reused row cannot keep stale text
		// there.
		holder.tv_event_list_end_date.setText("");

		// The start date view shows the item's published message.
		holder.tv_event_list_start_date.setText(
				Utils.getHtmlText(item.getItemPublishedMessage()));
	

		// An empty preference value skips the Picasso load for that image.
		if (!bult_line.equalsIgnoreCase(""))
			picasso.load(bult_line).into(holder.img_bullt_line_bottom);

		if (!bult_point.equalsIgnoreCase(""))
			picasso.load(bult_point).into(holder.img_bullt_point);

		// One event at construction gives an INVISIBLE divider; two or more give a visible one.
		if (list_size == 1)
			holder.view_divider.setVisibility(View.INVISIBLE);
		else
			holder.view_divider.setVisibility(View.VISIBLE);

	}

	private static class ViewHolder {
		public final LinearLayout rootView;
		public final ImageView img_bullt_point;
		public final ImageView img_bullt_line_bottom;
		public final TextView tv_event_item_title;
		public final TextView tv_event_item_description;
		public final TextView tv_event_list_start_date;
		public final TextView tv_event_list_end_date;
		public final View view_divider;

		private ViewHolder(LinearLayout rootView,
				ImageView imageView_bullt_point,
				ImageView imageView_bullt_line_bottom,
				TextView tv_event_item_title, TextView tv_event_item_description,
				TextView tv_event_list_start_date,
				TextView tv_event_list_end_date, View view_divider) {
			this.rootView = rootView;
			this.img_bullt_point = imageView_bullt_point;
			this.img_bullt_line_bottom = imageView_bullt_line_bottom;
			this.tv_event_item_title = tv_event_item_title;
			this.tv_event_item_description = tv_event_item_description;
			this.tv_event_list_start_date = tv_event_list_start_date;
			this.tv_event_list_end_date = tv_event_list_end_date;
			this.view_divider = view_divider;
		}

		public static ViewHolder create(LinearLayout rootView) {
			ImageView imageView_bullt_point = (ImageView) rootView
					.findViewById(R.id.imageView_bullt_point);
			ImageView imageView_bullt_line_bottom = (ImageView) rootView
					.findViewById(R.id.imageView_bullt_line_bottom);

			TextView tv_event_item_title = (TextView) rootView
					.findViewById(R.id.tv_event_item_title);
			TextView tv_event_item_description = (TextView) rootView
					.findViewById(R.id.tv_event_item_description);
			TextView tv_event_list_start_date = (TextView) rootView
					.findViewById(R.id.tv_event_list_start_date);

			TextView tv_event_list_end_date = (TextView) rootView
					.findViewById(R.id.tv_event_list_end_date);

			View view_divide = rootView.findViewById(R.id.list_divider);

			return new ViewHolder(rootView, imageView_bullt_point,
					imageView_bullt_line_bottom, tv_event_item_title,
					tv_event_item_description, tv_event_list_start_date,
					tv_event_list_end_date, view_divide);
		}
	}

	/**
	 * Case-insensitive title search under the default locale, e.g. "CONCERT" keeps "Summer concert
	 * series". Empty text shows every event again; the list is cleared first so results do not
	 * pile up.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		mList.clear();
		if (charText.length() == 0) {
			mList.addAll(eventList);
		} else {
			for (Event event : eventList) {
				if (event.getTitle().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					mList.add(event);
				}
			}
		}
		notifyDataSetChanged();
	}
}
