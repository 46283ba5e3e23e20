/*
 * Exercises the crop overlay at 800x480 through onTouchEvent: which handle a touch picks, how
 * dragging each handle changes the crop rectangle, how a narrow rectangle is treated, and the
 * focus tap zone, with focus callbacks counted in focused. Each test keeps one overlay, so every
 * drag starts from the rectangle the previous one left.
 */
package com.camera.expert;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.MotionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoLayoutViewTest {
	PhotoLayoutView overlay;
	int focused;

	@Before
	public void setUp() {
		overlay = new PhotoLayoutView(RuntimeEnvironment.getApplication());
		overlay.layout(0, 0, 800, 480);
		overlay.setOnFocusListener(() -> ++focused);
	}

	void touch(int action, int x, int y) {
		overlay.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags from one point to another and returns the crop rectangle. */
	Rect drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
		return overlay.getCropRect();
	}

	@Test
	public void touchZonesPickHandles() throws Exception {
		java.lang.reflect.Field handle = PhotoLayoutView.class.getDeclaredField("_activeHandle");
		handle.setAccessible(true);
		// The handles are narrow strips along the edges and the centre is Move; (30,240) and
		// (400,30) fall between them and pick None. The active handle is read through the private
		// _activeHandle's toString.
		Object[][] cases = { { 0, 0, "TopLeft" }, { 0, 240, "Left" }, { 0, 470, "LeftBottom" }, { 400, 10, "Top" },
				{ 400, 240, "Move" }, { 400, 470, "Bottom" }, { 790, 10, "TopRight" }, { 790, 240, "Right" },
				{ 790, 470, "BottomRight" }, { 30, 240, "None" }, { 400, 30, "None" } };
		for (Object[] c : cases) {
			touch(MotionEvent.ACTION_DOWN, (Integer) c[0], (Integer) c[1]);
			assertEquals(c[2], handle.get(overlay).toString());
		}
	}

	@Test
	public void handlesResizeWithinTheView() {
		// Edge handles resize symmetrically, so pulling the right edge from 800 to 700 also moves
		// the left to 100; a corner handle moves only its own sides, and a drag past the view
		// stops at its bounds.
		assertEquals(new Rect(100, 0, 700, 480), drag(800, 200, 700, 200));
		assertEquals(new Rect(100, 50, 700, 430), drag(400, 480, 400, 430));
		assertEquals(new Rect(100, 50, 750, 460), drag(700, 430, 750, 460));
		assertEquals(new Rect(100, 50, 800, 480), drag(750, 460, 900, 600));
		assertEquals(new Rect(50, 0, 750, 430), drag(300, 200, 250, 150));
		// A move that would leave the view is dropped.
		assertEquals(new Rect(50, 0, 750, 430), drag(300, 200, 300, 100));
		// Left and top handles leave the rectangle as it is.
		assertEquals(new Rect(50, 0, 750, 430), drag(50, 200, 10, 200));
		assertEquals(new Rect(0, 0, 800, 480), drag(750, 0, 600, 100));
	}

	@Test
	public void narrowRectangleGrowsBackToMinimumOnNextMove() {
		// Pulling the right edge from 800 to 440 moves the left to 360, so the first drag leaves
		// an 80-wide rectangle; the next drag on it widens it to 340-450.
		assertEquals(new Rect(360, 0, 440, 480), drag(800, 240, 440, 240));
		assertEquals(new Rect(340, 0, 450, 480), drag(440, 240, 450, 240));
	}

	@Test
	public void focusAreaHasStrictBounds() {
		// The focus zone's bounds are exclusive: (440,240) and (400,200) on its edges do not
		// count, while (439,201) just inside does.
		touch(MotionEvent.ACTION_DOWN, 440, 240);
		touch(MotionEvent.ACTION_DOWN, 400, 200);
		assertEquals(0, focused);
		touch(MotionEvent.ACTION_DOWN, 439, 201);
		assertEquals(1, focused);
	}
}
