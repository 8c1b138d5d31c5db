/*
 * Renders Company search results as list rows and reuses rows through a ViewHolder kept in the
 * view's tag. Each row shows either the short logo with name, address and a composed
 * city/state/zip line, or only the long logo, chosen by the company's IsShortLogo flag. Each text
 * part appears only when its own flag string is "true" in any letter case.
 */
package com.jalbevo.uspdhub.fragments;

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
import com.jalbevo.uspdhub.utils.Utils;

import java.util.List;

public class SearchAdapter_New extends ArrayAdapter<Company> {
	/**
	 * The list given to the constructor, read directly for the count and for items; a null list
	 * gives zero rows.
	 */
	private List<Company> mList;
	private Context mContext;

	public SearchAdapter_New(Context context, int resource, List<Company> list) {
		super(context, resource, list);
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Company getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		LayoutInflater mInflater = LayoutInflater.from(this.mContext);
		// Views are looked up only when a row is first inflated; a recycled row takes them from
		// its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_list_item, null);
			viewHolder.img_profile_logo = (ImageView) convertView.findViewById(R.id.imageView_profileLogo);
			viewHolder.tv_search_company_title = (TextView) convertView
					.findViewById(R.id.textView_search_company_title);
			viewHolder.tv_search_comapay_address = (TextView) convertView
					.findViewById(R.id.textView_search_comapay_address);
			viewHolder.tv_search_comapay_city = (TextView) convertView.findViewById(R.id.textView_search_comapay_city);
			viewHolder.img_search_arrow = (ImageView) convertView.findViewById(R.id.imageView_search_arrow);
			viewHolder.img__long_logo = (ImageView) convertView.findViewById(R.id.imageView_profileLogo_Long);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Company company = mList.get(position);

		// Only "True", in any case, selects the text layout; any other value shows the long logo
		// alone.
		if (company.getIsShortLogo().equalsIgnoreCase("True")) {
			viewHolder.tv_search_comapay_address.setVisibility(View.VISIBLE);
			viewHolder.tv_search_comapay_city.setVisibility(View.VISIBLE);
			viewHolder.tv_search_company_title.setVisibility(View.VISIBLE);

			viewHolder.img_profile_logo.setVisibility(View.VISIBLE);
			viewHolder.img__long_logo.setVisibility(View.GONE);

			if (company.getIsPName().toLowerCase().equalsIgnoreCase("true")) {
				// "&amp;" is turned into "&" before the text goes through getHtmlText.
				viewHolder.tv_search_company_title.setText(Utils.getHtmlText(company.getPName().trim()
						.replace("&amp;", "&")));
				viewHolder.tv_search_company_title.setVisibility(View.VISIBLE);
			} else
				viewHolder.tv_search_company_title.setVisibility(View.GONE);

			if (company.getIsAddress().toLowerCase().equalsIgnoreCase("true")) {
				viewHolder.tv_search_comapay_address.setText(Utils.getHtmlText(company.getAddress().replace("&amp;",
						"&")));
				viewHolder.tv_search_comapay_address.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_search_comapay_address.setVisibility(View.GONE);
			}

			// With every flag true, city "Springfield", state "IL" and zip "62701" give
			// "Springfield, IL 62701". The comma is added only when the state is shown and
			// non-empty, so an empty state gives "Springfield 62701".
			String cityState = "";

			if (company.getIsCity().toLowerCase().equalsIgnoreCase("true")) {

				cityState = cityState + company.getCity().trim().replace("&amp;", "&");

				if (company.getIsState().toLowerCase().equalsIgnoreCase("true") && company.getState().length() > 0) {
					cityState = cityState + ", ";
				}
			}

			if (company.getIsState().toLowerCase().equalsIgnoreCase("true")) {
				cityState = cityState + company.getState().trim().replace("&amp;", "&");
			}

			// IsZipCode is null-checked, so a null flag just hides the zip.
			if (company.getIsZipCode() != null && company.getIsZipCode().toLowerCase().equalsIgnoreCase("true")) {
				cityState = cityState + " " + company.getZipcode().trim().replace("&amp;", "&");
			}

			viewHolder.tv_search_comapay_city.setText(Utils.getHtmlText(cityState));

		} else {
			// Long-logo rows hide every text view and the short logo.
			viewHolder.img__long_logo.setVisibility(View.VISIBLE);
			viewHolder.tv_search_comapay_address.setVisibility(View.GONE);
			viewHolder.tv_search_comapay_city.setVisibility(View.GONE);
			viewHolder.tv_search_company_title.setVisibility(View.GONE);

			viewHolder.img_profile_logo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds a row's views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		LinearLayout rootView;
		ImageView img_profile_logo, img_search_arrow, img__long_logo;
		TextView tv_search_company_title;
		TextView tv_search_comapay_address;
		TextView tv_search_comapay_city;
	}
}
