/*
 * Holds one music log entry, with cover URLs at several sizes, lyrics fields, and date and time
 * strings that Gson fills by field name; only tracking_lyrics_url is renamed. getStartDate and
 * getEndDate join music_log_date with the start or end time string, parse the text through
 * ApiDateUtil.stringToDate, and cache the resulting Date. The date and time strings must therefore
 * be set before the first call to either getter. A later change to those strings is not reflected
 * once a Date has been cached.
 */
package com.solterix.rds.library.model;

import com.solterix.rds.library.util.ApiDateUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MusicLogDTO implements Serializable {

    /**
     * A missing key leaves this primitive at 0 rather than null.
     */
    private long music_log_idmusicdb;
    private String music_log_title;
    private String music_log_artist;
    private String music_log_type;
    /**
     * Each cover size comes from its own key, and nothing here falls back from one size to
     * another. A caller that picks a size must handle null when that key was absent.
     */
    private String music_log_cover_100x100;
    private String music_log_cover_162x162;
    private String music_log_cover_200x200;
    private String music_log_cover_400x400;
    private String music_log_cover_full;
    private String lyrics;
    private String or_ARTIST;
    private String or_TITLE;
    private String ricerca_song;
    private String urllyrics;
    private String music_log_date;
    private String music_log_starttime;
    private String music_log_endtime;
    /**
     * Caches for the parsed dates; they have no setters, and null means not computed yet.
     */
    private Date startDate;
    private Date endDate;

    private String audio;

    /**
     * Gson reads this field from the tracking_lyrics_url key instead of the field name.
     */
    @SerializedName("tracking_lyrics_url")
    private String lyricsTrackingUrl;

    public long getMusic_log_idmusicdb() {
        return music_log_idmusicdb;
    }

    public void setMusic_log_idmusicdb(long music_log_idmusicdb) {
        this.music_log_idmusicdb = music_log_idmusicdb;
    }

    public String getMusic_log_type() {
        return music_log_type;
    }

    public void setMusic_log_type(String music_log_type) {
        this.music_log_type = music_log_type;
    }

    public String getMusic_log_cover_100x100() {
        return music_log_cover_100x100;
    }

    public void setMusic_log_cover_100x100(String music_log_cover_100x100) {
        this.music_log_cover_100x100 = music_log_cover_100x100;
    }

    public String getMusic_log_cover_162x162() {
        return music_log_cover_162x162;
    }

    public void setMusic_log_cover_162x162(String music_log_cover_162x162) {
        this.music_log_cover_162x162 = music_log_cover_162x162;
    }

    public String getMusic_log_cover_200x200() {
        return music_log_cover_200x200;
    }

    public void setMusic_log_cover_200x200(String music_log_cover_200x200) {
        this.music_log_cover_200x200 = music_log_cover_200x200;
    }

    public String getMusic_log_cover_400x400() {
        return music_log_cover_400x400;
    }

    public void setMusic_log_cover_400x400(String music_log_cover_400x400) {
        this.music_log_cover_400x400 = music_log_cover_400x400;
    }

    public String getMusic_log_cover_full() {
        return music_log_cover_full;
    }

    public void setMusic_log_cover_full(String music_log_cover_full) {
        this.music_log_cover_full = music_log_cover_full;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getOr_ARTIST() {
        return or_ARTIST;
    }

    public void setOr_ARTIST(String or_ARTIST) {
        this.or_ARTIST = or_ARTIST;
    }

    public String getOr_TITLE() {
        return or_TITLE;
    }

    public void setOr_TITLE(String or_TITLE) {
        this.or_TITLE = or_TITLE;
    }

    public String getRicerca_song() {
        return ricerca_song;
    }

    public void setRicerca_song(String ricerca_song) {
        this.ricerca_song = ricerca_song;
    }

    public String getUrllyrics() {
        return urllyrics;
    }

    public void setUrllyrics(String urllyrics) {
        this.urllyrics = urllyrics;
    }

    public String getMusic_log_title() {
        return music_log_title;
    }

    public void setMusic_log_title(String music_log_title) {
        this.music_log_title = music_log_title;
    }

    public String getMusic_log_artist() {
        return music_log_artist;
    }

    public void setMusic_log_artist(String music_log_artist) {
        this.music_log_artist = music_log_artist;
    }

    public String getMusic_log_date() {
        return music_log_date;
    }

    public void setMusic_log_date(String music_log_date) {
        this.music_log_date = music_log_date;
    }

    public String getMusic_log_starttime() {
        return music_log_starttime;
    }

    public void setMusic_log_starttime(String music_log_starttime) {
        this.music_log_starttime = music_log_starttime;
    }

    public String getMusic_log_endtime() {
        return music_log_endtime;
    }

    public void setMusic_log_endtime(String music_log_endtime) {
        this.music_log_endtime = music_log_endtime;
    }

    public Date getStartDate() {
        // Joins the date and the start time with one space and parses the result with the pattern
        // yyyy-MM-dd HH:mm:ss. A null part is joined as the text "null", so the input is then
        // malformed and the outcome depends on stringToDate. If stringToDate returns null, the
        // cache stays empty and every later call parses again.
        if (startDate == null) {
            startDate = ApiDateUtil.stringToDate(music_log_date + " " + music_log_starttime, "yyyy-MM-dd HH:mm:ss");
        }
        return startDate;
    }

    public Date getEndDate() {
        // Follows the same steps as getStartDate but uses the end time. Both dates take
        // music_log_date, so the end time is always placed on that same day.
        if (endDate == null) {
            endDate = ApiDateUtil.stringToDate(music_log_date + " " + music_log_endtime, "yyyy-MM-dd HH:mm:ss");
        }
        return endDate;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLyricsTrackingUrl() {
        return lyricsTrackingUrl;
    }

    public void setLyricsTrackingUrl(String lyricsTrackingUrl) {
        this.lyricsTrackingUrl = lyricsTrackingUrl;
    }

}
