package com.solterix.rds.library.api.response;

/**
 * Configurazione della app: gli URL dello stream normale e HD.
 */
public class ConfigurationResponse {

    private String stream_url;
    private String stream_url_hd;

    public String getStream_url() {
        return stream_url;
    }

    public String getStream_url_hd() {
        return stream_url_hd;
    }
}
