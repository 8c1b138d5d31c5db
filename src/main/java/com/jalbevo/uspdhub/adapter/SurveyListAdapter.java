/*
 * Shows surveys with a title, a status icon and, for completed ones, a completion date, reusing
 * rows through a ViewHolder kept in each row's tag. The constructor keeps the caller's list as the
 * adapter's data and takes a separate copy of its starting contents. filter rebuilds the data list
 * from that copy and calls notifyDataSetChanged. Title and date colours come from the title bar
 * and footer colours saved in preferences, read once at construction.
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
import com.jalbevo.uspdhub.models.Surveys;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SurveyListAdapter extends ArrayAdapter<Surveys> {
	private LayoutInflater mInflater;
	private int headerColor;
	private int footerColor;
	/**
	 * list is the same list handed to the ArrayAdapter constructor, so changing it changes what
	 * getItem returns; original_list is the unfiltered copy that filter draws from.
	 */
	private List<Surveys> list;
	private List<Surveys> original_list;
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        View view = null;
        // Only a fresh row is inflated and tagged; a recycled row's holder is read back from its
        // tag.
        if (convertView == null) {
        	view = mInflater.inflate(R.layout.survey_list_item, parent, false);
        	vh = ViewHolder.create((LinearLayout)view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Surveys survey = getItem(position);
        bind(view,vh,survey);
        // Return the completely initialized View to render.
        return vh.rootView;
    }

    private void bind(View convertView,ViewHolder vh, Surveys item) 
    {
    	try 
    	{
    		vh.tv_survey_title.setText(Utils.getHtmlText(item.getSurveyName()));
            vh.tv_survey_description.setTextColor(footerColor);
            vh.tv_survey_title.setTextColor(headerColor);
            // Only statuses "1", "2" and "3" are handled; any other value leaves the icon and date
            // view as the recycled row last had them.
            String status = item.getSurveyStatus();
            //1=new, 2=in-Progress, 3=Completed
            if(status.equals("1"))
            {
            	// An empty preference string means no icon URL is set, so no load starts and the
            	// view keeps its previous image.
            	if(!Preferences.getString(Preferences.PrefType.SurveyNew,getContext()).equalsIgnoreCase(""))
                {
                	Picasso.with(getContext()).load(Preferences.getString(Preferences.PrefType.SurveyNew,getContext())).into(vh.img_survey_status_icon);
                }
            	
            	vh.tv_survey_description.setVisibility(View.GONE);
            }
            else if(status.equals("2"))
            {
            	vh.tv_survey_description.setVisibility(View.GONE);
                if(!Preferences.getString(Preferences.PrefType.SurveyProgress,getContext()).equalsIgnoreCase(""))
                {
                	Picasso.with(getContext()).load(Preferences.getString(Preferences.PrefType.SurveyProgress,getContext())).into(vh.img_survey_status_icon);
                }
            }
            else if(status.equals("3"))
            {
                // Only completed surveys show the date text; the other two statuses hide it.
                vh.tv_survey_description.setVisibility(View.VISIBLE);
                vh.tv_survey_description.setText(Utils.getHtmlText(item.getSurveyCompletedDate()));
                if(!Preferences.getString(Preferences.PrefType.SurveyCompleted,getContext()).equalsIgnoreCase(""))
                {
                	Picasso.with(getContext()).load(Preferences.getString(Preferences.PrefType.SurveyCompleted,getContext())).into(vh.img_survey_status_icon);
                }
            }
            
            
		} 
    	catch (Exception e) 
    	{
			// Any exception, such as from a null status, is printed and the row is returned with
			// whatever had been bound before it.
			e.printStackTrace();
		}
	}
    
    
    private static class ViewHolder {
        public final LinearLayout rootView;
        public final TextView tv_survey_title;
        public final TextView tv_survey_description;
        public final ImageView img_survey_status_icon;
        

        private ViewHolder(LinearLayout rootView, TextView tvSurveyTitle, TextView tvSurveyDescription, ImageView imgSurveyStatusIcon)
        {
            this.rootView = rootView;
            this.tv_survey_title = tvSurveyTitle;
            this.tv_survey_description = tvSurveyDescription;
            this.img_survey_status_icon = imgSurveyStatusIcon;
            
        }

        public static ViewHolder create(LinearLayout rootView) {
            TextView tvSurveyTitle = (TextView) rootView.findViewById(R.id.tv_survey_title);
        	TextView tvSurveyDescription = (TextView) rootView.findViewById(R.id.tv_survey_completed_date);
        	ImageView imgSurveyStatusIcon = (ImageView) rootView.findViewById(R.id.img_survey_status_icon);
            return new ViewHolder(rootView, tvSurveyTitle,tvSurveyDescription,imgSurveyStatusIcon);
            }
        }

    /**
     * Matching is a case-insensitive substring test on the survey name in the default locale, and
     * an empty query restores every original survey. For example, "fire" keeps both "Fire Safety"
     * and "Wildfire Prep".
     */
    public void filter(String charText) {
    	 charText = charText.toLowerCase(Locale.getDefault());
    	 list.clear();
         if (charText.length() == 0) {
             list.addAll(original_list);
         } 
         else
         {
             for (Surveys b : original_list) 
             {
                 if (b.getSurveyName().toLowerCase(Locale.getDefault()).contains(charText)) 
                 {
                     list.add(b);
                 }
             }
         }
         notifyDataSetChanged();
    }
	
	public SurveyListAdapter(Context context, List<Surveys> objects) 
	{
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        this.list = objects;
        original_list = new ArrayList<Surveys>();
        // The copy is taken before any filtering, so every later filter call starts from the full
        // starting set.
        original_list.addAll(list);
      //getting header color from preferences
    	headerColor = Preferences.getColor(Preferences.PrefType.TITLE_BAR_COLOR, context);
  		//getting footer color from  preferences
  		footerColor = Preferences.getColor(Preferences.PrefType.FOOTER_COLOR, context);
    }
	

}
