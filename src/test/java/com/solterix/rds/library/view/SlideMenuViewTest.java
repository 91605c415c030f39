/*
 * Checks SlideMenuView through a subclass that supplies a fixed item list: which rows it builds,
 * how opening and closing toggles, and which events reach its listener. The listener records every
 * callback into one list, so the final assertion also proves order and that a dropped toggle
 * reports nothing.
 */
package com.solterix.rds.library.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.MenuItemDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.rds.rdsmiami.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuViewTest {
    /**
     * HOME carries an icon resource; NEWS has 0, so it has none.
     */
    static final MenuItemDTO HOME = new MenuItemDTO("Home", R.drawable.slidemenu_info);
    static final MenuItemDTO NEWS = new MenuItemDTO("Notizie", 0);

    static class Menu extends SlideMenuView {
        Menu(Context context) {
            super(context);
        }

        @Override
        protected List<MenuItemDTO> getItems() {
            // The null in the middle tests that empty entries are skipped.
            return Arrays.asList(HOME, null, NEWS);
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void showsItemsTogglesAndReportsTaps() {
        Menu menu = new Menu(RuntimeEnvironment.getApplication());
        List<Object> events = new ArrayList<>();
        menu.setListener(new SlideMenuView.SlideMenuViewListener() {
            public void onSlideMenuItem(MenuItemDTO item) { events.add(item); }
            public void onSlideMenuOpened(boolean opened) { events.add(opened); }
            public void onSlideMenuInfo() { events.add("info"); }
        });

        // null entries skipped; an icon only when the item has one
        ViewGroup items = menu.findViewById(R.id.literalMenuItemContainer);
        // Three entries but two rows, since the null one is left out.
        assertEquals(2, items.getChildCount());
        View first = items.getChildAt(0), second = items.getChildAt(1);
        assertEquals("Notizie", ((TextView) second.findViewById(R.id.slideMenuItemTitleTextView)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.slideMenuItemIconImageView).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.slideMenuItemIconImageView).getVisibility());

        // closes; a toggle during the collapse is dropped; then opens
        assertTrue(menu.isOpen());
        menu.openCloseMenu();
        // This second toggle arrives while the first collapse is still running and is ignored.
        menu.openCloseMenu();
        assertFalse(menu.isOpen());
        // A second of looper time lets the collapse animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Closed, the menu sits shifted left by its full width, that is minus literal_menu_width.
        assertEquals(-menu.getResources().getDimension(R.dimen.literal_menu_width), menu.getTranslationX(), 0.1f);
        menu.openCloseMenu();
        assertTrue(menu.isOpen());

        second.performClick();
        menu.findViewById(R.id.infoImageButton).performClick();
        // One false from the close, true from the reopen, then the tapped item and the info tap;
        // the ignored toggle added nothing.
        assertEquals(Arrays.asList(false, true, NEWS, "info"), events);
    }
}
