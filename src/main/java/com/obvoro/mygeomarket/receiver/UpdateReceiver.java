/*
 * Broadcast receiver that ignores the intent's action and extras and, on every broadcast, passes
 * the receiving context to the injected ConnectionNetworkUtils bean's launchIfWifi.
 */
package com.obvoro.mygeomarket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class UpdateReceiver extends BroadcastReceiver {
	@Bean
	ConnectionNetworkUtils connectionNetworkUtils;

	@Override
	public void onReceive(Context context, Intent intent) {
		connectionNetworkUtils.launchIfWifi(context);
	}
}
