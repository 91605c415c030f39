/*
 * Holds one metadata record as Gson fills it. The id, id_master_control and type keys are renamed
 * onto metadataId, idMasterControl and metadataType, and the other fields are matched by their own
 * names. Every value is kept as a String, including the ids, so numeric ids arrive as text.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSJSI3MetadataDTO implements Serializable {

    @SerializedName("id")
    private String metadataId;
    @SerializedName("id_master_control")
    private String idMasterControl;
    /**
     * These fields have no annotation, so their JSON keys must match the field names exactly.
     */
    private String traccia;
    private String artista;
    @SerializedName("type")
    private String metadataType;
    private String cover;
    private String lyrics;

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getIdMasterControl() {
        return idMasterControl;
    }

    public void setIdMasterControl(String idMasterControl) {
        this.idMasterControl = idMasterControl;
    }

    public String getTraccia() {
        return traccia;
    }

    public void setTraccia(String traccia) {
        this.traccia = traccia;
    }

    public String getArtista() {
        return artista;
    }

    public void setArtista(String artista) {
        this.artista = artista;
    }

    public String getMetadataType() {
        return metadataType;
    }

    public void setMetadataType(String metadataType) {
        this.metadataType = metadataType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }
}
