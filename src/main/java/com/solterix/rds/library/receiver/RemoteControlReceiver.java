package com.solterix.rds.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver dei tasti multimediali: serve solo il suo nome di classe, non gestisce comandi.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    // nome della classe, per costruire il ComponentName del receiver
    public String ComponentName() {
        return RemoteControlReceiver.class.getName();
    }
}
