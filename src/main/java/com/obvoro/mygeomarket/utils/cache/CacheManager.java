package com.obvoro.mygeomarket.utils.cache;

import android.content.Context;

import com.obvoro.mygeomarket.utils.Logger;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * CacheManager is a singleton that will handle cache of data.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CacheManager {

    /**
     * The duration of the cache, in minutes.
     */
    private static final long CACHE_DURATION_MIN = 10;

    /**
     * The application context
     */
    @RootContext
    Context context;
    /**
     * The underlying database used to store data
     */
    private DB db;

    /**
     * Returns the underlying database used to store data
     *
     * @return The underlying database used to store data.
     */
    synchronized public DB getDb() {
        // The database is opened lazily on first use under this object's lock. If opening fails,
        // this stays null and the next call tries again.
        if (db == null) {
            //TODO : SHould be asynchronous ?
            try {

                String databaseDir = context.getFilesDir().getAbsolutePath() + File.separator + "snappydb";
                db = new ExtendedSnappyDB(databaseDir);
            } catch (SnappydbException e) {
                Logger.error("Can't open cache database. No data will be cached", e);
            }
        }
        return db;
    }

    /**
     * Close the database. Be aware that you won't be able to do any operatin on database after
     */
    synchronized public void closeDb() {
        if (db != null) {
            try {
                db.close();
            } catch (SnappydbException e) {
                Logger.error("Can't close cache database", e);
            }
        }
    }

    /**
     * Put a the data and stores it in cache.
     * The database needs all entities to be serializable.
     *
     * @param key The key you use to get it later.
     * @param o   What you want to put
     */
    public void put(String key, CacheableEvent o) {
        try {
            DB cacheDb = getDb();
            if (cacheDb != null) {
                cacheDb.put(key, o);
            }
        } catch (SnappydbException e) {
            Logger.warn("Data with key %s couldn't be put in cache", e, key);
        }
    }

    public void del(String key) {
        try {
            getDb().del(key);
        } catch (SnappydbException e) {
            Logger.warn("Data with key %s couldn't be deleted from cache", e, key);
        }
    }

    /**
     * Retreives an object from cache
     *
     * @param key   The key of the object you want
     * @param clazz The object type
     * @param <T>   The object type
     * @return The object in cache
     */
    public <T extends CacheableEvent> T get(String key, Class<T> clazz) {
        return get(key, clazz, null);
    }

    /**
     * Retreives an object from cache
     *
     * @param key      The key of the object you want
     * @param clazz    The object type
     * @param default_ What to return if there is no object for the key
     * @param <T>      The object type
     * @return The object in cache
     */
    public <T extends CacheableEvent> T get(String key, Class<T> clazz, T default_) {
        try {
            DB cacheDb = getDb();
            if (cacheDb == null) {
                return null;
            }
            if (cacheDb.exists(key)) {
                return cacheDb.get(key, clazz);
            } else {
                // default_ is used only for a missing key. A database error returns null.
                return default_;
            }
        } catch (SnappydbException e) {
            Logger.warn("Data with key %s couldn't be retrieved from cache", e, key);
            return null;
        }
    }

    /**
     * Tests if an object exists in cache
     *
     * @param key The key you want to test
     * @return true if data exist, false otherwise
     */
    public boolean exists(String key) {
        try {
            return getDb().exists(key);
        } catch (SnappydbException e) {
            Logger.warn("Can't check if there is data for with key %s", e, key);
            return false;
        }
    }

    /**
     * Defaults to CACHE_THEN_ASYNC and uses the current time to judge staleness.
     */
    public <T extends CacheableEvent> void execute(String key, Class<T> clazz, AsyncExecutor<T> asyncExecutor,
                                                   CacheCallback<T> callback) {
        execute(key, CacheStrategy.CACHE_THEN_ASYNC, clazz, asyncExecutor, callback, new Date());

    }

    public <T extends CacheableEvent> void execute(String key, CacheStrategy strategy, Class<T> clazz, AsyncExecutor<T> asyncExecutor,
                                                   CacheCallback<T> callback) {
        execute(key, strategy, clazz, asyncExecutor, callback, new Date());
    }

    @Background(id = "execute")
    public <T extends CacheableEvent> void execute(String key, CacheStrategy strategy, Class<T> clazz, AsyncExecutor<T> asyncExecutor,
                                                   CacheCallback<T> callback, Date now) {
        boolean done = false;
        // The two NO_CACHE strategies skip the read entirely, so done stays false and a failed
        // fetch is reported to the callback.
        if (strategy != CacheStrategy.NO_CACHE && strategy != CacheStrategy.NO_CACHE_BUT_SAVED) {
            T cached = get(key, clazz);
            if (cached != null) {
                done = true;
                // Set on the deserialized copy, so consumers can tell it apart from a fresh
                // result.
                cached.setCached(true);
                // An entry counts as stale only after more than CACHE_DURATION_MIN whole minutes.
                // For example, 10:00:00 to 10:10:59 is 10 minutes and stays fresh, while 10:11:00
                // is 11 and refreshes. A stale entry is not delivered. Only the fetch result is,
                // and because fromCache is true, a null fetch reports nothing.
                if (strategy == CacheStrategy.ASYNC_IF_NEEDED && timeBetwenThenAndNowInMin(cached.getCachedDate(), now) > CACHE_DURATION_MIN) {
                    executeAsync(key, strategy, asyncExecutor, callback, true);
                    return;
                }
                if (callback != null) {
                    callback.onRetrieveData(cached, true);
                } else {
                    EventBus.getDefault().post(cached);
                }

                //if we are actually in JUST CACHE mode, we just stop processing
                if (strategy == CacheStrategy.JUST_CACHE || strategy == CacheStrategy.ASYNC_IF_NEEDED) {
                    return;
                }
            }
        }
        executeAsync(key, strategy, asyncExecutor, callback, done);
    }

    /**
     * Both values are truncated to seconds and then to whole minutes. A then later than now gives
     * a negative result, which never counts as stale.
     */
    private long timeBetwenThenAndNowInMin(Date then, Date now) {
        long timeThen = then.getTime() / 1000;
        long timeNow = now.getTime() / 1000;
        long diff = timeNow - timeThen;
        return diff / 60;
    }

    @Background(id = "executeAsync")
    protected <T extends CacheableEvent> void executeAsync(String key, CacheStrategy strategy, AsyncExecutor<T> asyncExecutor,
                                                           CacheCallback<T> callback, boolean fromCache) {
        try {
            T data = asyncExecutor.execute();
            if (data != null) {
                if (strategy != CacheStrategy.NO_CACHE) {
                    // This is stamped before put so the stored copy carries the date
                    // ASYNC_IF_NEEDED compares against. NO_CACHE_BUT_SAVED stores here too.
                    data.setCachedDate(new Date());
                    put(key, data);
                }
                if (callback != null) {
                    callback.onRetrieveData(data, false);
                } else {
                    EventBus.getDefault().post(data);
                }
                return;
            }

        } catch (Exception e) {
            // This is reported even when cached data was already delivered. Without a callback,
            // failures are only logged.
            Logger.error("Couldn't execute CacheableExecutor", e);
            if (callback != null) {
                callback.onDataNotRetrieved(e);
            }
            return;
        }
        // If data was already delivered from cache, a null fetch result is silent.
        if (!fromCache && callback != null) {
            callback.onDataNotRetrieved(null);
        }
    }

    //////////////////////////////////TOOL CLASSES////////////////////////////////

    public interface CacheCallback<E extends CacheableEvent> {
        /**
         * Called when data retreived
         *
         * @param event     The retrieved data
         * @param fromCache Whether the data comes from cache
         */
        public void onRetrieveData(E event, boolean fromCache);

        /**
         * Called when data cant be retrieved
         *
         * @param e An exception if happened
         */
        public void onDataNotRetrieved(Exception e);
    }

    public interface AsyncExecutor<E extends CacheableEvent> {
        public E execute() throws Exception;
    }
}
