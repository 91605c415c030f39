package com.solterix.rds.library.media.browser;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contenuti che il media service mostra ai client (es. l'auto): le schede in currentItems e
 * tutti gli elementi indicizzati per id. La sottoclasse costruisce gli elementi in updateData.
 */
public abstract class RDSMediaBrowser {

    // --------------------------------------------------------------
    // Protected variables
    // --------------------------------------------------------------

    protected Context context;
    protected String defaultMediaImage; // nome del drawable usato quando manca l'immagine
    protected List<RDSMediaBrowserItemDTO> currentItems;

    private final Map<String, RDSMediaBrowserItemDTO> itemsById = new HashMap<>();

    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    public RDSMediaBrowser(Context context) {
        this.context = context;
    }

    // --------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------

    // aggiorna i contenuti della scheda tabId; la base non tiene dati da aggiornare
    public void updateData(int tabId, boolean restore) {
    }

    public List<RDSMediaBrowserItemDTO> getCurrentItems() {
        return currentItems;
    }

    public String getDefaultMediaImage() {
        return defaultMediaImage;
    }

    public RDSMediaBrowserItemDTO getItemById(String itemId) {
        return itemsById.get(itemId);
    }

    // --------------------------------------------------------------
    // Protected methods
    // --------------------------------------------------------------

    // indicizza l'elemento per id (un elemento con lo stesso id viene sostituito)
    protected void addItem(RDSMediaBrowserItemDTO item) {
        itemsById.put(item.getItemId(), item);
    }
}
