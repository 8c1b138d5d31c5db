/*
 * Shows favorite Company rows that can be switched into a delete mode for picking rows to remove.
 * In delete mode a checkbox and a clickable second title appear; outside it only the plain title
 * shows and every bound company's checked flag is reset. The checkbox listener writes each change
 * into the Company at the position stored in the checkbox tag. Callers read the selections back
 * through getCompanies.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.List;

public class FavoritiesAdapter extends ArrayAdapter<Company> {
	private LayoutInflater mInflater;
	private List<Company> mList;
	private boolean deleteMode;

	public FavoritiesAdapter(Context context, List<Company> objects) {
		super(context, 0, objects);
		this.mList = objects;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rootView;
		final ViewHolder holder;

		if (convertView == null) {
			rootView = (LinearLayout) mInflater.inflate(R.layout.fav_list_item,
					parent, false);
			holder = ViewHolder.create(rootView);
			rootView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Company company = getItem(position);

		// The tag is set before the listener and before setChecked, so a recycled checkbox
		// resolves the current position and writes into this row's company, not the row it showed
		// before.
		holder.cb_remove_fav.setTag(position);
		holder.cb_remove_fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton checkBox,
					boolean isChecked) {
				Company company = getItem((Integer) checkBox.getTag());
				company.setChecked(checkBox.isChecked());
			}
		});

		// Outside delete mode each row shown clears its company's flag, so leaving delete mode
		// drops selections for the rows that get redrawn.
		if (!deleteMode) {
			company.setChecked(false);
		}

		// setChecked runs after the new listener is set, so any change it makes is stored back
		// into this same company.
		holder.cb_remove_fav.setChecked(company.isChecked());

		holder.tv_fav_title.setText(Utils.getHtmlText(company.getPName()));
		holder.tv_fav_dummy.setText(Utils.getHtmlText(company.getPName()));

		holder.cb_remove_fav.setVisibility(isDeleteMode() ? View.VISIBLE
				: View.INVISIBLE);

		// In delete mode the dummy title replaces the plain title, and GONE keeps the hidden one
		// from taking space.
		holder.tv_fav_dummy.setVisibility(isDeleteMode() ? View.VISIBLE
				: View.GONE);
		holder.tv_fav_title.setVisibility(!isDeleteMode() ? View.VISIBLE
				: View.GONE);

		// Folders can never be selected for removal
		if (company.getIsParent().toLowerCase()
				.equalsIgnoreCase("true")) {
			holder.cb_remove_fav.setVisibility(View.INVISIBLE);
		} else {
			holder.cb_remove_fav.setVisibility(!isDeleteMode() ? View.INVISIBLE
					: View.VISIBLE);
		}
		holder.tv_fav_dummy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A folder's hidden checkbox is never toggled.
				if (company.getIsParent().equalsIgnoreCase("true"))
					return;
				// Flips the checkbox, and the listener then copies the new state into the company.
				if (holder.cb_remove_fav.isChecked())
					holder.cb_remove_fav.setChecked(false);
				else
					holder.cb_remove_fav.setChecked(true);
			}
		});
		
		return holder.rootView;
	}

	private static class ViewHolder {
		public final LinearLayout rootView;
		public final TextView tv_fav_title;
		public final TextView tv_fav_dummy;
		public final CheckBox cb_remove_fav;

		private ViewHolder(LinearLayout rootView, TextView textViewFav,
				TextView textViewFavDummy, CheckBox checkBoxRemoveFav) {

			this.rootView = rootView;
			this.tv_fav_title = textViewFav;
			this.tv_fav_dummy = textViewFavDummy;
			this.cb_remove_fav = checkBoxRemoveFav;

		}

		public static ViewHolder create(LinearLayout rootView) {
			TextView textViewFav = (TextView) rootView
					.findViewById(R.id.textView_fav);
			TextView textViewFavDummy = (TextView) rootView
					.findViewById(R.id.textView_fav_dummy);
			CheckBox checkBoxRemoveFav = (CheckBox) rootView
					.findViewById(R.id.checkBox_Remove_Fav);

			return new ViewHolder(rootView, textViewFav, textViewFavDummy,
					checkBoxRemoveFav);
		}
	}

	public void setOnDeleteMode() {
		this.deleteMode = true;
		notifyDataSetChanged();
	}

	public void setOffDeleteMode() {
		this.deleteMode = false;
		notifyDataSetChanged();
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	/**
	 * Returns the adapter's own backing list, so checked flags read from it match what the rows
	 * show.
	 */
	public List<Company> getCompanies() {
		return mList;
	}
	
	
}
