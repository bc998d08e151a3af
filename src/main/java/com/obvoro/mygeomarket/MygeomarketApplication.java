/*
 * Initializes the Joda-Time resource-based time zone provider with the application context when
 * the process starts.
 */
package com.obvoro.mygeomarket;

import android.app.Application;

import net.danlew.android.joda.ResourceZoneInfoProvider;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MygeomarketApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();

    ResourceZoneInfoProvider.init(this);
  }
}
