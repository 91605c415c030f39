package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Un canale della rete: id dell'app, nome, immagine, url della canzone corrente, url dello stream
 * e package dell'app del canale. I campi si leggono dalle chiavi JSON indicate.
 */
public class RDSNetworkChannelDTO implements Serializable {

    @SerializedName("app_id")
    private String appID;

    @SerializedName("name")
    private String name;

    @SerializedName("immagine")
    private String immagine;

    @SerializedName("current_url")
    private String currentUrl;

    @SerializedName("stream_url")
    private String streamUrl;

    @SerializedName("package_name")
    private String packageName;

    public String getAppID() {
        return appID;
    }

    public String getName() {
        return name;
    }

    public String getImmagine() {
        return immagine;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
