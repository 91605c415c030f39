/*
 * Forwards each broadcast it receives to one optional listener, passing the receiving context
 * along. Which broadcasts arrive depends on the filter used when it is registered, and without a
 * listener they are dropped.
 */
package com.solterix.rds.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solterix.rds.library.systemcallback.OnNetworkStateChangeListener;

/**
 * Avvisa il listener a ogni cambio di connettività ricevuto.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private OnNetworkStateChangeListener listener;

    public void setListener(OnNetworkStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onChange(context);
        }
    }
}
