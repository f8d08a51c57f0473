/*
 * Robolectric tests that drive the list screen through its own views (the floating button, row
 * checkboxes and menus, the toolbar search and the bottom sheet) and then check two things: what
 * the rows show and what was stored. names() turns the stored items into one string, so a whole
 * list can be compared at once. Each step whose stored result is checked polls with waitUntil
 * instead of asserting at once. Each test opens the main screen with its own item names through
 * startMain.
 */
package com.gmail.inquiries.plannerapps.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class ListJobsTest extends AppTestCase {

    /**
     * Positions in a row's menu, as passed to rowMenu: 0 is the edit entry and 1 the delete entry.
     */
    private static final int EDIT = 0, DELETE = 1;

    /**
     * Writes each stored item as its position, its name and a plus when checked, joined by spaces:
     * milk unchecked at 0 and eggs checked at 1 give "0milk 1eggs+ ", and trim drops the last
     * space, leaving "0milk 1eggs+".
     */
    private String names() throws Exception {
        StringBuilder names = new StringBuilder();
        stored().forEach(item -> names.append(item.getPosition()).append(item.getName()).append(item.isChecked() ? "+ " : " "));
        return names.toString().trim();
    }

    private TextView text(int position) {
        return row(position).findViewById(R.id.check_textView);
    }

    @Test
    public void addsAnItemAtTheEndAndRefusesAnEmptyName() throws Exception {
        startMain("milk", "eggs");
        activity.findViewById(R.id.floating_action_button).performClick();
        ShadowLooper.idleMainLooper();
        // Rotating with the dialog open checks that it survives a configuration change before
        // anything is typed.
        rotate();
        // Typing nothing must leave a drawable at the end of the field, where TextView shows an
        // error, and keep the dialog open.
        assertNotNull(type("").getCompoundDrawables()[2]);
        assertTrue(dialog().isShowing());
        // A new item takes the colour that was picked last.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_color_selected_list", Color.RED).apply();
        type("bread");
        assertFalse(dialog().isShowing());
        // The test waits for a third child because the new row appears only after the store has
        // the item.
        waitUntil(() -> list().getChildCount() == 3);
        assertEquals("0milk 1eggs 2bread", names());
        assertEquals(Color.RED, stored().get(2).getColor());
        assertEquals("bread", text(2).getText().toString());
    }

    @Test
    public void checkboxStrikesThroughAndStores() throws Exception {
        startMain("milk", "eggs");
        row(1).findViewById(R.id.check_Box).performClick();
        // The strike-through shows on the row at once, while the stored flag is awaited just
        // after.
        assertTrue((text(1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        waitUntil(() -> names().equals("0milk 1eggs+"));
        row(1).findViewById(R.id.check_Box).performClick();
        assertEquals(0, text(1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        waitUntil(() -> names().equals("0milk 1eggs"));
    }

    @Test
    public void renamesFromTheRowMenuAndRefusesAnEmptyName() throws Exception {
        startMain("milk", "eggs");
        // The item is checked first, so the rename can be seen to keep the checked flag, the plus
        // in "1honey+".
        row(1).findViewById(R.id.check_Box).performClick();
        waitUntil(() -> stored().get(1).isChecked());
        rowMenu(1, EDIT);
        rotate();
        // After the rotation the field still holds the old name.
        assertEquals("eggs", ((TextView) dialog().findViewById(R.id.new_dialog_edit)).getText().toString());
        type("");
        assertTrue(dialog().isShowing());
        type("honey");
        waitUntil(() -> names().equals("0milk 1honey+"));
        waitUntil(() -> text(1).getText().toString().equals("honey"));
    }

    @Test
    public void deleteCanBeUndoneAndOtherwiseRenumbers() throws Exception {
        startMain("milk", "eggs", "bread");
        // The row's view is kept before the delete so that it can be tapped after its item is
        // gone.
        View removed = row(0);
        rowMenu(0, DELETE);
        // The adapter drops the item at once, before the snackbar's undo has had a chance.
        assertEquals(2, list().getAdapter().getItemCount());
        // A tap on the row that is going away finds no item and does nothing.
        removed.findViewById(R.id.check_Box).performClick();
        removed.findViewById(R.id.options_image_view).performClick();
        // Undo in the snackbar puts milk back at position 0 with the old numbering.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("0milk 1eggs 2bread", names());

        rowMenu(1, DELETE);
        // Idling five seconds lets the snackbar run out without an undo, so the delete is stored
        // and bread moves from 2 to 1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitUntil(() -> names().equals("0milk 1bread"));
    }

    @Test
    public void dragStoresTheNewOrderWhenItEnds() throws Exception {
        startMain("milk", "eggs", "bread");
        // The drag helper is the list's decoration; its callback is what a drag calls.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        // The test takes the decoration at index 1 as the ItemTouchHelper.
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list().getItemDecorationAt(1));
        // Moving milk from 0 to 2 changes only the adapter, and the stored order stays as it was.
        callback.onMove(list(), list().findViewHolderForAdapterPosition(0), list().findViewHolderForAdapterPosition(2));
        assertEquals("0milk 1eggs 2bread", names());
        // clearView ends the drag, and only then are the positions written: milk goes last, giving
        // "0eggs 1bread 2milk".
        callback.clearView(list(), list().findViewHolderForAdapterPosition(2));
        waitUntil(() -> names().equals("0eggs 1bread 2milk"));
    }

    @Test
    public void searchFiltersTheListByName() throws Exception {
        startMain("milk", "eggs", "oat milk");
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.actions_search).getActionView();
        // "milk" matches both milk and oat milk, so two rows stay, with oat milk second.
        search.setQuery("milk", false);
        waitUntil(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("oat milk", text(1).getText().toString());
        // An empty query brings back all three items.
        search.setQuery("", false);
        waitUntil(() -> list().getAdapter().getItemCount() == 3);
    }

    @Test
    public void checksAllThenUnchecksAll() throws Exception {
        startMain("milk", "eggs");
        // In this dialog, entry 0 checks every item and entry 1 unchecks every item, as the two
        // waits show.
        sheet(R.id.check_uncheck_text_view);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        waitUntil(() -> names().equals("0milk+ 1eggs+"));
        sheet(R.id.check_uncheck_text_view);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> names().equals("0milk 1eggs"));
    }

    @Test
    public void deletesAllAfterConfirmation() throws Exception {
        startMain("milk", "eggs");
        sheet(R.id.delete_all_text_view_text);
        // The positive button confirms, and then the stored items and the rows must both be empty.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> stored().isEmpty() && list().getChildCount() == 0);
    }

    @Test
    public void sharesTheListOneLineAnItem() throws Exception {
        startMain("milk", "eggs");
        row(0).findViewById(R.id.check_Box).performClick();
        sheet(R.id.share_all_text_view);
        // The app starts a chooser that wraps the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Each item becomes one line: checked items are marked ✓ and the others •, with a newline
        // before the first line and after the last.
        assertEquals("\n✓ milk\n• eggs\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
