package de.lanritro.portal.base.client.util.loadingindicator;

import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Keeps the loading animation: an image strip of frames of equal size side by side, shown frame by frame.
 */
public final class LoadingIndicatorResource {

	/**
	 * Set by defineAnimation before any indicator is created; until then size and frame count are
	 * 0, and the timer never runs with fewer than 2 frames.
	 */
	private static String url;
	private static int width;
	private static int height;
	private static int frames;
	private static int millis;

	private LoadingIndicatorResource() {
	}

	/**
	 * @param imageUrl URL of the image strip, relative to the host page
	 * @param frameWidth width of one frame in pixels
	 * @param frameHeight height of one frame in pixels
	 * @param frameCount number of frames in the strip
	 * @param frameMillis time one frame is shown
	 */
	public static void defineAnimation(final String imageUrl, final int frameWidth, final int frameHeight, final int frameCount, final int frameMillis) {
		url = imageUrl;
		width = frameWidth;
		height = frameHeight;
		frames = frameCount;
		millis = frameMillis;
	}

	/**
	 * Creates a widget showing the animation; it runs while the widget is attached.
	 */
	public static Widget createIndicator() {
		final SimplePanel indicator = new SimplePanel();
		indicator.setStyleName("loadingIndicator");
		indicator.setPixelSize(width, height);
		indicator.getElement().getStyle().setBackgroundImage("url(" + url + ")");
		// Each indicator has its own timer and frame counter.
		final Timer timer = new Timer() {
			private int frame;

			@Override
			public void run() {
				// Wraps to frame 0 after the last; with 4 frames of width 32 the offsets are 0,
				// -32, -64 and -96 px.
				frame = (frame + 1) % frames;
				indicator.getElement().getStyle().setProperty("backgroundPosition", -frame * width + "px 0px");
			}
		};
		indicator.addAttachHandler(new AttachEvent.Handler() {

			@Override
			public void onAttachOrDetach(final AttachEvent event) {
				// A single frame needs no timer; detaching cancels it, so no timer outlives the
				// widget.
				if (event.isAttached() && frames > 1) {
					timer.scheduleRepeating(millis);
				} else {
					timer.cancel();
				}
			}
		});
		return indicator;
	}
}
