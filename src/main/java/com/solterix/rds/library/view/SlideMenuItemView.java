/*
 * Builds one menu row by inflating slidemenuitem_view into itself. The constructor finds the icon
 * and title views and puts a click handler on the whole row, and initialize() later fills them
 * from a MenuItemDTO. The handler reads menuItem and listener only at tap time, so they can be set
 * in either order; a tap before initialize() passes null. Calling initialize() again rebinds the
 * row to a new item.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.MenuItemDTO;

/**
 * Una riga dello SlideMenuView: icona (se c'e') e titolo della voce. Il tap la notifica al listener.
 */
public class SlideMenuItemView extends LinearLayout {
    private SlideMenuItemViewListener listener;
    private MenuItemDTO menuItem;

    private ImageView slideMenuItemIconImageView;
    private TextView slideMenuItemTitleTextView;

    // ------------------------------------------------------------------------
    // INIT
    // ------------------------------------------------------------------------

    public SlideMenuItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root the layout is attached as children of the row, and the call returns
        // the row itself, so the lookups below search this same view.
        View view = inflater.inflate(R.layout.slidemenuitem_view, this);

        slideMenuItemIconImageView = view.findViewById(R.id.slideMenuItemIconImageView);
        slideMenuItemTitleTextView = view.findViewById(R.id.slideMenuItemTitleTextView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onSlideMenuItemClick(menuItem);
                }
            }
        });
    }

    public void initialize(MenuItemDTO menuItem, Typeface fontType, float fontSize) {
        this.menuItem = menuItem;

        slideMenuItemTitleTextView.setText(menuItem.getTitle());
        slideMenuItemTitleTextView.setTypeface(fontType);
        // The one-argument setTextSize takes the size in scaled pixels (sp).
        slideMenuItemTitleTextView.setTextSize(fontSize);

        // l'icona si vede solo se la voce ne ha una
        if(menuItem.getIconResId() != 0) {
            slideMenuItemIconImageView.setImageResource(menuItem.getIconResId());
            slideMenuItemIconImageView.setVisibility(View.VISIBLE);
        } else {
            // An icon id of 0 means the item has none; GONE removes the icon from layout instead
            // of leaving an empty slot.
            slideMenuItemIconImageView.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------------------------------------
    // CALLBACK
    // ------------------------------------------------------------------------

    public interface SlideMenuItemViewListener {
        void onSlideMenuItemClick(MenuItemDTO menuItem);
    }

    public void setListener(SlideMenuItemViewListener listener) {
        this.listener = listener;
    }
}
