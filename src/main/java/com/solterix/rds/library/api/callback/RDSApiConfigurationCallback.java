/*
 * Binds the generic API callback to ConfigurationResponse for callGetConfiguration results.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.ConfigurationResponse;

public interface RDSApiConfigurationCallback extends RDSApiCallback<ConfigurationResponse> {
}
