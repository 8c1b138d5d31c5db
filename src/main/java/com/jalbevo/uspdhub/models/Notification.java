package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Java-serialized cache entry for one push notification. Instances are written to .srl files and
 * read back by getObject.
 */
public class Notification  implements Serializable{
	/**
	 * Changing this value makes existing .srl files fail to deserialize, and getObject then
	 * returns null for the whole folder.
	 */
	private static final long serialVersionUID = 1L;
	String pushType;
	String pushNotifyID;
	String message;
	String sentDate;
	String tabName="";
	
	public String getTabName()
	{
		return tabName;
	}
	public void setTabName(String tabName)
	{
		this.tabName=tabName;
	}
	public String getPushType() {
		return pushType;
	}
	public void setPushType(String pushType) {
		this.pushType = pushType;
	}
	public String getPushNotifyID() {
		return pushNotifyID;
	}
	public void setPushNotifyID(String pushNotifyID) {
		this.pushNotifyID = pushNotifyID;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSentDate() {
		return sentDate;
	}
	public void setSentDate(String sentDate) {
		this.sentDate = sentDate;
	}
	
	/**
	 * This function saves Single object into cache
	 * @param obj (Notification)
	 * @param folder (Cache Folder Path)
	 * @return true if the object was written
	 */
	public boolean saveObject(Notification obj, File folder, Context context) {
		// Prunes before writing and removes at most one file per call: a folder at 51 files drops
		// to 50, then this save brings it back to 51.
		deleteOldFiles(folder);
			boolean rslt = true;
			FileOutputStream fileOut = null;
		    ObjectOutputStream objectOut = null;
			try {
				// Notification does not override hashCode, so the name comes from object identity.
				// Saving equal content twice gives two files, and equal hash codes overwrite each
				// other.
				fileOut = new FileOutputStream(folder
						+ File.separator + obj.hashCode()
						+ ".srl");
				objectOut = new ObjectOutputStream(
						fileOut);
				objectOut.writeObject(obj); 
			} catch (Exception e) {
				e.printStackTrace();
				rslt = false;
			}
			finally{
				try {
					if(objectOut !=null){
						objectOut.close();
					}
					if(fileOut != null){
						fileOut.close();
					}
					
					// File.delete removes only an empty directory, so a folder that still holds
					// other entries survives a failed write.
					if(!rslt){
						folder.delete();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return rslt;
	}
		
	/**
	 * This function saves Single object into the cache folder of the given profile
	 * @param obj (Notification)
	 * @param pid (Profile id, used as sub folder name)
	 * @return true if the object was written
	 */
	public boolean saveObject(Notification obj, String pid,Context context) {
		// Saves and reads pick external or internal cache by the mount state at call time. Entries
		// saved under one state are not found under the other.
		String Path_SDCEXCISTS;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
		Path_SDCEXCISTS= context.getExternalCacheDir().getAbsolutePath() + "/PushNotifications/";
		}else{
			
			Path_SDCEXCISTS = context.getCacheDir().getAbsolutePath() + "/PushNotifications/";
		}
			File parent_Folder = new File (Path_SDCEXCISTS);
			if(!parent_Folder.exists()){
				// mkdir creates a single level, so the parent folder must exist before the
				// per-profile child is created.
				parent_Folder.mkdir();
			}
			String sub_Cachedir=parent_Folder.getAbsolutePath();
		
			File child_Folder = new File(sub_Cachedir + "/" + pid + "/");
			if(!child_Folder.exists()){
				child_Folder.mkdir();
			}
		
			deleteOldFiles(child_Folder);
			
			boolean rslt = true;
			FileOutputStream fileOut = null;
			ObjectOutputStream objectOut = null;
			try {
				fileOut = new FileOutputStream(child_Folder
						+ File.separator + obj.hashCode()
						+ ".srl");
				objectOut = new ObjectOutputStream(
						fileOut);
				objectOut.writeObject(obj); 
			} catch (Exception e) {
				e.printStackTrace();
				rslt = false;
			}
			finally{
				try {
					if(objectOut !=null){
						objectOut.close();
					}
					if(fileOut != null){
						fileOut.close();
					}
					if(!rslt){
						child_Folder.delete();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return rslt;
		}
		
	/**
	 * Deletes the first listed file when the cache folder holds more than 50 files
	 * @param folder
	 */
	private void deleteOldFiles(File folder) {
		try {
		
		if(folder.exists()){
			int maxNumFiles = 50;
			File[] listOfFiles = folder.listFiles();
			// Entry 0 is whatever listFiles returns first, and File does not define that order. A
			// null listing throws here and is caught.
			if(listOfFiles.length > maxNumFiles) {
			listOfFiles[0].delete();
			}
		}
		}
		
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		/**
		 * This function returns all cached objects of the folder, last listed file first
		 * @param c (Context)
		 * @param folder (Cache Folder Path)
		 * @return the objects, or null if the folder is missing or reading fails
		 */
		public ArrayList<Notification> getObject(Context c, File folder) {
			// All or nothing: one unreadable file discards every object read so far and returns
			// null. An existing empty folder gives an empty list.
			ArrayList<Notification> obj = null;
			FileInputStream fileIn = null;
			ObjectInputStream objectIn = null;
			if(folder.exists()){
				try {
			
				obj = new ArrayList<Notification>();
				
				int len = folder.listFiles().length;
				File[] list_Files = folder.listFiles();
				// Walks the listing backwards, so the last listed file comes first in the result.
				for(int i=len-1;i>=0;i--)
				{
					fileIn = new FileInputStream(list_Files[i]);
					objectIn = new ObjectInputStream(
							fileIn);
					obj.add((Notification) objectIn.readObject());
					// Each file's streams are closed once read; finally closes the last ones again.
					objectIn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(obj != null)
				{
				obj.clear();
				}
				obj = null;
			} finally {
				try {
					if(fileIn != null){
						fileIn.close();
					}
					if(objectIn !=null){
						objectIn.close();
					}
					
				} catch (Exception e) {
				}
			}
		
		}
			return obj;
	}
		
		
		/**
		 * This function returns all cached objects of the given profile, last listed file first
		 * @param c (Context)
		 * @param pid (Profile id, used as sub folder name)
		 * @return the objects, or null if the folder is missing or reading fails
		 */
			public ArrayList<Notification> getObject(Context c, String pid,Context context) {
				String Path_SDCEXCISTS;
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
				Path_SDCEXCISTS= context.getExternalCacheDir().getAbsolutePath() + "/PushNotifications/";
				}else{
					
					Path_SDCEXCISTS = context.getCacheDir().getAbsolutePath() + "/PushNotifications/";
				}
					// Creates the parent folder as a side effect, but not the profile folder,
					// which is what decides between null and a list.
					File noti_File = new File (Path_SDCEXCISTS);
					if(!noti_File.exists()){
						noti_File.mkdir();
					}
					String path_SDCArd=noti_File.getAbsolutePath();
					
				File obj_file = new File(path_SDCArd + "/" + pid + "/");
				
				ArrayList<Notification> obj = null;
				FileInputStream fileIn = null;
				ObjectInputStream objectIn = null;
				if(obj_file.exists()){
					try {
				
					obj = new ArrayList<Notification>();
					
					int len = obj_file.listFiles().length;
					File[] list_Files = obj_file.listFiles();
					for(int i=len-1;i>=0;i--)
					{
						fileIn = new FileInputStream(list_Files[i]);
						objectIn = new ObjectInputStream(
								fileIn);
						obj.add((Notification) objectIn.readObject());
						objectIn.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(obj != null)
					{
					obj.clear();
					}
					obj = null;
				} finally {
					try {
						if(fileIn != null){
							fileIn.close();
						}
						if(objectIn !=null){
							objectIn.close();
						}
						
					} catch (Exception e) {
					}
				}
			
			}
				return obj;
		}
	/**
	 * Returns null when the result property is absent or holds no notifications. A missing
	 * Notifications child throws and is caught, also giving null.
	 */
	public static List<Notification> collection(SoapObject soapObject) {
		
		List<Notification> list = null;
		try {
			
			if (!soapObject.hasProperty("GetPushNotificationsResult")) {
				return list;
			}
		
            SoapObject resultObj = (SoapObject) soapObject.getProperty("GetPushNotificationsResult");
            SoapObject notificObj = (SoapObject) resultObj.getProperty("Notifications");
			if (notificObj.getPropertyCount() > 0) {
                list = new ArrayList<Notification>();
            }

			for (int i = 0; i < notificObj.getPropertyCount(); i++) {
              
				Notification notif = new Notification();
				SoapObject obj = (SoapObject) notificObj.getProperty(i);
				
				// The ID is taken from the PushTypeID attribute, not from a separate notify ID.
				notif.setPushNotifyID((String) obj.getAttribute("PushTypeID"));
				notif.setMessage((String) obj.getAttribute("Message"));
				notif.setSentDate((String) obj.getAttribute("SentDate"));
				notif.setPushType((String) obj.getAttribute("PushType"));
				notif.setTabName((String) obj.getAttribute("TabName"));
				
				list.add(notif);

			}
         
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
}
