package com.renvelio.stdlib.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter. Every row is inflated from one layout and filled by a list of elements.
 * The layout defaults to -1 and must be set.
 * <p>
 * With a selection type, tapping a row root selects or deselects it. The selected and unselected
 * element lists are then applied to each row after the plain elements, by its selection state.
 */
public class BaseRecyclerViewAdapter<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any number of rows can be selected. A tap toggles the row.
     */
    public static final int SELECTION_TYPE_MULTIPLE = 2;
    /**
     * At most one row is selected. Tapping another row moves the selection, and tapping the
     * selected row clears it.
     */
    public static final int SELECTION_TYPE_SINGLE_CAN_EMPTY = 1;
    /**
     * The default: taps only reach the OnItemRootClickListener.
     */
    private static final int SELECTION_TYPE_NONE = 0;

    /**
     * Positions into the dataset, in the order they were selected. Callers clear it when the
     * dataset is replaced, because positions are not moved when rows are added or removed.
     */
    public List<Integer> selectedItemPositions = new ArrayList<Integer>();

    private List<M> dataset = new ArrayList<M>();
    @LayoutRes
    private int layoutRes = -1;
    private List<BaseRecyclerViewElement<? extends View, M>> elements;
    private List<BaseRecyclerViewElement<? extends View, M>> selectedElements;
    private List<BaseRecyclerViewElement<? extends View, M>> unselectedElements;
    private OnItemRootClickListener<M> onItemRootClickListener = null;
    private OnItemSelectedListener<M> onItemSelectedListener = null;
    private int selectionType = SELECTION_TYPE_NONE;

    private boolean wrapInCardView = false;
    private int cardBackgroundColor = Color.WHITE;
    private int cardPadding = 0;
    private float cardRadius = 0f;
    private float cardElevation = 0f;

    private Context context = null;

    private BaseRecyclerViewAdapter(Builder<M> builder) {
        super();

        context = builder.context;

        try {
            if (builder.dataset != null) {
                // The caller's list is kept, not copied, so later edits show after
                // notifyDataSetChanged. A null list leaves an empty one.
                dataset = builder.dataset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layoutRes = builder.layoutRes;
        // The element lists are stored as given. The Builder never passes null.
        elements = builder.elements;
        selectedElements = builder.selectedElements;
        unselectedElements = builder.unselectedElements;
        onItemRootClickListener = builder.onItemRootClickListener;
        onItemSelectedListener = builder.onItemSelectedListener;
        selectionType = builder.selectionType;

        wrapInCardView = builder.wrapInCardView;
        cardPadding = builder.cardPadding;
        cardRadius = builder.cardRadius;
        cardElevation = builder.cardElevation;
        try {
            if (builder.cardBackgroundColorRes != null) {
                cardBackgroundColor = ContextCompat.getColor(context, builder.cardBackgroundColorRes);
            }
        } catch (Exception e) {
            // An unknown colour leaves the white default.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            return dataset.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The selected items in selection order. Positions that no longer fit the dataset are skipped.
     */
    public List<M> getSelectedItems() {
        List<M> result = new ArrayList<M>();
        try {
            for (Integer position : selectedItemPositions) {
                if (position != null && position >= 0 && position < dataset.size()) {
                    result.add(dataset.get(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder thisHolder, int thisPosition) {
        View rowView = ((RowViewHolder) thisHolder).rowView;
        M item = null;
        try {
            item = dataset.get(thisPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        processElements(elements, rowView, item, thisPosition);

        if (selectionType != SELECTION_TYPE_NONE) {
            // Applied after the plain elements, so they win over anything those set.
            processElements(isSelected(thisPosition) ? selectedElements : unselectedElements,
                    rowView, item, thisPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup thisParent, int thisViewType) {
        View rowView = null;
        View itemView = null;
        try {
            if (wrapInCardView) {
                FrameLayout cardView = createCardView();
                // Inflated into the card so the row keeps its own layout_* attributes inside it.
                rowView = LayoutInflater.from(context).inflate(layoutRes, cardView, false);
                ViewGroup.LayoutParams rowParams = rowView.getLayoutParams();
                cardView.setLayoutParams(new RecyclerView.LayoutParams(
                        rowParams != null ? rowParams.width : ViewGroup.LayoutParams.MATCH_PARENT,
                        rowParams != null ? rowParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
                cardView.addView(rowView);
                itemView = cardView;
            } else {
                rowView = LayoutInflater.from(context).inflate(layoutRes, thisParent, false);
                itemView = rowView;
            }
        } catch (Exception e) {
            // E.g. the -1 default layout. An empty row is shown instead of crashing the list.
            e.printStackTrace();
            rowView = new View(thisParent.getContext());
            itemView = rowView;
        }

        final RowViewHolder holder = new RowViewHolder(itemView, rowView);

        try {
            if (onItemRootClickListener != null || selectionType != SELECTION_TYPE_NONE) {
                // Set on the inflated row root, not the card, because row layouts are often
                // clickable themselves and would take the tap from the card.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRowRootClick(holder.getAdapterPosition());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return holder;
    }

    /**
     * A plain FrameLayout that stands in for CardView, which is not a dependency. Radius, padding
     * and elevation are in pixels, as CardView takes them. The shadow and the clipping of the row
     * to the rounded corners need API 21; below it the card is flat with square content corners.
     */
    private FrameLayout createCardView() {
        FrameLayout cardView = new FrameLayout(context);
        try {
            GradientDrawable background = new GradientDrawable();
            background.setColor(cardBackgroundColor);
            background.setCornerRadius(cardRadius);
            ViewCompat.setBackground(cardView, background);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cardView.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The outline comes from the rounded background, so the shadow follows the corners.
            ViewCompat.setElevation(cardView, cardElevation);
            if (Build.VERSION.SDK_INT >= 21) {
                cardView.setClipToOutline(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardView;
    }

    private boolean isSelected(int thisPosition) {
        return selectedItemPositions.contains(thisPosition);
    }

    /**
     * Selection first, then the OnItemRootClickListener. A stale position (the row is being
     * removed) is ignored.
     */
    private void onRowRootClick(int thisPosition) {
        if (thisPosition == RecyclerView.NO_POSITION || thisPosition >= getItemCount()) {
            return;
        }

        try {
            if (selectionType == SELECTION_TYPE_MULTIPLE) {
                setSelected(thisPosition, !isSelected(thisPosition));
            } else if (selectionType == SELECTION_TYPE_SINGLE_CAN_EMPTY) {
                if (isSelected(thisPosition)) {
                    setSelected(thisPosition, false);
                } else {
                    // A copy, because setSelected removes from the list being walked.
                    for (Integer position : new ArrayList<Integer>(selectedItemPositions)) {
                        setSelected(position, false);
                    }
                    setSelected(thisPosition, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (onItemRootClickListener != null) {
                onItemRootClickListener.onItemRootClick(dataset.get(thisPosition), thisPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processElements(List<BaseRecyclerViewElement<? extends View, M>> elements, View thisView,
                                 M thisObject, int thisPosition) {
        try {
            for (BaseRecyclerViewElement<? extends View, M> e : elements) {
                try {
                    // Elements run in insertion order, and one failing element does not stop the
                    // rest.
                    e.processView(thisView, thisObject, thisPosition);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes one row, tells the listener and re-binds the row. The listener is told after the
     * change, so getSelectedItems already reflects it. reachThreshold is always true: every change
     * comes from a tap.
     */
    private void setSelected(int thisPosition, boolean selected) {
        if (selected == isSelected(thisPosition)) {
            return;
        }

        if (selected) {
            selectedItemPositions.add(thisPosition);
        } else {
            selectedItemPositions.remove(Integer.valueOf(thisPosition));
        }

        try {
            if (onItemSelectedListener != null && thisPosition >= 0 && thisPosition < dataset.size()) {
                if (selected) {
                    onItemSelectedListener.onAfterItemSelect(dataset.get(thisPosition), thisPosition, true);
                } else {
                    onItemSelectedListener.onAfterItemDeselect(dataset.get(thisPosition), thisPosition, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (thisPosition >= 0 && thisPosition < getItemCount()) {
                notifyItemChanged(thisPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class RowViewHolder extends RecyclerView.ViewHolder {
        /**
         * The inflated row. It is itemView itself unless the row is wrapped in a card.
         */
        final View rowView;

        RowViewHolder(View itemView, View rowView) {
            super(itemView);
            this.rowView = rowView;
        }
    }

    public static class Builder<M> {
        private Context context = null;
        private List<M> dataset = null;
        @LayoutRes
        private int layoutRes = -1;
        private List<BaseRecyclerViewElement<? extends View, M>> elements = new ArrayList<BaseRecyclerViewElement<? extends View, M>>();
        private List<BaseRecyclerViewElement<? extends View, M>> selectedElements = new ArrayList<BaseRecyclerViewElement<? extends View, M>>();
        private List<BaseRecyclerViewElement<? extends View, M>> unselectedElements = new ArrayList<BaseRecyclerViewElement<? extends View, M>>();
        private OnItemRootClickListener<M> onItemRootClickListener = null;
        private OnItemSelectedListener<M> onItemSelectedListener = null;
        private int selectionType = SELECTION_TYPE_NONE;
        private boolean wrapInCardView = false;
        @ColorRes
        private Integer cardBackgroundColorRes = null;
        private int cardPadding = 0;
        private float cardRadius = 0f;
        private float cardElevation = 0f;

        public Builder(Context context, List<M> dataset) {
            this.context = context;
            this.dataset = dataset;
        }

        public Builder<M> addElement(BaseRecyclerViewElement<? extends View, M> element) {
            try {
                elements.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Applied to selected rows only. Needs a selection type.
         */
        public Builder<M> addSelectedElement(BaseRecyclerViewElement<? extends View, M> element) {
            try {
                selectedElements.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Applied to unselected rows only. Needs a selection type.
         */
        public Builder<M> addUnselectedElement(BaseRecyclerViewElement<? extends View, M> element) {
            try {
                unselectedElements.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseRecyclerViewAdapter<M> build() {
            return new BaseRecyclerViewAdapter<M>(this);
        }

        /**
         * Background of the card, as a colour resource. Without it the card is white.
         */
        public Builder<M> setCardViewBackgroundColorRes(@ColorRes int colorRes) {
            cardBackgroundColorRes = colorRes;
            return this;
        }

        /**
         * Corner radius in pixels.
         */
        public Builder<M> setCardRadius(float radius) {
            cardRadius = radius;
            return this;
        }

        /**
         * Elevation in pixels. It casts a shadow from API 21 only.
         */
        public Builder<M> setCardViewElevation(float elevation) {
            cardElevation = elevation;
            return this;
        }

        /**
         * Padding in pixels on all four sides, between the card edge and the row.
         */
        public Builder<M> setCardViewPadding(int padding) {
            cardPadding = padding;
            return this;
        }

        public Builder<M> setContentView(@LayoutRes int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder<M> setLayoutRes(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * Called on a tap on the row root. With a selection type it is called after the selection
         * has changed.
         */
        public Builder<M> setOnItemRootClickListener(OnItemRootClickListener<M> listener) {
            onItemRootClickListener = listener;
            return this;
        }

        public Builder<M> setOnItemSelectedElement(OnItemSelectedListener<M> listener) {
            onItemSelectedListener = listener;
            return this;
        }

        /**
         * SELECTION_TYPE_MULTIPLE or SELECTION_TYPE_SINGLE_CAN_EMPTY. Any other value turns
         * selection off.
         */
        public Builder<M> setSelectionType(int type) {
            if (type == SELECTION_TYPE_MULTIPLE || type == SELECTION_TYPE_SINGLE_CAN_EMPTY) {
                selectionType = type;
            } else {
                selectionType = SELECTION_TYPE_NONE;
            }
            return this;
        }

        /**
         * Wraps each row in a card. The setCard* values have no effect without this call.
         */
        public Builder<M> wrapInCardView() {
            wrapInCardView = true;
            return this;
        }
    }

    public interface OnItemRootClickListener<M> {
        void onItemRootClick(M item, int position);
    }

    public interface OnItemSelectedListener<M> {
        void onAfterItemDeselect(M data, int position, boolean reachThreshold);

        void onAfterItemSelect(M data, int position, boolean reachThreshold);
    }
}
