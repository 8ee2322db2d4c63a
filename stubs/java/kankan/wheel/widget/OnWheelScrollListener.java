/*
 * Stand-in for the kankan wheel picker library (not served by any registry): only what the
 * app's picker fragments call. Told when a scroll of the wheel starts and when it settles.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
