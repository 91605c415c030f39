package com.solterix.rds.library.media.browser;

/**
 * Elemento riproducibile del media browser: aggiunge sottotitolo, URL e tipo di contenuto
 * (2 stream live, 3 audio singolo).
 */
public class RDSMediaBrowserPlayableItemDTO extends RDSMediaBrowserItemDTO {

    private String subtitle;
    private String itemUrl;
    private int contentType;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
