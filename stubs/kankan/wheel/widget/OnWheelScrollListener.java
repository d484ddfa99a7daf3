// Small working replacement for the Android-wheel library's OnWheelScrollListener (kankan.wheel.widget):
// told when a drag on a WheelView starts moving the wheel and when it ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
