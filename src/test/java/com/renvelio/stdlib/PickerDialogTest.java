/*
 * Drives a PickerDialog over four fruit names in three setups. The first uses confirm and cancel
 * buttons and a search. The second has no search filter and is cancelled. The third takes a tap
 * without a confirm button. Every choice ends up in the shared heard list through one listener, so
 * each setup checks both the rows shown and exactly what the listener got. The looper is idled
 * after each action because the dialog and its RecyclerView lay out and deliver clicks through
 * posted main-thread work.
 */
package com.renvelio.stdlib;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.components.PickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {

    /**
     * Records each listener call in order: a picked item's value, or "nothing" for no selection.
     * It is cleared before each later setup.
     */
    final List<String> heard = new ArrayList<>();

    final PickerDialog.OnItemSelectedListener<String> listener = new PickerDialog.OnItemSelectedListener<String>() {
        @Override
        public void onItemSelected(String item) {
            heard.add(item);
        }

        @Override
        public void onNothingSelected() {
            heard.add("nothing");
        }
    };

    @Test
    public void searchFiltersRowsAndPickedRowReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both button texts are set, so picking a row only marks it and the positive button
        // delivers the choice.
        PickerDialog<String> dialog = picker(activity)
                .setPositiveButtonText("OK")
                .setNegativeButtonText("Cancel")
                .build();
        dialog.show();
        idle();

        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recycler_view_selection);
        // With no search yet, all four items are rows.
        assertEquals(4, rows.getAdapter().getItemCount());
        EditText keyword = (EditText) dialog.findViewById(R.id.et_search_keyword);
        // The filter matches case-insensitively: "ang" is found in "mangga" and "pisang" but not
        // in "apel" or "jeruk", so two rows remain, Mangga at 0 and Pisang at 1.
        keyword.setText("ang");
        // Sending the keyboard's search action runs the same search as the search button used
        // below.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Pisang", row(rows, 1).getText().toString());

        // A new search starts again from all items, not from the last result.
        keyword.setText("uk");
        dialog.findViewById(R.id.btn_search).performClick();
        idle();
        // "uk" matches only Jeruk, and it does so even though the previous result (Mangga, Pisang)
        // held no Jeruk.
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        idle();
        // The listener is expected to hear Jeruk only here, on confirm, and not on the row tap
        // above.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Jeruk"), heard);
        assertFalse(dialog.isShowing());

        // Without a filter a search leaves the rows as they are; cancelling reports nothing
        // selected, once.
        heard.clear();
        PickerDialog<String> cancelled = picker(activity).setSearchFilter(null).setNegativeButtonText("Cancel").build();
        cancelled.show();
        idle();
        cancelled.findViewById(R.id.btn_search).performClick();
        assertEquals(4, ((RecyclerView) cancelled.findViewById(R.id.recycler_view_selection)).getAdapter().getItemCount());
        // The list must hold exactly one "nothing", so a second report on cancel or dismiss would
        // fail the check.
        cancelled.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("nothing"), heard);

        // Without a confirm button a tap picks the row and closes the dialog.
        heard.clear();
        PickerDialog<String> quick = picker(activity)
                .setSelectionType(PickerDialog.SELECTION_TYPE_SINGLE_WITHOUT_CONFIRM_BUTTON)
                .setEnabledSearch(false)
                .build();
        quick.show();
        idle();
        RecyclerView quickRows = (RecyclerView) quick.findViewById(R.id.recycler_view_selection);
        // Search is off and unfiltered, so position 2 is Mangga in the given order.
        row(quickRows, 2).performClick();
        idle();
        assertEquals(Arrays.asList("Mangga"), heard);
        assertFalse(quick.isShowing());
    }

    /**
     * Each row inflates the platform's one-line list item, and the element writes the item itself
     * into its text1 view. This builder is shared by all three setups, which then override what
     * they need.
     */
    PickerDialog.Builder<String> picker(Activity activity) {
        return new PickerDialog.Builder<>(activity, Arrays.asList("Apel", "Jeruk", "Mangga", "Pisang"), listener)
                .setTitle("Buah")
                .setContentView(android.R.layout.simple_list_item_1)
                .addElement(new RecyclerViewElementTextView<String>(android.R.id.text1) {
                    @Override
                    public CharSequence getText(String item) {
                        return item;
                    }
                })
                .setSearchFilter(new PickerDialog.SearchFilter<String>() {
                    @Override
                    public List<String> filterSearch(String keyword, List<String> items) {
                        List<String> found = new ArrayList<>();
                        for (String item : items) {
                            // The keyword and the item are both lowercased, so "ANG" and "ang"
                            // find the same rows; an empty keyword matches every item.
                            if (item.toLowerCase().contains(keyword.toLowerCase())) found.add(item);
                        }
                        return found;
                    }
                });
    }

    /**
     * The view holder exists only once the list has laid out that position, so callers idle the
     * looper first or this throws a NullPointerException.
     */
    static TextView row(RecyclerView rows, int position) {
        return (TextView) rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs every task posted to the main looper that is due now, such as layouts, click handling
     * and dialog dismissal.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
