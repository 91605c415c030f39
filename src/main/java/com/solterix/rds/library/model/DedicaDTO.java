/*
 * Holds one dedication entry filled by Gson, whose @SerializedName annotations map JSON keys such
 * as dedica_id, song_id, artist, song, mp3 and img onto the fields. It extends SingleAudioDTO and
 * overrides the player getters so that the id, URL, image, name and artist all come from the song
 * fields. The inherited setters for those values therefore do not change what these getters
 * return. The type code is always the SINGLEAUDIO_DEDICA ordinal, and SingleAudioDTO.equals uses
 * it together with the id.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DedicaDTO extends SingleAudioDTO implements Serializable {

    @SerializedName("dedica_id")
    private int dedicaId;
    @SerializedName("song_id")
    private long songId;
    @SerializedName("conversation_id")
    private int conversationId;
    @SerializedName("artist")
    private String songAuthor;
    @SerializedName("song")
    private String songTitle;
    @SerializedName("mp3")
    private String songStreamUrl;
    @SerializedName("img")
    private String songImage;

    private String orario;
    private String phoneNumber;
    private String nome;
    private String cognome;
    private String message;
    private String audio;

    @SerializedName("toread")
    private String toRead;

    /**
     * Defaults to false, and only the setter below changes it in the code shown.
     */
    private boolean senderIsLoggedUser;

    @Override
    public int getObjType() {
        // The value is the constant's position in AudioType, so inserting or reordering constants
        // there changes it.
        return AudioType.SINGLEAUDIO_DEDICA.ordinal();
    }

    @Override
    public String getObjId() {
        // The numeric id becomes decimal text, so 4521 gives "4521". A missing song_id stays 0 and
        // gives "0", so two such dedications are equal under SingleAudioDTO.equals.
        return String.valueOf(songId);
    }

    @Override
    public String getObjUrl() {
        return songStreamUrl;
    }

    @Override
    public String getAudioName() {
        return songTitle;
    }

    @Override
    public String getAudioArtist() {
        return songAuthor;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongAuthor() {
        return songAuthor;
    }

    public void setSongAuthor(String songAuthor) {
        this.songAuthor = songAuthor;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getDedicaId() {
        return dedicaId;
    }

    public void setDedicaId(int dedicaId) {
        this.dedicaId = dedicaId;
    }

    public String getToRead() {
        return toRead;
    }

    public void setToRead(String toRead) {
        this.toRead = toRead;
    }

    public boolean isSenderIsLoggedUser() {
        return senderIsLoggedUser;
    }

    public void setSenderIsLoggedUser(boolean senderIsLoggedUser) {
        this.senderIsLoggedUser = senderIsLoggedUser;
    }

    @Override
    public String getObjImageUrl() {
        // Reads the same field as getSongImage, so the two getters always agree.
        return songImage;
    }

    public void setSongImage(String songImage) {
        this.songImage = songImage;
    }

    public String getSongStreamUrl() {
        return songStreamUrl;
    }

    public void setSongStreamUrl(String songStreamUrl) {
        this.songStreamUrl = songStreamUrl;
    }

    public String getSongImage() {
        return songImage;
    }

    public String getOrario() {
        return orario;
    }

    public void setOrario(String orario) {
        this.orario = orario;
    }

    /**
     * An absent conversation_id leaves the int default of 0.
     */
    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }
}
