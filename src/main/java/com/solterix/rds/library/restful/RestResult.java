/*
 * Plain holder for the outcome of one REST call, filled through setters and read through getters.
 * No setter checks or derives another field, and a result whose code was never set reads as 0.
 */
package com.solterix.rds.library.restful;

/**
 * Esito di una chiamata REST: url, codice HTTP (0 = errore), risposta e messaggio d'errore.
 */
public class RestResult {

    private String url;
    private int code;
    private String response;
    private String message;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
