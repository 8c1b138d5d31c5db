/*
 * Binds Notification items to list rows that show the HTML message, the sent date split into a
 * date part and a time part, and the tab name in the saved footer colour. getView inflates a row
 * or reuses one through a ViewHolder, fills it, and sends taps on the message or the header to an
 * optional listener set with setOnItemSelectedListner. setLinks, InternalURLSpan and
 * handleLinkClicked form a separate helper. It turns URLs, hashtags and mentions in a TextView
 * into clickable spans whose taps end in handleLinkClicked.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Notification;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This adapter is used for showing notifications in the ListView.
 * 
 * Every item is a LinearLayout with the notification's message, date, time
 * and type.
 * 
 */
public class NotificationListAdapter extends ArrayAdapter<Notification> {

	private LayoutInflater mInflater;
	private String pid="";
	/**
	 * Read once at construction, so a later change to the stored footer colour shows only in a
	 * newly built adapter.
	 */
	private int typeColor=0;
	/**
	 * Null until setOnItemSelectedListner is called; taps on a row do nothing while it is null.
	 */
	private onNotificationItemSelectedListener itemSelectedListener; 
	/**
	 * Constructs a new NotificationListAdapter with the given context and items.
	 * 
	 * @param context
	 *            The current context
	 * @param items
	 *            The Notifications to represent
	 */
	public NotificationListAdapter(Context context, List<Notification> items,String pid) {
		super(context, 0, items);
		mInflater = LayoutInflater.from(context);
		typeColor=Preferences.getColor(Preferences.PrefType.FOOTER_COLOR, context);
	}
	public NotificationListAdapter(Context context, Notification obj[]) {
		super(context, 0, obj);
		mInflater = LayoutInflater.from(context);
		typeColor=Preferences.getColor(Preferences.PrefType.FOOTER_COLOR, context);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// New rows also get FOCUS_BLOCK_DESCENDANTS, so the row's children, including the linked
		// message, cannot take focus.
		if (convertView == null) {
			final View view = mInflater.inflate(R.layout.notification_list_item,parent, false);
			vh = ViewHolder.create((LinearLayout) view);
			view.setTag(vh);
			((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
	
		final Notification item = getItem(position);
		// Html.fromHtml renders markup in the message, so tags format the text and entities such
		// as &amp; show as their characters.
		vh.textView_notication_title.setText(Html.fromHtml(item.getMessage()));
		vh.textView_notication_title.setAutoLinkMask(Linkify.WEB_URLS);
		vh.textView_notication_title.setMovementMethod(LinkMovementMethod.getInstance());
		// sentDate must contain a space: the text before the first space becomes the date and the
		// rest the time, so "D T PM" gives "D" and "T PM". With no space, indexOf returns -1 and
		// substring(0, -1) throws StringIndexOutOfBoundsException.
		vh.textView_notication_date.setText(item.getSentDate().substring(0, item.getSentDate().indexOf(' ')));
		vh.textView_notication_time.setText(item.getSentDate().substring(item.getSentDate().indexOf(' ')+1));
		// The listeners are created again on every bind, so a recycled row reports the item now at
		// its position rather than the one it was first built for. The message and the header both
		// report the same item.
		vh.textView_notication_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(itemSelectedListener!=null)
		    	itemSelectedListener.onItemSelected(item);	
				
			}
		});
		vh.ll_notification_header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemSelectedListener!=null)
			    	itemSelectedListener.onItemSelected(item);
				
			}
		});
		vh.textView_notication_type.setText(item.getTabName());
		vh.textView_notication_type.setTextColor(typeColor);

		return vh.rootView;
	}

	/**
	 * The ViewHolder used to cache the views of an item in the list.
	 * 
	 * 
	 */
	private static class ViewHolder {
		public final LinearLayout rootView;
		public final LinearLayout ll_notification_header;
		public final TextView textView_notication_date;
		public final TextView textView_notication_time;
		public final TextView textView_notication_title;
		public final TextView textView_notication_type;
		private ViewHolder(LinearLayout rootView, LinearLayout ll_notification_header,
				TextView textView_notication_date,TextView textView_notication_time,TextView textView_notication_title,TextView textView_notication_type ) {
			this.rootView = rootView;
			this.ll_notification_header = ll_notification_header;
			this.textView_notication_date = textView_notication_date;
			this.textView_notication_time = textView_notication_time;
			this.textView_notication_title=textView_notication_title;
			this.textView_notication_type=textView_notication_type;
		}
		public static ViewHolder create(LinearLayout rootView) {
			LinearLayout ll_notification_header = (LinearLayout) rootView.findViewById(R.id.ll_notification_header);
			TextView textView_notication_date=(TextView)rootView.findViewById(R.id.textView_notication_date);
			TextView textView_notication_time=(TextView)rootView.findViewById(R.id.textView_notication_time);
			TextView textView_notication_title=(TextView)rootView.findViewById(R.id.textView_notication_title);
			TextView textView_notication_type=(TextView)rootView.findViewById(R.id.textView_notication_type);
			return new ViewHolder(rootView, ll_notification_header,
					textView_notication_date,textView_notication_time,textView_notication_title,textView_notication_type);
			
		}
	}
	
	/**
	 * Searches the TextView's text with each of the three patterns in turn. For every match, a
	 * SpannableString copy of the current text gets an InternalURLSpan over the match and replaces
	 * the text; the copy carries over spans from earlier matches. The span's value is cut from the
	 * text argument using the match offsets, so text must equal the displayed text or the value
	 * covers the wrong characters.
	 */
	public void setLinks(TextView tv, String text) {
		LogUtils.LOGV(text, ""+text);
	    // Matches http or https in any letter case up to a space, comma, quote, '>' or closing
	    // bracket or parenthesis. The last character cannot be a period, so a URL that ends a
	    // sentence leaves out the trailing dot.
	    String urlRegex = "([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])";
	    // \w covers letters, digits and underscore, so "#tag_1" is one match and "#tag-1" stops at
	    // the hyphen, as do mentions.
	    String hashtagRegex = "#[\\w]+";
	    String mentionRegex = "@[\\w]+";
	    String[] links = {urlRegex,hashtagRegex,mentionRegex};
	    for (String link : links) {
	        Pattern p = Pattern.compile(link);
	        Matcher m = p.matcher(tv.getText());
	        while (m.find()) {
	            int x = m.start();
	            int y = m.end();

	            SpannableString spannableString = new SpannableString(tv.getText());

	            InternalURLSpan span = new InternalURLSpan();
	            span.text = text.substring(x, y);
	            spannableString.setSpan(span, x, y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            tv.setText(spannableString);
	            }
	        }

	       

	        // ClickableSpans receive taps only through LinkMovementMethod; the blue link colour
	        // marks them, and the view itself is made non-focusable.
	        tv.setLinkTextColor(Color.BLUE);
	        tv.setLinksClickable(true);

	        tv.setMovementMethod(LinkMovementMethod.getInstance());

	        tv.setFocusable(false);
	    }

	    /**
	     * Non-static inner class so onClick can call the adapter's handleLinkClicked; text holds
	     * the matched string.
	     */
	    class InternalURLSpan extends ClickableSpan {
	        public String text;

	        @Override
	        public void onClick(View widget) {
	            handleLinkClicked(text);
	        }
	    }


	    /**
	     * Branches on the value's first characters; the "http" test also matches "https" links.
	     */
	    public void handleLinkClicked(String value) {

	        if (value.startsWith("http")) {

	        	LogUtils.LOGV("link", "link clicked");

	        } else if (value.startsWith("@")) {

	        } else if (value.startsWith("#")) {

	        }
	    }
	    
	    
	    
	    /**
	     * Called when a row's message or header is tapped, with that row's Notification.
	     */
	    public interface onNotificationItemSelectedListener {
		   public void onItemSelected(Notification item);
		}
	    
	    public void setOnItemSelectedListner(onNotificationItemSelectedListener itemSelectedListener) {
	    	this.itemSelectedListener=itemSelectedListener;
	    }
}
