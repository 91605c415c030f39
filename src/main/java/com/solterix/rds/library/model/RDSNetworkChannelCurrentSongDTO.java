package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * Una canzone di un canale della rete (corrente, precedente o successiva): titolo, artista e
 * url della copertina, dalle chiavi JSON title, artist, cover.
 */
public class RDSNetworkChannelCurrentSongDTO implements Serializable {

    private String title;
    private String artist;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }
}
