// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which is not served: only the members this app calls.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;

/** Shows each array element's toString(). */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private int textSizeSp = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** In sp, as TextView.setTextSize(int) takes it. */
    public void setTextSize(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    @Override
    public float getTextSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
    }
}
