/*
 * Lays out a list of Tool entries as view-pager pages of four equal-width cells. Each cell shows
 * an icon, a name and a badge with the newly added count read from Preferences. The page count,
 * list size and network availability are captured once in the constructor, so pages cover only the
 * list size seen then. Icons load through Picasso when the network was up and through ImageLoader
 * otherwise, and the tool at selectedIndex shows its selected icon. A click reports the tool's
 * list position to the registered listener.
 */
package com.jalbevo.uspdhub.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JazzyViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<Tool> mtoolsList;
	Picasso picasso;
	DisplayImageOptions options;
	private boolean isNetWorkAvailable;
	private final String TAG = "JazzyViewPagerAdapter";
	/**
	 * Null until setOnItemClick is called; clicks are ignored while it is null.
	 */
	private onItemClickListener itemClickListener = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// Internal
	int selectedIndex = -1;
	/**
	 * Scratch value overwritten for every cell, which is why click handlers read the position from
	 * the image view's id instead.
	 */
	int position;
	int num_pages = 0;
	int list_size = 0;
	static final int NUM_ROW = 1;
	public static final int NUM_COLUMN = 4;

	/**
	 * Interface definition for a callback to be invoked when a item is clicked.
	 */
	public interface onItemClickListener {
		public void onItemCilcked(int position);
	}

	public JazzyViewPagerAdapter(Context context, List<Tool> toolsList) {
		mContext = context;
		mtoolsList = toolsList;
		num_pages = getViewPagerCount();
		picasso = Picasso.with(mContext);
		options = Utils.configureOptions();
		isNetWorkAvailable = NetworkConnection.isNetworkAvailable(mContext);
	}

	public void setOnItemClick(onItemClickListener itemListener) {
		itemClickListener = itemListener;
	}

	@Override
	public int getCount() {
		return num_pages;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// When a page is wrapped in an OutlineContainer, the container's first child is the page
		// object that instantiateItem returned.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	/**
	 * Rounds up: 10 tools give 10 / 4 = 2 with remainder 2, so 3 pages, and an empty list gives 0
	 * pages. It also sets list_size, which loadGridLayout relies on.
	 */
	private int getViewPagerCount() {
		list_size = mtoolsList.size();
		int quotient = list_size / NUM_COLUMN;
		int reminder = list_size % NUM_COLUMN;
		if (reminder > 0) {
			quotient++;
		}

		return quotient;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout = loadGridLayout(position);
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	private LinearLayout loadGridLayout(int pagerPosition) {
		LinearLayout rowLayout;
		try {
			rowLayout = new LinearLayout(mContext);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			ViewGroup.LayoutParams headerParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowLayout.setLayoutParams(headerParam);
			rowLayout.removeAllViews();
			for (int i = 0; i < NUM_ROW; i++) {
				for (int j = 0; j < NUM_COLUMN; j++) {
					final View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_item, null);
					final ImageView imageview = (ImageView) view.findViewById(R.id.btn_hlistitem);
					TextView textview = (TextView) view.findViewById(R.id.tv_hlistitem);
					TextView textView_NewlyAddedItemCount = (TextView) view.findViewById(R.id.textView_count);
					// Page 2, column 1 maps to list position 2 * 4 + 1 = 9.
					position = pagerPosition * NUM_COLUMN + j;
					if (position < list_size) {
						// The divider is hidden after the last column of a page and after the last
						// tool.
						if (NUM_COLUMN - 1 == j || (list_size - 1) == position) {
							view.findViewById(R.id.view_divider).setVisibility(View.INVISIBLE);
						}
						// The list position is stored as the view id so the click handler can
						// report it later.
						imageview.setId(position);
						int countItem = 0;
						// For "AddOnTab" tools the badge count is keyed by the user module id
						// instead of the tool ID.
						if (mtoolsList.get(position).getID().equalsIgnoreCase("AddOnTab")) {
							countItem = Preferences.getNewlyAddedCount(mContext, mtoolsList.get(position).getProfileId(), mtoolsList.get(position).getUserModuleID());
						} else {
							countItem = Preferences.getNewlyAddedCount(mContext, mtoolsList.get(position).getProfileId(), mtoolsList.get(position).getID());
						}
						LogUtils.LOGV(TAG, " " + mtoolsList.get(position).getID() + "   " + countItem);
						if (countItem != 0) {
							textView_NewlyAddedItemCount.setVisibility(View.VISIBLE);
							textView_NewlyAddedItemCount.setText("" + countItem);
						} else {
							textView_NewlyAddedItemCount.setVisibility(View.INVISIBLE);
						}
						if (position == selectedIndex) {
							if (!mtoolsList.get(position).getIconSelected().equalsIgnoreCase("")) {
								if (isNetWorkAvailable) {
									picasso.load(mtoolsList.get(position).getIconSelected()).into(imageview, new Callback() {

										@Override
										public void onSuccess() {
											view.findViewById(R.id.pb_hlistview).setVisibility(View.GONE);
										}

										@Override
										public void onError() {
											view.findViewById(R.id.pb_hlistview).setVisibility(View.GONE);
										}
									});
								} else {
									// Without network the progress bar is hidden at once, since
									// ImageLoader is given no completion callback here.
									view.findViewById(R.id.pb_hlistview).setVisibility(View.GONE);
									imageLoader.displayImage(mtoolsList.get(position)
											.getIconSelected(), imageview, options);
								}
							}
						} else {
							if (!mtoolsList.get(position).getIconDefault().equalsIgnoreCase("")) {
								if (isNetWorkAvailable) {
									picasso.load(mtoolsList.get(position).getIconDefault()).into(imageview, new Callback() {

										@Override
										public void onSuccess() {
											view.findViewById(R.id.pb_hlistview).setVisibility(View.GONE);
										}

										@Override
										public void onError() {
											view.findViewById(R.id.pb_hlistview).setVisibility(View.GONE);
										}
									});
								} else {
									view.findViewById(R.id.pb_hlistview).setVisibility(View.GONE);
									imageLoader.displayImage(mtoolsList.get(position)
											.getIconDefault(), imageview, options);
								}
							}
						}
						// Prefetches every tool's selected icon into Picasso's cache, so it is
						// available once that tool becomes selected.
						if (!mtoolsList.get(position).getIconSelected().equalsIgnoreCase("")) {
							picasso.load(mtoolsList.get(position).getIconSelected()).fetch();
						}
						textview.setText(Utils.getHtmlText(mtoolsList.get(position).getName()));
						// Zero width with weight 1 splits the row equally among the four cells.
						rowLayout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						imageview.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (itemClickListener != null) {
									itemClickListener.onItemCilcked(imageview.getId());
								}
							}
						});
					} else {
						// Slots past the end of the list are added invisible rather than skipped,
						// so a partial last page keeps the same cell widths.
						view.findViewById(R.id.view_divider).setVisibility(View.GONE);
						view.setVisibility(View.INVISIBLE);
						rowLayout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					}
				}
			}
		} catch (Exception e) {
			// Any failure while building the page returns an empty row, so the pager still
			// receives a view.
			e.printStackTrace();
			rowLayout = new LinearLayout(mContext);
		}
		return rowLayout;
	}

	/**
	 * Only pages instantiated after this call use the new index; pages already built keep their
	 * icons.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
