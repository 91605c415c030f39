/*
 * Gson target for the current-channel response: the three song objects are read from the
 * snake_case keys named in SerializedName and returned by plain getters. A key missing from the
 * JSON leaves its field null, so callers must handle any of the three being absent.
 */
package com.solterix.rds.library.api.response;

import com.google.gson.annotations.SerializedName;
import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;

/**
 * Brano in onda su un canale, con il precedente e il successivo.
 */
public class RDSApiNetworkChannelCurrentResponse {

    @SerializedName("current_song")
    private RDSNetworkChannelCurrentSongDTO currentSong;

    @SerializedName("previous_song")
    private RDSNetworkChannelCurrentSongDTO previousSong;

    @SerializedName("next_song")
    private RDSNetworkChannelCurrentSongDTO nextSong;

    public RDSNetworkChannelCurrentSongDTO getCurrentSong() {
        return currentSong;
    }

    public RDSNetworkChannelCurrentSongDTO getPreviousSong() {
        return previousSong;
    }

    public RDSNetworkChannelCurrentSongDTO getNextSong() {
        return nextSong;
    }
}
