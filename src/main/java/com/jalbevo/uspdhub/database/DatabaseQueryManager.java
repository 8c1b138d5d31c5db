/*
 * Gives the rest of the app one entry point to USPDhubDB. Calls that report back are queued on a
 * single worker thread: each wraps its request code and callback in a DatabaseHandler built on the
 * calling thread, hands the work to the executor, and the database layer receives that handler, so
 * any message it sends is handled on the caller's thread. Existence checks, tool writes and a few
 * lookups call the database directly on the caller's thread instead. getInstance shares one lazily
 * built manager, though the public constructor also allows separate instances.
 */
package com.jalbevo.uspdhub.database;

import android.content.Context;

import com.jalbevo.uspdhub.models.AboutUs;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.BulletinCategory;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.CustomModule;
import com.jalbevo.uspdhub.models.DefaultImages;
import com.jalbevo.uspdhub.models.Event;
import com.jalbevo.uspdhub.models.HelpContent;
import com.jalbevo.uspdhub.models.Home;
import com.jalbevo.uspdhub.models.Photo;
import com.jalbevo.uspdhub.models.SocialLinks;
import com.jalbevo.uspdhub.models.Surveys;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.models.WebLinks;
import com.jalbevo.uspdhub.models.WebLinksCategory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseQueryManager {

    /**
     * One worker thread per manager instance: queued tasks run one at a time in submission order,
     * so an insert queued before a fetch finishes before that fetch starts.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Shared instance handed out by getInstance; null until the first call.
     */
    private static DatabaseQueryManager databaseQueryManager;
    /**
     * Database layer every method delegates to; set once in the constructor from
     * USPDhubDB.shareInstance.
     */
    private USPDhubDB database;

    /**
     * Lazily creates the shared manager on the first call; only the context given on that call
     * reaches USPDhubDB, and contexts passed on later calls are ignored.
     */
    public static DatabaseQueryManager getInstance(Context context) {
        if (databaseQueryManager == null) {
            databaseQueryManager = new DatabaseQueryManager(context);
        }
        return databaseQueryManager;
    }


    /**
     * Public, so callers can also build their own manager; such an instance gets its own worker
     * thread, and its queued tasks are not ordered against those of the shared instance.
     */
    public DatabaseQueryManager(Context context) {
        if (database == null) {
            database = USPDhubDB.shareInstance(context);
        }
    }

    /**
     * Queues a read of all businesses. The DatabaseHandler is built here, before the task is
     * queued, so it binds to the calling thread's Looper; the worker only passes it on to the
     * database layer, and the result or failure comes back through callback tagged with
     * requestCode.
     */
    public void fetchBusiness(int requestCode, DbQueryCallback<Object> callback) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllBusinesses(databaseHandler);
            }
        });
    }


    /**
     * Same queued pattern as fetchBusiness, but narrowed to the businesses listed under pid; pid
     * is read later on the worker thread, which is why the parameter is final.
     */
    public void fetchSubAppBusiness(int requestCode, final String pid, DbQueryCallback<Object> callback) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllSubAppBusinesses(databaseHandler, pid);
            }
        });
    }

    /**
     * Queues a read of one profile's bulletins; the profile id is last in this signature but first
     * in the database call.
     */
    public void fetchBulletins(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllBulletins(profileId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of bulletin categories for pid; the result reaches callback as msg.obj, typed
     * only as Object, so the callback has to cast it to whatever the database layer sent.
     */
    public void fetchBulletinsCategory(int requestCode, DbQueryCallback<Object> callback, final String pid) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getBulletinCategory(databaseHandler, pid);
            }
        });
    }

    /**
     * Queues a read of one profile's updates through the same requestCode-tagged callback path as
     * the other fetch methods.
     */
    public void fetchUpdates(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllUpdates(profileId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of one profile's events; a failure arrives as the fixed message from
     * DatabaseHandler, not as an exception here.
     */
    public void fetchEvents(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllEvents(profileId, databaseHandler);
            }
        });
    }


    /**
     * Queues a read of one profile's surveys.
     */
    public void fetchSurveys(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllSurveys(profileId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of one profile's web links; their categories come from the separate
     * fetchWebLinksCategory call.
     */
    public void fetchWebLinks(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllWebLinks(profileId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of one profile's web link categories.
     */
    public void fetchWebLinksCategory(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllWebLinksCat(profileId, databaseHandler);

            }
        });
    }


    /**
     * Queues a read of one profile's photos.
     */
    public void fetctPhotos(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllPhotos(profileId, databaseHandler);
            }
        });
    }


    /**
     * Queues a read of one profile's social links.
     */
    public void fetctSocialLinks(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAllSocial(profileId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of one profile's about-us content.
     */
    public void fetctAboutUs(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getAboutUs(profileId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of one profile's home content.
     */
    public void fetctHome(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getHome(profileId, databaseHandler);
            }
        });
    }


    /**
     * Queues a read of one profile's tools; fetchAllToolsWithOutPID reads tools synchronously
     * without a profile id.
     */
    public void fetchTools(int requestCode, DbQueryCallback<Object> callback, final String profileId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getTools(profileId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of a custom module, keyed by both profile id and tab id; both are captured by
     * the Runnable, hence final.
     */
    public void fetchCustomModule(int requestCode, DbQueryCallback<Object> callback, final String profileId, final String tabId) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getCustomModule(profileId, tabId, databaseHandler);
            }
        });
    }

    /**
     * Queues a read of help content keyed by helptype rather than a profile id.
     */
    public void fetchHelpContent(int requestCode, DbQueryCallback<Object> callback, final String helptype) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getHelpContent(helptype, databaseHandler);
            }
        });
    }

    /**
     * Runs on the caller's thread and returns the list directly, bypassing the executor, so it
     * neither waits for queued tool work nor returns until the query ends.
     */
    public List<Tool> fetchAllToolsWithOutPID() {
        return database.getAllToolsWithOutPID();
    }

    /**
     * Synchronous single-company insert with no callback; it runs on the caller's thread and is
     * not ordered against tasks already queued.
     */
    public void insertBusiness(final Company company) {
        database.insertBusiness(company);
    }

    /**
     * Queued single-company insert; the final local copy lets the anonymous Runnable capture
     * company, which is not declared final as a parameter.
     */
    public void insertBusiness(int requestCode, Company company, DbQueryCallback<Object> callback) {
        final Company company1 = company;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertBusiness(company1, databaseHandler);
            }
        });
    }

    /**
     * Queued batch write of bulletins. The list reference is handed over as is, so changes the
     * caller makes to it before the worker runs can be seen by the write; the context goes to the
     * database layer along with it.
     */
    public void insertOrReplaceBulletins(int requestCode, List<Bulletin> bulletins, DbQueryCallback<Object> callback, Context context) {
        final List<Bulletin> bulletinList = bulletins;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        final Context context1 = context;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertBulletin(bulletinList, databaseHandler, context1);

            }
        });
    }

    /**
     * Queued write of a list of companies through USPDhubDB's insertBusiness overload that takes a
     * list and a handler.
     */
    public void insertOrReplaceBussiness(int requestCode, List<Company> list, DbQueryCallback<Object> callback) {
        final List<Company> companyList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertBusiness(companyList, databaseHandler);
            }
        });
    }

    /**
     * Queued batch write of events; like the other list inserts that take a context, the context
     * is passed through unchanged.
     */
    public void insertOrReplaceEvents(int requestCode, List<Event> events, DbQueryCallback<Object> callback, Context context) {
        final List<Event> eventList = events;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        final Context context1 = context;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertEvent(eventList, databaseHandler, context1);
            }
        });
    }

    /**
     * Queued write of a list of about-us entries; insertAboutUs below sends a single entry to the
     * overload of the same database method.
     */
    public void insertOrReplaceAboutUsList(int requestCode, List<AboutUs> list, DbQueryCallback<Object> callback) {
        final List<AboutUs> aboutUsList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertAboutUSContent(aboutUsList, databaseHandler);
            }
        });
    }

    /**
     * Queued write of a list of home entries; insertHome is the single-entry counterpart.
     */
    public void insertOrReplaceHomeList(int requestCode, List<Home> list, DbQueryCallback<Object> callback) {
        final List<Home> homeList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertHomeContent(homeList, databaseHandler);
            }
        });
    }

    /**
     * Queued write of default images; isDefaultImagesExist checks for them synchronously without a
     * profile id.
     */
    public void insertDefaultImages(int requestCode, List<DefaultImages> list, DbQueryCallback<Object> callback) {
        final List<DefaultImages> defaultImagesList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertDefaultImage(defaultImagesList, databaseHandler);
            }
        });
    }


    /**
     * Queued batch write of updates with the caller's context.
     */
    public void insertOrReplaceUpdates(int requestCode, List<Update> updates, DbQueryCallback<Object> callback, Context context) {
        final List<Update> updateList = updates;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        final Context context1 = context;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertUpdate(updateList, databaseHandler, context1);
            }
        });
    }

    /**
     * Queued batch write of surveys; no context is passed for these.
     */
    public void insertOrReplaceSurevys(int requestCode, List<Surveys> surveys, DbQueryCallback<Object> callback) {
        final List<Surveys> surveysList = surveys;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertSurvey(surveysList, databaseHandler);
            }
        });
    }

    /**
     * Queued batch write of photos with the caller's context.
     */
    public void insertOrReplacePhotos(int requestCode, List<Photo> list, DbQueryCallback<Object> callback, Context context) {
        final List<Photo> photoList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        final Context context1 = context;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertPhoto(photoList, databaseHandler, context1);
            }
        });
    }

    /**
     * Queued batch write of custom modules with the caller's context.
     */
    public void insertOrReplaceCustomModules(int requestCode, List<CustomModule> list, DbQueryCallback<Object> callback, Context context) {
        final List<CustomModule> modules = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        final Context context1 = context;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertCUstomModule(modules, databaseHandler, context1);
            }
        });
    }

    /**
     * Queued batch write of social links with the caller's context.
     */
    public void insertOrReplaceSocialLinks(int requestCode, List<SocialLinks> list, DbQueryCallback<Object> callback, Context context) {
        final List<SocialLinks> linksList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        final Context context1 = context;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertSocialLink(linksList, databaseHandler, context1);
            }
        });
    }

    /**
     * Queued write of bulletin categories, without a context.
     */
    public void insertBulletinCategory(int requestCode, List<BulletinCategory> list, DbQueryCallback<Object> callback) {
        final List<BulletinCategory> list1 = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertBulletinCategory(list1, databaseHandler);
            }
        });
    }

    /**
     * Queued batch write of web links with the caller's context.
     */
    public void insertOrReplaceWebLinks(int requestCode, List<WebLinks> list, DbQueryCallback<Object> callback, Context context) {
        final List<WebLinks> webLinksList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        final Context context1 = context;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertWbLink(webLinksList, databaseHandler, context1);
            }
        });
    }

    /**
     * Queued write of web link categories, without a context.
     */
    public void insertOrReplaceWebLinksCategory(int requestCode, List<WebLinksCategory> list, DbQueryCallback<Object> callback) {
        final List<WebLinksCategory> categoryList = list;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertWbLinkCategory(categoryList, databaseHandler);
            }
        });
    }

    /**
     * Synchronous tool write on the caller's thread with no callback; isUpdate is passed straight
     * through and its effect is decided by USPDhubDB.insertTools.
     */
    public void insertOrUpdateTools(List<Tool> tools, boolean isUpdate) {
        database.insertTools(tools, isUpdate);
    }

    /**
     * Same arguments as insertOrUpdateTools but routed to the separate insertToolsFromDataSync
     * entry point.
     */
    public void insertOrUpdateToolsFromDAtaSync(List<Tool> tools, boolean isUpdate) {
        database.insertToolsFromDataSync(tools, isUpdate);
    }


    /**
     * Queued single-entry about-us write using the object overload of insertAboutUSContent.
     */
    public void insertAboutUs(int requestCode, AboutUs aboutUs, DbQueryCallback<Object> callback) {
        final AboutUs aboutUs1 = aboutUs;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertAboutUSContent(aboutUs1, databaseHandler);
            }
        });
    }


    /**
     * Queued single-entry home write using the object overload of insertHomeContent.
     */
    public void insertHome(int requestCode, Home home, DbQueryCallback<Object> callback) {
        final Home home1 = home;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertHomeContent(home1, databaseHandler);
            }
        });
    }

    /**
     * Queued write of help content, later read back by helptype through fetchHelpContent.
     */
    public void insertHelpContent(int requestCode, List<HelpContent> helpContentsList, DbQueryCallback<Object> callback) {
        final List<HelpContent> helpContentsList1 = helpContentsList;
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.insertHelpContent(helpContentsList1, databaseHandler);
            }
        });
    }

    /**
     * Existence checks such as this one call the database directly and return on the caller's
     * thread; a write queued just before may not have run yet, so false can mean a pending insert
     * has not happened yet.
     */
    public boolean isBusinesessExists() {
        return database.isBusinesessExists();
    }

    /**
     * Checks for one given company rather than for any business at all.
     */
    public boolean isBusinessExists(Company company) {
        return database.isBusinessExists(company);
    }

    /**
     * Per-profile check for tools; the method names here differ from the USPDhubDB names they
     * call.
     */
    public boolean isToolsExits(String profileId) {
        return database.isToolExist(profileId);
    }

    public boolean isEventsExits(String profileId) {
        return database.isEventsExits(profileId);
    }

    public boolean isBulletinsExits(String profileId) {
        return database.isBulletinsExists(profileId);
    }

    /**
     * Global check with no profile id, matching how default images are stored through
     * insertDefaultImages.
     */
    public boolean isDefaultImagesExist() {
        return database.isDefaultImagesExist();
    }

    public boolean isAboutUSExist(String profileId) {
        return database.isAboutUsExist(profileId);
    }

    public boolean isHomeExist(String profileId) {
        return database.isHomeExist(profileId);
    }

    public boolean isUpdatesExist(String profileId) {
        return database.isUpdatesExists(profileId);
    }

    /**
     * Per-profile check for surveys.
     */
    public boolean isSurveys(String profileId) {
        return database.isSurveysExists(profileId);
    }

    public boolean isPhotosExits(String profileId) {
        return database.isPhotosExists(profileId);
    }

    public boolean isSocialLinks(String profileId) {
        return database.isSocialLinksExists(profileId);
    }

    public boolean isWebLinks(String profileId) {
        return database.isWebLinksExists(profileId);
    }

    /**
     * Per-profile check for web link categories.
     */
    public boolean isWebLinksCategoryExist(String profileId) {
        return database.isWebLinkCategoryExists(profileId);
    }

    /**
     * Needs both profile id and tab id, the same key fetchCustomModule uses.
     */
    public boolean isCustommodulesExists(String profileId, String tabId) {
        return database.isCustommodulesExists(profileId, tabId);
    }

    /**
     * Synchronous counterpart of fetchBusiness: returns the list directly on the caller's thread
     * instead of through a callback.
     */
    public List<Company> getAllBusiness() {
        return database.getAllBusinesses();
    }

    /**
     * Queued lookup of one bulletin by profile id and bulletin id; the next three methods follow
     * the same shape for updates, events and custom module items.
     */
    public void getPushBulletin(int requestCode, final String pid, final String bulletinId, DbQueryCallback<Object> callback) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getBulletin(pid, bulletinId, databaseHandler);
            }
        });
    }

    /**
     * Queued lookup of one update by profile id and update id.
     */
    public void getPushUpdate(int requestCode, final String pid, final String updateId, DbQueryCallback<Object> callback) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getUpdate(pid, updateId, databaseHandler);
            }
        });
    }

    /**
     * Queued lookup of one event by profile id and event id.
     */
    public void getPushEvent(int requestCode, final String pid, final String eventId, DbQueryCallback<Object> callback) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getEvent(pid, eventId, databaseHandler);
            }
        });
    }

    /**
     * Queued lookup of one custom module item by profile id and item id.
     */
    public void getPushCustomoModuleItem(int requestCode, final String pid, final String customModuleId, DbQueryCallback<Object> callback) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(requestCode, callback);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                database.getCustomModuleItem(pid, customModuleId, databaseHandler);
            }
        });
    }

    /**
     * Synchronous lookup of a tab's name for a profile and tab id, returned straight to the
     * caller.
     */
    public String getTabName(String pid, String tabId) {
        return database.getTabName(pid, tabId);

    }

    /**
     * Synchronous; the user module id narrows the lookup to one custom module under that tab.
     */
    public String getCustomModuleTabName(String pid, String tabId, String userModuleId) {
        return database.getCustomModuleTabName(pid, tabId, userModuleId);

    }

    /**
     * Synchronous fetch of the company stored for a profile id; what comes back when none matches
     * is decided by USPDhubDB.
     */
    public Company getBusinessByProfileId(String pid) {
        return database.getBusinessByProfileId(pid);

    }
}
