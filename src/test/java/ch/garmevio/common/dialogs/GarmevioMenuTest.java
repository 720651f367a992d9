/*
 * Shows a GarmevioMenu dialog fragment in an activity and checks the rows it builds under
 * mGarmevioMenuRoot: one row each for a plain item, a separator, a group title and the group's
 * items. The About row is disabled, with no click listener and alpha 0.2, and the Hidden item gets
 * no row. Clicking an enabled row runs its listener and dismisses the menu, and a text-only item
 * with no listener dismisses it too.
 */
package ch.garmevio.common.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.dialogs.GarmevioMenu.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarmevioMenuTest {

    @Test
    public void showsItemsGroupsAndSeparatorsAndCallsTheClickedItem() {
        final List<View> clicked = new ArrayList<View>();
        GarmevioMenu menu = new GarmevioMenu();
        menu.setItems(Arrays.asList(
                new Item(null, "Settings", new View.OnClickListener() {
                    public void onClick(View v) { clicked.add(v); }
                }),
                new GarmevioMenu.Separator(),
                new GarmevioMenu.Group("More", new Item[] {
                        new Item(null, "About", null, true, false),
                        new Item(null, "Hidden", null, false, true) })));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu.show(activity.getFragmentManager(), "menu");
        // Idling lets the dialog build its view before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup root = (ViewGroup) menu.getDialog().findViewById(R.id.mGarmevioMenuRoot);
        // Settings, separator, group title and About: Hidden adds no row.
        assertEquals(4, root.getChildCount());
        assertEquals("Settings", text(root.getChildAt(0)));
        // A separator row has no mText label.
        assertNull(root.getChildAt(1).findViewById(R.id.mText));
        assertEquals("More", text(root.getChildAt(2)));
        assertEquals("About", text(root.getChildAt(3)));
        assertFalse(root.getChildAt(3).hasOnClickListeners()); // disabled
        assertEquals(0.2f, root.getChildAt(3).getAlpha(), 0.001f);

        root.getChildAt(0).performClick();
        // Idling lets the dismiss go through before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked.size());
        assertFalse(menu.isAdded());
    }

    @Test
    public void anItemWithOnlyATextClosesTheMenu() {
        GarmevioMenu menu = new GarmevioMenu();
        menu.setItems(Arrays.asList(new Item("Help")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu.show(activity.getFragmentManager(), "menu");
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) menu.getDialog().findViewById(R.id.mGarmevioMenuRoot)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAdded());
    }

    /**
     * Every text row holds its label in mText.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.mText)).getText().toString();
    }
}
