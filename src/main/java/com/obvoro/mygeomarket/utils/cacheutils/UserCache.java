/*
 * Holds the current User in memory and in user.json. getInstance loads it from the file once.
 * setUser writes each change through to the file. remove clears the user and the shared instance
 * and deletes the file, so the next getInstance starts fresh.
 */
package com.obvoro.mygeomarket.utils.cacheutils;

import android.content.Context;

import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.utils.FileUtils;

/**
 * Take care of the user in memory
 */
public class UserCache {
    private static final String FILENAME = "user.json";

    private android.content.Context context;

    private User user;

    static private UserCache instance;

    /**
     * @return singleton instance
     */
    static public UserCache getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new UserCache();
            instance.context = context;

            // The user stays null if the parse yields nothing.
            instance.user = com.obvoro.mygeomarket.utils.FileUtils.getParsedFile(context, FILENAME, User.class);
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        FileUtils.saveFile(context, FILENAME, this.user);
    }

    public void remove() {
        this.user = null;
        // Dropping the instance makes the next getInstance build a new one with the caller's
        // context.
        instance = null;
        FileUtils.delete(context, FILENAME);

    }
}
