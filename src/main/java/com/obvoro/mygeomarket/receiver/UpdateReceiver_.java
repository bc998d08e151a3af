/*
 * Concrete receiver subclass that fills connectionNetworkUtils from
 * ConnectionNetworkUtils_.getInstance_ on each broadcast, before the parent's onReceive reads that
 * field.
 */
package com.obvoro.mygeomarket.receiver;

import android.content.Context;
import android.content.Intent;

import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils_;

public final class UpdateReceiver_ extends UpdateReceiver {
  private void init_(Context context) {
    connectionNetworkUtils = ConnectionNetworkUtils_.getInstance_(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    init_(context);
    super.onReceive(context, intent);
  }

}
