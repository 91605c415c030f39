/*
 * Builds a side menu panel: it inflates its layout into itself, fills a vertical container with
 * one row per item from overridable hooks, and slides the whole view along the X axis to show or
 * hide it. Row taps, info button taps and every open or close change are relayed to one optional
 * listener. The open state lives in isOpen, which starts true. animationIsRunning is raised and
 * cleared by the listener on the close animation, and while it is set, toggle requests are
 * ignored. Both animator sets are built on first use and reused afterwards.
 */
package com.solterix.rds.library.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.MenuItemDTO;

import java.util.List;

/**
 * Don't forget to setListener(listener)
 *
 * If you want to add items in item container or change the list you must override the "getItems()" method
 *
 */

public class SlideMenuView extends RelativeLayout implements SlideMenuItemView.SlideMenuItemViewListener {
    /**
     * May be null; every callback site checks it before calling, so events before setListener are
     * dropped.
     */
    private SlideMenuViewListener listener;

    /**
     * True from start until end or cancel of an animation carrying animationListener; expand,
     * collapse, openCloseMenu, closeMenu and openMenu all do nothing while it is set.
     */
    private boolean animationIsRunning;
    /**
     * Created lazily by createOpenAnimation and createCloseAnimation, so the menu width and
     * duration resources are read only once.
     */
    private AnimatorSet openAnimationSet;
    private AnimatorSet closeAnimationSet;

    protected ImageView literalMenuMainBkgImageView;
    protected ImageView literalMenuNestedImageView;
    protected ScrollView literalMenuScrollView;
    protected LinearLayout literalMenuItemContainer;
    protected ImageButton infoImageButton;

    /**
     * Starts true, so the first openCloseMenu call collapses the panel.
     */
    protected boolean isOpen = true;

    /**
     * Attached only in createCloseAnimation; it clears the running flag and keeps the view visible
     * when the slide finishes.
     */
    Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            animationIsRunning = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animationIsRunning = false;
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel is treated like an end, so the flag is cleared and later toggles are not
            // blocked.
            setVisibility(View.VISIBLE);
            animationIsRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    // ------------------------------------------------------------------------
    // INIT
    // ------------------------------------------------------------------------

    public SlideMenuView(Context context) {
        super(context);
        create(context);
    }

    public SlideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context);
    }

    public SlideMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        create(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this view, so the
     * findViewById lookups below search this view's own children.
     */
    private void create(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.slidemenu_view, this);

        literalMenuMainBkgImageView = view.findViewById(R.id.literalMenuMainBkgImageView);
        literalMenuNestedImageView = view.findViewById(R.id.literalMenuNestedImageView);

        literalMenuScrollView = view.findViewById(R.id.literalMenuScrollView);
        literalMenuItemContainer = view.findViewById(R.id.literalMenuItemContainer);

        infoImageButton = view.findViewById(R.id.infoImageButton);

        // The info button only forwards the tap; nothing happens if no listener is set yet.
        infoImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onSlideMenuInfo();
                }
            }
        });

        // Runs from every constructor, so subclass overrides of getItems, getItemFontType and
        // getItemFontSize execute before the subclass's own field initializers and constructor
        // body.
        initialize();
    }

    /**
     * Rebuilds the rows from getItems. Existing rows are removed first, so a second call replaces
     * them instead of adding duplicates. A null or empty list leaves the container empty, and null
     * entries are skipped.
     */
    protected void initialize() {
        List<MenuItemDTO> menuItemList = getItems();

        if(literalMenuItemContainer != null) {
            literalMenuItemContainer.removeAllViews();

            if(menuItemList != null && menuItemList.size() > 0) {
                // The font and size are read once per rebuild and shared by all rows.
                Typeface fontType = getItemFontType();
                float fontSize = getItemFontSize();

                for(int i = 0; i < menuItemList.size(); i++) {
                    MenuItemDTO menuItem = menuItemList.get(i);

                    if(menuItem != null) {
                        SlideMenuItemView slideMenuItemView = new SlideMenuItemView(getContext());

                        slideMenuItemView.initialize(menuItem, fontType, fontSize);

                        // Each row spans the full width and wraps its height. It gets 20 pixel top
                        // and bottom margins, because setMargins takes pixels, and weight 1, so
                        // rows split any spare height evenly.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 20, 0, 20);
                        layoutParams.weight = 1f;

                        // Rows report clicks back to this view, which relays them in
                        // onSlideMenuItemClick.
                        slideMenuItemView.setListener(this);

                        literalMenuItemContainer.addView(slideMenuItemView, layoutParams);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // ANIMATION
    // ------------------------------------------------------------------------

    private void createOpenAnimation() {
        if(openAnimationSet == null) {
            Log.d("LiteralMenuView view W ", String.valueOf(getWidth()));

            openAnimationSet = new AnimatorSet();
            // Slides in from the left, from minus the menu width to 0; with a 300 pixel width,
            // translationX goes from -300 to 0. The duration resource is used as milliseconds.
            openAnimationSet.play(ObjectAnimator.ofFloat(this, "translationX", -getResources().getDimension(R.dimen.literal_menu_width), 0));
            openAnimationSet.setDuration(getResources().getInteger(R.integer.literal_menu_animation_speed));
        }
    }

    private void createCloseAnimation() {
        if(closeAnimationSet == null) {
            closeAnimationSet = new AnimatorSet();
            // The reverse slide, from 0 to minus the menu width, leaves the panel fully off the
            // left edge.
            closeAnimationSet.play(ObjectAnimator.ofFloat(this, "translationX", 0, -getResources().getDimension(R.dimen.literal_menu_width)));
            Log.d("LiteralMenuView view W ", String.valueOf(getWidth()));
            closeAnimationSet.setDuration(getResources().getInteger(R.integer.literal_menu_animation_speed));

            closeAnimationSet.addListener(animationListener);
        }
    }

    // ------------------------------------------------------------------------
    // EXPAND COLLAPSING
    // ------------------------------------------------------------------------

    protected void expand(boolean useAnimation) {
        // The listener is told true and isOpen is set at once, before any animation has finished.
        if(!animationIsRunning) {
            if(useAnimation) {
                createOpenAnimation();
                openAnimationSet.start();
            }

            if(listener != null) {
                listener.onSlideMenuOpened(true);
            }

            isOpen = true;
        }
    }

    protected void collapse(boolean useAnimation) {
        if(!animationIsRunning) {
            if(useAnimation) {
                createCloseAnimation();
                closeAnimationSet.start();
            } else {
                // Without animation the panel jumps at once. setX adjusts translationX so that the
                // view's left edge sits at minus the menu width.
                setX(- getResources().getDimension(R.dimen.literal_menu_width));
            }

            // The closed state is reported right away, while the close animation is still running.
            if(listener != null) {
                listener.onSlideMenuOpened(false);
            }

            isOpen = false;
        }
    }

    /**
     * Chooses the direction from isOpen and always animates.
     */
    public void openCloseMenu() {
        if(!animationIsRunning) {
            if(isOpen) {
                collapse(true);
            } else {
                expand(true);
            }
        }
    }

    /**
     * These one-way variants are no-ops when the menu is already in the requested state.
     */
    public void closeMenu() {
        if(!animationIsRunning) {
            if(isOpen) {
                collapse(true);
            }
        }
    }

    public void openMenu() {
        if(!animationIsRunning) {
            if(!isOpen) {
                expand(true);
            }
        }
    }

    public boolean isOpen() {
        return isOpen;
    }


    // ------------------------------------------------------------------------
    // CALLBACK
    // ------------------------------------------------------------------------

    public interface SlideMenuViewListener {
        /**
         * onSlideMenuItem receives a tapped row's item, onSlideMenuOpened receives the new state,
         * and onSlideMenuInfo fires on the info button.
         */
        void onSlideMenuItem(MenuItemDTO menuItem);
        void onSlideMenuOpened(boolean opened);
        void onSlideMenuInfo();
    }

    @Override
    public void onSlideMenuItemClick(MenuItemDTO menuItem) {
        if(listener != null) {
            listener.onSlideMenuItem(menuItem);
        }
    }

    public void setListener(SlideMenuViewListener listener) {
        this.listener = listener;
    }

    // ------------------------------------------------------------------------
    // PROTECTED
    // ------------------------------------------------------------------------

    protected Typeface getItemFontType() {
        return null;
    }

    protected float getItemFontSize() {
        return 10;
    }

    protected List<MenuItemDTO> getItems() {
        return null;
    }
}
