/*
 * Stand-in for the kankan wheel picker library (not served by any registry): only what the
 * app's picker fragments call. Told when the wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
