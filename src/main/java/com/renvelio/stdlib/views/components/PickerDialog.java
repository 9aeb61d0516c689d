/*
 * Shows a MaterialDialog that lists items through a BaseRecyclerViewAdapter, with an optional
 * keyword search, and reports the result to an OnItemSelectedListener. The Builder copies the
 * items into a separate filteredItems list and hands that list to the adapter builder; each search
 * rewrites it in place from the full list and refreshes the adapter. In confirm-button mode the
 * positive button reports the first selected item. In the other mode, tapping a row reports that
 * row and dismisses the dialog. The negative button, a positive press with nothing selected, and
 * any dismissal not routed through these paths call onNothingSelected.
 */
package com.renvelio.stdlib.views.components;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.stdlib.R;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickerDialog<M> extends MaterialDialog {

    /**
     * These are dialog-level modes, separate from the adapter's own selection constants;
     * Builder.setSelectionType accepts only these two values.
     */
    public static final int SELECTION_TYPE_SINGLE_WITH_CONFIRM_BUTTON = 123, SELECTION_TYPE_SINGLE_WITHOUT_CONFIRM_BUTTON = 125;
    Context context;
    /**
     * This is the full source list; searches read from it and never change it.
     */
    List<M> items;
    /**
     * This is the list object the Builder gave to the adapter builder, so clearing and refilling
     * it changes what the RecyclerView shows.
     */
    List<M> filteredItems;
    OnItemSelectedListener<M> listener = null;
    String title = null;
    String positiveText = null, negativeText = null;
    int selectionType = SELECTION_TYPE_SINGLE_WITH_CONFIRM_BUTTON;
    BaseRecyclerViewAdapter<M> adapter;
    RecyclerView recyclerView;
    EditText searchEditText;
    Button searchButton;
    private LinearLayout searchLayout;
    /**
     * This flag only shows or hides the search row; the editor and button listeners are attached
     * either way.
     */
    boolean searchEnabled = true;
    SearchFilter<M> searchFilter = null;
    String hint = null;

    public PickerDialog(Context context, List<M> items, List<M> filteredItems, OnItemSelectedListener listener,
                        String title, String positiveText, String negativeText, BaseRecyclerViewAdapter.Builder<M> adapterBuilder,
                        int selectionType, boolean searchEnabled, SearchFilter<M> searchFilter, String hint) {
        // The custom layout R.layout.dialog_picker holds the search row and the RecyclerView that
        // setupViews looks up after super returns.
        super(new MaterialDialog.Builder(context)
                        .customView(R.layout.dialog_picker, false)
                        .title(title)
                        .positiveText(positiveText)
                        .negativeText(negativeText)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                try {
                                    // The dismiss listener is cleared before the result is
                                    // reported, so a dismissal of this dialog afterwards cannot
                                    // also report onNothingSelected on top of the button's own
                                    // callback.
                                    dialog.setOnDismissListener(null);
                                    ((PickerDialog) dialog).onNegative();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                try {
                                    dialog.setOnDismissListener(null);
                                    ((PickerDialog) dialog).onPositive();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
        );

        this.context = context;
        this.items = items;
        this.filteredItems = filteredItems;
        this.listener = listener;
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.selectionType = selectionType;
        this.searchEnabled = searchEnabled;
        this.searchFilter = searchFilter;
        this.hint = hint;

        // In confirm mode rows are selected inside the adapter and read back in onPositive. In the
        // no-confirm mode a row tap reports the item at once, so no selection state is needed.
        if (selectionType == SELECTION_TYPE_SINGLE_WITH_CONFIRM_BUTTON) {
            adapterBuilder.setSelectionType(BaseRecyclerViewAdapter.SELECTION_TYPE_SINGLE_CAN_EMPTY);
        } else if (selectionType == SELECTION_TYPE_SINGLE_WITHOUT_CONFIRM_BUTTON) {
            adapterBuilder.setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener() {
                @Override
                public void onItemRootClick(Object item, int position) {
                    // The unchecked cast relies on the adapter passing items of type M.
                    PickerDialog.this.listener.onItemSelected((M) item);
                    // The dismiss listener is cleared before dismiss(); otherwise the dismiss
                    // listener would follow this call with onNothingSelected.
                    setOnDismissListener(null);
                    PickerDialog.this.dismiss();
                }
            });
        }

        // The adapter must be built after the selection settings above, or they would not reach
        // it.
        this.adapter = adapterBuilder.build();

        // setupViews attaches this.adapter to the RecyclerView, so it has to run after the adapter
        // is built.
        this.setupViews();

        // This listener is installed last and catches every dismissal that the button callbacks
        // and the row-tap path did not clear first.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PickerDialog.this.listener.onNothingSelected();
            }
        });
    }

    private void setupViews() {
        this.searchLayout = (LinearLayout) this.findViewById(R.id.linear_search);
        this.searchEditText = (EditText) this.findViewById(R.id.et_search_keyword);
        this.searchButton = (Button) this.findViewById(R.id.btn_search);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_selection);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.adapter);

        if (this.searchEnabled) this.searchLayout.setVisibility(View.VISIBLE);
        else this.searchLayout.setVisibility(View.GONE);

        // When hint is null, the hint from the layout stays.
        if (this.hint != null)
            this.searchEditText.setHint(this.hint);

        // Every editor action, whatever its actionId or key event, triggers a search through the
        // button. Returning true consumes the action.
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    searchButton.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Filtering always starts from the full items list, so each search replaces
                    // the last result instead of narrowing it. searchFilter must be set whenever
                    // search is enabled; without it the list stays as it is.
                    String keyword = searchEditText.getText().toString();
                    List<M> found = searchFilter.filterSearch(keyword, items);
                    filteredItems.clear();
                    filteredItems.addAll(found);
                    // Selected positions refer to rows of the old filtered list, so they are
                    // cleared. For example, with position 2 of [a, b, c] selected and a search
                    // that returns [c], position 2 no longer exists, and position 0 now holds a
                    // different item.
                    adapter.selectedItemPositions.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onNegative() {
        listener.onNothingSelected();
    }

    /**
     * If several items are selected, only the first is reported; with none selected,
     * onNothingSelected is called instead.
     */
    public void onPositive() {
        if (adapter.getSelectedItems().size() > 0) {
            List<M> selectedItems = adapter.getSelectedItems();
            listener.onItemSelected(selectedItems.get(0));
        } else {
            listener.onNothingSelected();
        }
    }

    public static class Builder<M> implements Serializable {
        Context context;
        List<M> items;
        List<M> filteredItems;
        OnItemSelectedListener<M> listener = null;
        String title = null;
        String positiveText = null, negativeText = null;
        int selectionType = SELECTION_TYPE_SINGLE_WITH_CONFIRM_BUTTON;
        BaseRecyclerViewAdapter.Builder<M> adapterBuilder;
        boolean searchEnabled = true;
        SearchFilter<M> searchFilter = null;
        String hint = null;

        /**
         * filteredItems is a new ArrayList holding the same elements as items. Searching therefore
         * rewrites only this copy and leaves the caller's list as it was.
         */
        public Builder(Context context, List<M> items, OnItemSelectedListener<M> listener) {
            this.context = context;
            this.items = items;
            this.filteredItems = new ArrayList<>();
            this.filteredItems.addAll(this.items);
            this.listener = listener;

            try {
                this.adapterBuilder = new BaseRecyclerViewAdapter.Builder<>(context, this.filteredItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Builder<M> addElement(BaseRecyclerViewElement el) {
            this.adapterBuilder.addElement(el);
            return this;
        }

        public Builder<M> addSelectedElement(BaseRecyclerViewElement el) {
            this.adapterBuilder.addSelectedElement(el);
            return this;
        }

        public Builder<M> addUnselectedElement(BaseRecyclerViewElement el) {
            this.adapterBuilder.addUnselectedElement(el);
            return this;
        }

        /**
         * Button texts are passed only in confirm mode; otherwise both are null. Dialogs built
         * from one Builder share its filteredItems list and adapterBuilder.
         */
        public PickerDialog<M> build() {
            return new PickerDialog<>(context
                    , items
                    , this.filteredItems
                    , listener
                    , title
                    , selectionType == SELECTION_TYPE_SINGLE_WITH_CONFIRM_BUTTON ? positiveText : null
                    , selectionType == SELECTION_TYPE_SINGLE_WITH_CONFIRM_BUTTON ? negativeText : null
                    , adapterBuilder
                    , selectionType
                    , this.searchEnabled
                    , this.searchFilter
                    , this.hint);
        }

        public Builder<M> setContentView(@LayoutRes int layoutRes) {
            this.adapterBuilder.setContentView(layoutRes);
            return this;
        }

        public Builder<M> setEditTextHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder<M> setEnabledSearch(boolean searchEnabled) {
            this.searchEnabled = searchEnabled;
            return this;
        }

        /**
         * This does the same as setContentView.
         */
        @Deprecated
        public Builder<M> setLayoutRes(@LayoutRes int layoutRes) {
            this.adapterBuilder.setContentView(layoutRes);
            return this;
        }

        /**
         * The string resource is resolved right away, using the Builder's context.
         */
        public Builder<M> setNegativeButtonText(@StringRes int negativeTextRes) {
            this.negativeText = this.context.getString(negativeTextRes);
            return this;
        }

        public Builder<M> setNegativeButtonText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder<M> setPositiveButtonText(@StringRes int positiveTextRes) {
            this.positiveText = this.context.getString(positiveTextRes);
            return this;
        }

        public Builder<M> setPositiveButtonText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * Set the SearchFilter to do search by keyword operation
         */
        public Builder<M> setSearchFilter(SearchFilter<M> searchFilter) {
            this.searchFilter = searchFilter;
            return this;
        }

        /**
         * Any other value is ignored and the current type is kept.
         */
        public Builder<M> setSelectionType(int type) {
            if (type == SELECTION_TYPE_SINGLE_WITH_CONFIRM_BUTTON || type == SELECTION_TYPE_SINGLE_WITHOUT_CONFIRM_BUTTON)
                this.selectionType = type;

            return this;
        }

        public Builder<M> setTitle(@StringRes int titleRes) {
            this.title = this.context.getString(titleRes);
            return this;
        }

        public Builder<M> setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    public interface OnItemSelectedListener<M> {
        void onItemSelected(M item);

        void onNothingSelected();
    }

    /**
     * The filter receives the keyword exactly as typed and the full items list. The list it
     * returns replaces filteredItems, in its own order.
     */
    public interface SearchFilter<M> {
        List<M> filterSearch(String keyword, List<M> items);
    }
}
