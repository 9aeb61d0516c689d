// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which is not served: only the members this app calls.
package antistatic.spinnerwheel.adapters;

/** The items a wheel shows, as text. */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);

    /** The text size in pixels. */
    float getTextSize();
}
