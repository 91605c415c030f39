/*
 * Answers two connectivity questions from the active network that ConnectivityManager reports. One
 * asks whether a network is connected; the other asks whether there is none or it is a slow
 * 2G-class mobile link. Both go through getActiveNetworkInfo, which treats a missing service like
 * having no network.
 */
package com.solterix.rds.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectionDetector {

    // true se c'è una rete connessa
    public static boolean isConnectingToInternet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    // true senza rete o con una rete mobile 2G
    public static boolean isConnectionSlowOrAbsent(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return true;
        }
        // Only mobile networks are checked by subtype. Wi-Fi or any other type counts as not slow,
        // and a mobile subtype outside the five listed, such as LTE, falls through to false.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return true;
            }
        }
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
