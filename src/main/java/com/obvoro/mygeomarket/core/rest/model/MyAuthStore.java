/*
 * Application-wide singleton bean whose two getters each return a fixed string; nothing passed in
 * changes them.
 */
package com.obvoro.mygeomarket.core.rest.model;

import org.androidannotations.annotations.EBean;

/**
 * Credentials used for authentication
 */
@EBean(scope = EBean.Scope.Singleton)
public class MyAuthStore {

    public String getUsername() {

        return "YOUR_USERNAME";
    }

    public String getPassword() {

        return "YOUR_PASSWORD";
    }
}
