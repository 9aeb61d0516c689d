// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which is not served: only the members this app calls.
package antistatic.spinnerwheel;

/** Told each time the wheel's current item changes, by code or by the user. */
public interface OnWheelChangedListener {

    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
