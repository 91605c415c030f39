package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSNetworkChannelDTO;

import java.util.List;

/**
 * Elenco dei canali di rete (JSON "items").
 */
public class RDSApiNetworkChannelsResponse {

    private List<RDSNetworkChannelDTO> items;

    public List<RDSNetworkChannelDTO> getItems() {
        return items;
    }
}
