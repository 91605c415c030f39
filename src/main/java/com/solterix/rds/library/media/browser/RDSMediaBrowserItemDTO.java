package com.solterix.rds.library.media.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Elemento navigabile del media browser (una scheda): id, titolo, immagine e figli.
 */
public class RDSMediaBrowserItemDTO {

    private String itemId;
    private String title;
    private String artworkImageName; // URL dell'immagine o nome di un drawable
    private List<RDSMediaBrowserItemDTO> children = new ArrayList<>();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtworkImageName() {
        return artworkImageName;
    }

    public void setArtworkImageName(String artworkImageName) {
        this.artworkImageName = artworkImageName;
    }

    public List<RDSMediaBrowserItemDTO> getChildren() {
        return children;
    }

    // svuota la lista dei figli
    public void clear() {
        children.clear();
    }
}
