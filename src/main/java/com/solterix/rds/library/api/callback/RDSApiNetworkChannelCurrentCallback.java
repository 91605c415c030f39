/*
 * Binds the generic API callback to the current-song response of callGetNetworkChannelCurrent.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;

public interface RDSApiNetworkChannelCurrentCallback extends RDSApiCallback<RDSApiNetworkChannelCurrentResponse> {
}
