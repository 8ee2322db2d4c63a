/*
 * Stand-in for the kankan wheel picker library (not served by any registry): only what the
 * app's picker fragments call. Told when a row of the wheel is tapped.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
