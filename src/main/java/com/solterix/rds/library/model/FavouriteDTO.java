/*
 * Holds one favourite song as plain string fields named like their JSON keys. Through compareTo it
 * orders favourites by artist and then by title, which is the ordering Collections.sort or a
 * sorted collection applies.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * Contains data of a single Favourite Song
 */
public class FavouriteDTO implements Serializable, Comparable<FavouriteDTO> {

    private String rds_song_id;
    private String song_title;
    private String song_artist;
    private String song_img;
    private String song_mp3;
    private String song_track;

    public String getRds_song_id() {
        return rds_song_id;
    }

    public void setRds_song_id(String rds_song_id) {
        this.rds_song_id = rds_song_id;
    }

    public String getSong_title() {
        return song_title;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
    }

    public String getSong_artist() {
        return song_artist;
    }

    public void setSong_artist(String song_artist) {
        this.song_artist = song_artist;
    }

    public String getSong_img() {
        return song_img;
    }

    public void setSong_img(String song_img) {
        this.song_img = song_img;
    }

    public String getSong_mp3() {
        return song_mp3;
    }

    public void setSong_mp3(String song_mp3) {
        this.song_mp3 = song_mp3;
    }

    public String getSong_track() {
        return song_track;
    }

    public void setSong_track(String song_track) {
        this.song_track = song_track;
    }

    @Override
    public int compareTo(FavouriteDTO favouriteDTO) {
        if (favouriteDTO == null || getSong_artist() == null || favouriteDTO.getSong_artist() == null) {
            return 0;
        }

        int comparisonResult;
        comparisonResult = getSong_artist().compareTo(favouriteDTO.getSong_artist());
        if (comparisonResult == 0) {
            if (getSong_title() == null || favouriteDTO.getSong_title() == null) {
                return comparisonResult;
            }
            comparisonResult = getSong_title().compareTo(favouriteDTO.getSong_title());
        }
        return comparisonResult;
    }

}
