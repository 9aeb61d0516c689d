/*
 * A generic spinner adapter that takes its data from one list of items. It uses one layout for the
 * collapsed, selected view and one for the drop-down rows, each with its own list of
 * BaseSpinnerElement. getView and getDropDownView follow the same path: reuse the convert view or
 * inflate the layout, then let each element fill its own child with the item at that position.
 * Builder gathers the layouts and elements, and addElement puts one element into both lists.
 */
package com.renvelio.stdlib.views.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvelio.stdlib.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class BaseSpinnerAdapter<M> extends BaseAdapter {

    /**
     * This empty list is kept when the constructor gets a null dataset. A non-null list is stored
     * by reference, so the adapter reads the caller's list directly.
     */
    private List<M> dataset = new ArrayList<M>();
    /**
     * The -1 placeholder stays in place if the builder never sets a layout. Inflation then fails,
     * is caught, and the view method returns null.
     */
    @LayoutRes
    private int selectedLayoutRes = -1;
    @LayoutRes
    private int dropDownLayoutRes = -1;
    private List<BaseSpinnerElement> selectedElements = new ArrayList<BaseSpinnerElement>();
    private List<BaseSpinnerElement> dropDownElements = new ArrayList<BaseSpinnerElement>();
    public OnGetItemId<M> onGetItemId = null;

    private Context context = null;

    public BaseSpinnerAdapter(Context context, List<M> dataset, int selectedLayoutRes,
                              int dropDownLayoutRes, List<BaseSpinnerElement> selectedElements,
                              List<BaseSpinnerElement> dropDownElements, OnGetItemId<M> onGetItemId) {
        super();

        this.context = context;

        try {
            if (dataset != null) {
                this.dataset = dataset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.selectedLayoutRes = selectedLayoutRes;
        this.dropDownLayoutRes = dropDownLayoutRes;
        this.selectedElements = selectedElements;
        // Both element lists are stored by reference. A null list makes the for loops below throw,
        // and that is caught by their outer try.
        this.dropDownElements = dropDownElements;

        this.onGetItemId = onGetItemId;
    }

    @Override
    public int getCount() {
        return dataset.size();
    }

    public List<M> getDataset() {
        return dataset;
    }

    @Override
    public View getDropDownView(int thisPosition, View thisConvertView, ViewGroup thisParent) {
        View resultView = thisConvertView;
        try {
            if (resultView == null) {
                // attachToRoot is false, so the parent only supplies layout params and the spinner
                // adds the returned view itself.
                resultView = LayoutInflater.from(context).inflate(dropDownLayoutRes, thisParent, false);
            }
        } catch (Exception e) {
            // On a failed inflation the elements receive null, each one's processView catches the
            // resulting error, and null is returned.
            resultView = null;
            e.printStackTrace();
        }

        try {
            // The inner catch keeps one element's failure from skipping the rest. The outer catch
            // covers a null element list.
            for (BaseSpinnerElement e : dropDownElements) {
                try {
                    e.processView(resultView, dataset.get(thisPosition), thisPosition);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultView;
    }

    @Override
    public M getItem(int thisPosition) {
        return dataset.get(thisPosition);
    }

    @Override
    public long getItemId(int thisPosition) {
        // The int id from the callback is widened to long. Without a callback, position 3 yields
        // id 3, so ids follow positions, not items.
        return onGetItemId != null ? onGetItemId.getItemId(this.getItem(thisPosition)) : thisPosition;
    }

    @Override
    public View getView(int thisPosition, View thisConvertView, ViewGroup thisParent) {
        View resultView = thisConvertView;
        try {
            if (resultView == null) {
                resultView = LayoutInflater.from(context).inflate(selectedLayoutRes, thisParent, false);
            }
        } catch (Exception e) {
            resultView = null;
            e.printStackTrace();
        }

        try {
            // Only the elements added for the selected view run here, against the selected layout.
            for (BaseSpinnerElement e : selectedElements) {
                try {
                    e.processView(resultView, dataset.get(thisPosition), thisPosition);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultView;
    }

    /**
     * A plain mutable pair that can serve as the item type M. It overrides neither equals nor
     * hashCode.
     */
    public static class BaseSpinnerKeyValueClass<K, V> {
        public K key;
        public V value;

        public BaseSpinnerKeyValueClass(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class Builder<M> {
        public Context mContext = null;
        public List<M> mDataset = null;
        @LayoutRes
        public int selectedLayoutRes = -1;
        @LayoutRes
        public int dropDownLayoutRes = -1;
        /**
         * Both lists start empty and non-null, so build never passes null element lists on to the
         * adapter.
         */
        public List<BaseSpinnerElement> baseSelectedSpinnerElementList = new ArrayList<BaseSpinnerElement>();
        public List<BaseSpinnerElement> baseDropDownSpinnerElementList = new ArrayList<BaseSpinnerElement>();
        public OnGetItemId<M> onGetItemId = null;

        public Builder(Context context, List<M> dataset) {
            Helper.checkPermission();

            mContext = context;
            mDataset = dataset;
        }

        /**
         * The same instance goes into both lists, so its fillView runs for both the selected view
         * and each drop-down row.
         */
        public Builder<M> addElement(BaseSpinnerElement<? extends View, M> element) {
            try {
                baseSelectedSpinnerElementList.add(element);
                baseDropDownSpinnerElementList.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder<M> addElementDropDown(BaseSpinnerElement<? extends View, M> element) {
            try {
                baseDropDownSpinnerElementList.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder<M> addElementSelected(BaseSpinnerElement<? extends View, M> element) {
            try {
                baseSelectedSpinnerElementList.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The builder's lists are passed by reference, so elements added to the builder after
         * build also reach the adapter that was built.
         */
        public BaseSpinnerAdapter<M> build() {
            return new BaseSpinnerAdapter<M>(mContext, mDataset, selectedLayoutRes, dropDownLayoutRes,
                    baseSelectedSpinnerElementList, baseDropDownSpinnerElementList, onGetItemId);
        }

        public Builder<M> setContentView(@LayoutRes int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder<M> setDropDownContentView(@LayoutRes int layoutRes) {
            return setDropDownLayoutRes(layoutRes);
        }

        public Builder<M> setDropDownLayoutRes(@LayoutRes int layoutRes) {
            dropDownLayoutRes = layoutRes;
            return this;
        }

        /**
         * This sets both layouts. Called after setDropDownLayoutRes, it overwrites the drop-down
         * layout with this one.
         */
        public Builder<M> setLayoutRes(@LayoutRes int layoutRes) {
            selectedLayoutRes = layoutRes;
            dropDownLayoutRes = layoutRes;
            return this;
        }

        public Builder<M> setOnGetItemId(OnGetItemId<M> onGetItemId) {
            this.onGetItemId = onGetItemId;
            return this;
        }

        public Builder<M> setSelectedContentView(@LayoutRes int layoutRes) {
            return setSelectedLayoutRes(layoutRes);
        }

        public Builder<M> setSelectedLayoutRes(@LayoutRes int layoutRes) {
            selectedLayoutRes = layoutRes;
            return this;
        }
    }

    /**
     * The id is an int, so only int-range ids can be produced, even though getItemId returns long.
     */
    public interface OnGetItemId<M> {
        int getItemId(M item);
    }
}
