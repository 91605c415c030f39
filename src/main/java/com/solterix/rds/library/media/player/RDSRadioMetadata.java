package com.solterix.rds.library.media.player;

import java.io.Serializable;

/**
 * Metadati dello stream: il testo del frame ID3 TIT2, inviato dal servizio nel broadcast
 * dei metadati.
 */
public class RDSRadioMetadata implements Serializable {

    private String tit2;

    public String getTit2() {
        return tit2;
    }

    public void setTit2(String tit2) {
        this.tit2 = tit2;
    }
}
