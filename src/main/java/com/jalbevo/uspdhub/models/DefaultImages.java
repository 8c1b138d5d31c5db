/*
 * Reads an AppImages XML string of List elements, each with Name, Type and Value attributes, into
 * a list and applies each entry at once to the app's stored preferences. Image entries are
 * preloaded through the Universal Image Loader singleton before their value is saved; three color
 * names are parsed into colors for the title bar, footer and background; other entries go through
 * addPreference, which maps a Name to a preference key. The DefaultSyncTime entry also turns a
 * text interval into milliseconds and schedules the data sync alarm until that succeeds once.
 * Entries are applied in document order, so one that reads another preference sees only values
 * written before it.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import com.jalbevo.uspdhub.schedule.DataSynceAlarmReceiver;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

/**
 * All three values come from attributes of the List start tag, not from element text.
 */
public class DefaultImages {
	public String Name;
	public String Type;
	public String Value;
	/**
	 * Shared singleton from Universal Image Loader, used here only to warm its cache for image
	 * entries.
	 */
	static ImageLoader imageLoader = ImageLoader.getInstance();
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	/**
	 * Returns null when the cast or setInput fails, otherwise the entries whose List tag closed
	 * before any error, each already applied. All preference writes happen at the start tag, so an
	 * entry whose end tag is never reached has still been applied.
	 */
	public static List<DefaultImages> collection(Object objList, Context context) {
		List<DefaultImages> list = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader((String) objList));
			DefaultImages defaultImages = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<DefaultImages>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("AppImages")) {
					} else if (name.equals("List")) {
						defaultImages = new DefaultImages();
						defaultImages.setName(parser.getAttributeValue(null, "Name"));
						defaultImages.setType(parser.getAttributeValue(null, "Type"));
						defaultImages.setValue(parser.getAttributeValue(null, "Value"));
						// A List without a Type attribute makes getType() null and throws, which
						// stops the parse and returns the list so far; the comparison ignores
						// case, so "Image" and "IMAGE" both match.
						if (defaultImages.getType().toLowerCase().equalsIgnoreCase("image")) {
							// An empty Value skips the preload but is still stored by
							// addPreference.
							if (!defaultImages.getValue().equalsIgnoreCase("")) {
								// loadImage is asynchronous and given an empty listener, so the
								// parse does not wait and no loaded bitmap is used here.
								imageLoader.loadImage(defaultImages.getValue(), Utils.configureOptions(), new SimpleImageLoadingListener());
							}
							addPreference(defaultImages, context);
						} else if (defaultImages.getType().toLowerCase().equalsIgnoreCase("color") && defaultImages.getName().equalsIgnoreCase("appheadercolor")) {
							try {
								Preferences.add(Preferences.PrefType.TITLE_BAR_COLOR, Color.parseColor(defaultImages.getValue()), context);
								LogUtils.LOGE("TITLE_BAR_COLOR", defaultImages.getValue());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (defaultImages.getType().toLowerCase().equalsIgnoreCase("color") && defaultImages.getName().equalsIgnoreCase("appbannercolor")) {
							try {
								Preferences.add(Preferences.PrefType.FOOTER_COLOR, Color.parseColor(defaultImages.getValue()), context);
								LogUtils.LOGE("FOOTER_COLOR", defaultImages.getValue());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (defaultImages.getType().toLowerCase().equalsIgnoreCase("color") && defaultImages.getName().equalsIgnoreCase("appbgcolor")) {
							try {
								LogUtils.LOGE("APP_BG_COLOR", defaultImages.getValue());
								Preferences.add(Preferences.PrefType.APP_BG_COLOR, Color.parseColor(defaultImages.getValue()), context);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Every remaining entry, including color entries with other names, is
							// routed by its Name alone.
							addPreference(defaultImages, context);
						}
					}
					break;
				case XmlPullParser.END_TAG: {

					name = parser.getName();
					if (!name.equalsIgnoreCase("AppImages")) {
						if (name.equalsIgnoreCase("List")) {
							// defaultImages is not cleared after adding, so it keeps pointing at
							// this entry until the next List start tag.
							if (defaultImages != null) {
								list.add(defaultImages);
							}
						}
					}
					break;
				}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Compares the entry's Name, ignoring case, against a fixed set of names and stores Value
	 * under the matching preference key; a Name matching no branch stores nothing. A null Name
	 * throws NullPointerException, which the caller's outer catch turns into the end of the parse.
	 */
	private static void addPreference(DefaultImages defaultImages, Context context) {
		if (defaultImages.getName().equalsIgnoreCase("BulletLineImg")) {
			Preferences.add(Preferences.PrefType.BulletLineImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("BulletPointImg")) {
			Preferences.add(Preferences.PrefType.BulletPointImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("Calendar")) {
			Preferences.add(Preferences.PrefType.Calendar, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("CallButtonImg")) {
			Preferences.add(Preferences.PrefType.CallButtonImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("Checkbox")) {
			Preferences.add(Preferences.PrefType.Checkbox, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("ContactButtonImg")) {
			Preferences.add(Preferences.PrefType.ContactButtonImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("ContinueButton")) {
			Preferences.add(Preferences.PrefType.ContinueButton, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("DataSyncTime")) {
			Preferences.add(Preferences.PrefType.DataSyncTime, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("GoButtonImg")) {
			Preferences.add(Preferences.PrefType.GOBUTTONIMG, defaultImages.getValue(), context);
			// Picasso's fetch() downloads the image into its cache without displaying it, so the
			// button image is ready before it is shown.
			Picasso.with(context).load(defaultImages.getValue()).fetch();
		} else if (defaultImages.getName().equalsIgnoreCase("IntroContent")) {
			Preferences.add(Preferences.PrefType.IntroContent, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("IntroTitle")) {
			Preferences.add(Preferences.PrefType.IntroTitle, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("LeftButton")) {
			Preferences.add(Preferences.PrefType.LeftButton, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("ListViewImg")) {
			Preferences.add(Preferences.PrefType.ListViewImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("RightButton")) {
			Preferences.add(Preferences.PrefType.RightButton, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("RightButton\t")) {
			Preferences.add(Preferences.PrefType.RightButton, defaultImages.getValue(), context);
			LogUtils.LOGV("Right button", defaultImages.getValue());
		} else if (defaultImages.getName().equalsIgnoreCase("RightArroImg")) {
			Preferences.add(Preferences.PrefType.RightArroImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("RadioButtonImg")) {
			Preferences.add(Preferences.PrefType.RadioButtonImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("OffImg")) {
			Preferences.add(Preferences.PrefType.OffImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("OnImg")) {
			Preferences.add(Preferences.PrefType.OnImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("SearchTitle")) {
			Preferences.add(Preferences.PrefType.SEARCHTITLE, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("ShareButtonImg")) {
			Preferences.add(Preferences.PrefType.ShareButtonImg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("Slider")) {
			Preferences.add(Preferences.PrefType.Slider, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("SurveyCompleted")) {
			Preferences.add(Preferences.PrefType.SurveyCompleted, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("SurveyNew")) {
			Preferences.add(Preferences.PrefType.SurveyNew, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("SurveyProgress")) {
			Preferences.add(Preferences.PrefType.SurveyProgress, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("Triangle")) {
			Preferences.add(Preferences.PrefType.Triangle, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("SearchBarImg")) {
			Preferences.add(Preferences.PrefType.Search_BG, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("Middel")) {
			Preferences.add(Preferences.PrefType.Middle, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("subappAdd")) {
			Preferences.add(Preferences.PrefType.SUBAPP_ADD, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("subappdelete")) {
			Preferences.add(Preferences.PrefType.SUBAPP_DELETE, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("OnlineMessage")) {
			Preferences.add(Preferences.PrefType.OnlineMessage, defaultImages.getValue(), context);
		}else if (defaultImages.getName().equalsIgnoreCase("DefaultSyncTime")) {
			// The interval text uses '#' for spaces, so "2#hours" is stored as "2 hours".
			String tempDefultTime = defaultImages.getValue().trim().replaceAll("#", " ");
			Preferences.add(Preferences.PrefType.DefaultSyncTime, tempDefultTime, context);

			try {
				// This block runs once. The flag is set after the alarm, so if any step throws, the
				// block runs again on the next parse.
				if (!Preferences.getBoolean(Preferences.PrefType.IS_SYNC_FIRST_TIME_IDENTIFICATION, context)) {

					// Reads the stored DataSyncTime list, which this parse writes only if its
					// entry came earlier. Example: "30#mins,1#hour,1#day" splits into "30 mins",
					// "1 hour", "1 day", and a default of "1#hour" stores position 1; with no
					// match no position is written.
					String[] arrSynceTime = Preferences.getString(Preferences.PrefType.DataSyncTime, context).trim().replaceAll("#", " ").split(",");
					for (int i = 0; i < arrSynceTime.length; i++) {
						if (arrSynceTime[i].equalsIgnoreCase(defaultImages.getValue().trim().replaceAll("#", " "))) {
							Preferences.add(Preferences.PrefType.DATA_SYNE_SELECTED_ITEM_POS, i, context);
							break;
						}
					}
					// set existing alarm with new time.
					long syncTimeAtMillis = 0;
					// Only the first word is parsed as the number, and "mins" is tested first.
					// Example: "2 hours" gives TimeUnit.HOURS.toMillis(2) = 7200000; text naming
					// no unit leaves 0, and a non-numeric first word throws into the catch below.
					if (tempDefultTime.contains("mins")) {
						String[] spliteTime = tempDefultTime.split(" ");
						syncTimeAtMillis = TimeUnit.MINUTES.toMillis(Integer.parseInt(spliteTime[0]));
						LogUtils.LOGV("syncTimeAtMillis", "mins");
					} else if (tempDefultTime.contains("hour") || tempDefultTime.contains("hours")) {
						String[] spliteTime = tempDefultTime.split(" ");
						syncTimeAtMillis = TimeUnit.HOURS.toMillis(Integer.parseInt(spliteTime[0]));
						LogUtils.LOGV("syncAtMillis hours", Integer.parseInt(spliteTime[0]) + " " + syncTimeAtMillis);
					} else if (tempDefultTime.contains("day") || tempDefultTime.contains("days")) {
						String[] spliteTime = tempDefultTime.split(" ");
						syncTimeAtMillis = TimeUnit.DAYS.toMillis(Integer.parseInt(spliteTime[0]));
						LogUtils.LOGV("syncTimeAtMillis", "day");
					}
					LogUtils.LOGV("syncTimeAtMillis", syncTimeAtMillis + "");
					// The millisecond interval is stored first, then a new receiver instance sets
					// the alarm; the first-time flag is written last.
					Preferences.add(Preferences.PrefType.DATA_SYNCE_TIME_AT_MILLIS, syncTimeAtMillis, context);
					DataSynceAlarmReceiver alarm = new DataSynceAlarmReceiver();
					alarm.setAlarm(context);
					Preferences.add(Preferences.PrefType.IS_SYNC_FIRST_TIME_IDENTIFICATION,	true, context);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (defaultImages.getName().equalsIgnoreCase("CloseMessageDisplayMaxTime")) {
			long closeMessage = 0;
			try {
				// A Value that is not a whole number, such as "5.5", falls to the catch and stores
				// 0 instead.
				closeMessage = Long.parseLong(defaultImages.getValue());
				Preferences.add(Preferences.PrefType.CloseMessageDisplayMaxTime, closeMessage, context);
			} catch (NumberFormatException e) {
				Preferences.add(Preferences.PrefType.CloseMessageDisplayMaxTime, closeMessage, context);
			}
		} else if (defaultImages.getName().equalsIgnoreCase("NewContentNotificationMsg")) {
			Preferences.add(Preferences.PrefType.NewContentNotificationMsg, defaultImages.getValue(), context);
		} else if (defaultImages.getName().equalsIgnoreCase("NewContentToastMsg")) {
			Preferences.add(Preferences.PrefType.NewContentToastMsg, defaultImages.getValue(), context);
		}
	}
}
