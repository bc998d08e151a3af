/*
 * Checks whether any network is connected or connecting and, if so, starts the shared UploadUtils
 * once; the upload helper is injected as a singleton bean.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvoro.mygeomarket.utils.photoupload.UploadUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ConnectionNetworkUtils {

	@Bean
	UploadUtils uploadUtils;

	/**
	 * Launch the upload if a network connection is active
	 */
	public boolean launchIfWifi(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getActiveNetworkInfo();

		boolean isUsingWifi = mWifi != null && mWifi.isConnectedOrConnecting();
		// Returns true whenever a network is up, including when an upload is already running and
		// nothing new is started; it returns false only when no network is active.
		if (isUsingWifi && !uploadUtils.isAlreadyLaunch()) {
			Logger.info("wifi utils");
			uploadUtils.start();
		}else if (!isUsingWifi) {
			return false;
		}

		return true;
	}

	/**
	 * Check whether a network connection is active
	 */
	public boolean isWifi(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getActiveNetworkInfo();
		if (mWifi != null && mWifi.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

}
