/*
 * Callback that gets the Context of each connectivity broadcast NetworkStateReceiver forwards.
 */
package com.solterix.rds.library.systemcallback;

import android.content.Context;

public interface OnNetworkStateChangeListener {
    void onChange(Context context);
}
