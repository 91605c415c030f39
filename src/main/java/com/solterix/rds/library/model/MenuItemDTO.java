package com.solterix.rds.library.model;

/**
 * Una voce dello SlideMenuView: titolo e icona (resource id, 0 = nessuna icona).
 */
public class MenuItemDTO {

    private String title;
    private int iconResId;

    public MenuItemDTO(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
