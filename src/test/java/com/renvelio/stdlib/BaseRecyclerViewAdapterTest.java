/*
 * Drives BaseRecyclerViewAdapter in its multiple and single selection modes on a real
 * RecyclerView, tapping rows and reading their text back. Each test builds a fresh activity and
 * adapter through show, which wires listeners into heard. The tests then check three things: the
 * selected items, the text each row shows for its state, and the order in which the selection and
 * click callbacks fire.
 */
package com.renvelio.stdlib;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewAdapterTest {

    /**
     * Each entry is one callback in the order it fired: "+item" for a select, "-item" for a
     * deselect and "click item@position" for a row click.
     */
    final List<String> heard = new ArrayList<>();
    RecyclerView rows;

    @Test
    public void multipleSelectionTogglesRowsAndBindsThemByState() {
        BaseRecyclerViewAdapter<String> adapter = show(BaseRecyclerViewAdapter.SELECTION_TYPE_MULTIPLE);
        assertEquals("[ ] Apel", text(0));

        tap(0);
        tap(2);
        // Selected items come back in list order here: Apel at 0, then Mangga at 2.
        assertEquals(Arrays.asList("Apel", "Mangga"), adapter.getSelectedItems());
        assertEquals("[x] Apel", text(0));
        assertEquals("[ ] Jeruk", text(1));
        assertEquals("[x] Mangga", text(2));

        tap(0);
        assertEquals(Arrays.asList("Mangga"), adapter.getSelectedItems());
        assertEquals("[ ] Apel", text(0));
        // For every tap, the select or deselect callback comes before the row click callback.
        assertEquals(Arrays.asList("+Apel", "click Apel@0", "+Mangga", "click Mangga@2", "-Apel", "click Apel@0"), heard);
    }

    @Test
    public void singleSelectionKeepsAtMostOneAndSecondTapClearsIt() {
        // In this mode at most one row is selected, and tapping the selected row clears it.
        BaseRecyclerViewAdapter<String> adapter = show(BaseRecyclerViewAdapter.SELECTION_TYPE_SINGLE_CAN_EMPTY);
        tap(0);
        tap(1);
        assertEquals(Arrays.asList("Jeruk"), adapter.getSelectedItems());
        assertEquals("[ ] Apel", text(0));
        assertEquals("[x] Jeruk", text(1));

        tap(1);
        assertTrue(adapter.getSelectedItems().isEmpty());
        assertEquals("[ ] Jeruk", text(1));
        // Tapping Jeruk while Apel is selected deselects Apel first ("-Apel") and only then
        // selects Jeruk.
        assertEquals(Arrays.asList("+Apel", "click Apel@0", "-Apel", "+Jeruk", "click Jeruk@1", "-Jeruk", "click Jeruk@1"), heard);
    }

    BaseRecyclerViewAdapter<String> show(int selectionType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // All three elements write to the same text1 view. The rows show "[x] " or "[ ] " before
        // the name, so the state element's text is the one that remains.
        BaseRecyclerViewAdapter<String> adapter = new BaseRecyclerViewAdapter.Builder<>(activity, Arrays.asList("Apel", "Jeruk", "Mangga"))
                .setContentView(android.R.layout.simple_list_item_1)
                .addElement(new Text(""))
                .addSelectedElement(new Text("[x] "))
                .addUnselectedElement(new Text("[ ] "))
                .setSelectionType(selectionType)
                .setOnItemSelectedElement(new BaseRecyclerViewAdapter.OnItemSelectedListener<String>() {
                    @Override
                    public void onAfterItemDeselect(String data, int position, boolean reachThreshold) {
                        heard.add("-" + data);
                    }

                    @Override
                    public void onAfterItemSelect(String data, int position, boolean reachThreshold) {
                        heard.add("+" + data);
                    }
                })
                .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<String>() {
                    @Override
                    public void onItemRootClick(String item, int position) {
                        heard.add("click " + item + "@" + position);
                    }
                })
                .build();
        // The list is built in code so that rows holds it for tap and text; the adapter's
        // positions 0 to 2 follow the order of the list given.
        rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(adapter);
        activity.setContentView(rows);
        // Until the looper runs, the RecyclerView is not laid out and
        // findViewHolderForAdapterPosition returns null.
        idle();
        return adapter;
    }

    void tap(int position) {
        // Idling after the click lets the adapter rebind the changed rows before their text is
        // read.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    String text(int position) {
        // The root of simple_list_item_1 is itself the TextView, so the item view can be cast
        // directly.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Text extends RecyclerViewElementTextView<String> {
        final String prefix;

        Text(String prefix) {
            // android.R.id.text1 is the id of that root TextView.
            super(android.R.id.text1);
            this.prefix = prefix;
        }

        @Override
        public CharSequence getText(String item) {
            return prefix + item;
        }
    }
}
