package com.solterix.rds.library.api.callback;

/**
 * Risposta di una chiamata API, sempre sul main thread.
 */
public interface RDSApiCallback<T> {

    // 2xx: la risposta letta dal JSON
    void onSuccess(T result);

    // altri status, errori di rete o di parsing: lo status o il messaggio
    void onFailure(String errorCode);

    // 401 e 403
    void onUnauthorized(String errorCode);
}
