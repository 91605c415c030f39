/*
 * Defines the base record the player works with: an id, an AudioType ordinal and a stream URL,
 * plus display fields and transient playback flags. Subclasses override the obj getters to read
 * their own fields, and equals goes through those getters. Two items therefore match when their
 * ids are equal ignoring case and their type codes are the same. normalize does nothing here; it
 * is a hook for subclasses to copy their data into the base fields.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * This basic class defines the representation for a single audio object, which can play inside the player.
 */
public class SingleAudioDTO implements Serializable {

    // An enum that defines the different kind of audio managed by the app
    public enum AudioType {
        /**
         * objType stores only ordinals, so each constant's position is its code. Adding constants
         * at the end keeps the existing codes unchanged.
         */
        RDSAPP_SINGLEAUDIO_NONE,
        PODCAST_ITEM,
        PLAYLIST_ITEM,
        SINGLEAUDIO_DEDICA,
        SINGLEAUDIO_DEDICAMESSAGE,
        RDSAPP_SINGLEAUDIO_PREROLL,
    }

    private String objId;
    private int objType;
    private String objUrl;

    private String objTitle;
    private String objAuthor;
    private String objImageUrl;
    private String objThumbImageUrl;
    private String objSectionTitle;
    private int indexPath;
    private boolean skipPreroll;

    /**
     * transient keeps these playback flags out of Java serialization, so a deserialized copy
     * starts with all three false. Gson also skips transient fields by default.
     */
    private transient boolean isPlaying;
    private transient boolean isBuffering;
    private transient boolean notValid;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public void normalize() {

    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SingleAudioDTO))
            return false;

        SingleAudioDTO other = (SingleAudioDTO) o;

        String otherId = other.getObjId();
        String meId = this.getObjId();
        if (otherId != null && meId != null && otherId.equalsIgnoreCase(meId) && other.getObjType() == this.getObjType())
            return true;

        return false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
    }

    public boolean isNotValid() {
        return notValid;
    }

    public void setNotValid(boolean notValid) {
        this.notValid = notValid;
    }

    public String getObjTitle() {
        return objTitle;
    }

    public void setObjTitle(String objTitle) {
        this.objTitle = objTitle;
    }

    public String getObjAuthor() {
        return objAuthor;
    }

    public void setObjAuthor(String objAuthor) {
        this.objAuthor = objAuthor;
    }

    public String getObjImageUrl() {
        return objImageUrl;
    }

    public void setObjImageUrl(String objImageUrl) {
        this.objImageUrl = objImageUrl;
    }

    public String getObjThumbImageUrl() {
        return objThumbImageUrl;
    }

    public void setObjThumbImageUrl(String objThumbImageUrl) {
        this.objThumbImageUrl = objThumbImageUrl;
    }

    public String getObjSectionTitle() {
        return objSectionTitle;
    }

    public void setObjSectionTitle(String objSectionTitle) {
        this.objSectionTitle = objSectionTitle;
    }

    public int getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(int indexPath) {
        this.indexPath = indexPath;
    }

    public boolean isSkipPreroll() {
        return skipPreroll;
    }

    public void setSkipPreroll(boolean skipPreroll) {
        this.skipPreroll = skipPreroll;
    }

    /**
     * Items that do not override these two getters report empty strings, not null. The getters do
     * not read objTitle or objAuthor.
     */
    public String getAudioArtist() {
        return "";
    }

    public String getAudioName() {
        return "";
    }
}
