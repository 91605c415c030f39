/*
 * Binds the generic API callback to the channel list returned by callGetNetworkChannels.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;

public interface RDSApiNetworkChannelsCallback extends RDSApiCallback<RDSApiNetworkChannelsResponse> {
}
