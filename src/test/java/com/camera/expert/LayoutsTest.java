/*
 * Checks LayoutFactory and the geometry each grid layout draws, by running Draw on a
 * RecordingCanvas; draw() returns only the points of the first drawLines call.
 */
package com.camera.expert;

import static org.junit.Assert.*;

import android.graphics.Paint;
import android.graphics.Rect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	static float[] draw(IPhotoLayout layout, Rect rect) {
		RecordingCanvas canvas = new RecordingCanvas();
		layout.Draw(canvas, rect, new Paint());
		return canvas.lines.get(0);
	}

	@Test
	public void factoryCreatesEachType() {
		Class<?>[] expected = { EmptyLayout.class, RuleOfThird.class, GoldenRatio.class, Triangles.class,
				IsoTriangles.class, FibonacciSpiral.class };
		// The expected array follows the enum's declaration order; each Create call returns a new
		// instance, and a null type throws NullPointerException.
		LayoutFactory.LayoutTypes[] types = LayoutFactory.LayoutTypes.values();
		for (int i = 0; i < types.length; ++i)
			assertEquals(expected[i], LayoutFactory.Create(types[i]).getClass());
		assertNotSame(LayoutFactory.Create(types[1]), LayoutFactory.Create(types[1]));
		assertThrows(NullPointerException.class, () -> LayoutFactory.Create(null));
	}

	@Test
	public void gridLinesForKnownRects() {
		IPhotoLayout[] layouts = { new RuleOfThird(), new GoldenRatio(), new IsoTriangles(), new IsoTriangles() };
		// RuleOfThird on a 300x300 rect at (10,20) puts lines at x 110 and 210 and y 120 and 220.
		// The GoldenRatio square sits 440 in from the left and top edges and 440 in from the right
		// and bottom ones. IsoTriangles draws 45-degree lines from each corner whose length spans
		// the shorter side, so the landscape and portrait cases swap which coordinates reach 480.
		Rect[] rects = { new Rect(10, 20, 310, 320), new Rect(10, 0, 1160, 1150), new Rect(0, 0, 800, 480),
				new Rect(0, 0, 480, 800) };
		float[][] expected = { { 110, 20, 110, 320, 210, 20, 210, 320, 10, 120, 310, 120, 10, 220, 310, 220 },
				{ 450, 0, 450, 1150, 720, 0, 720, 1150, 10, 440, 1160, 440, 10, 710, 1160, 710 },
				{ 0, 0, 480, 480, 0, 480, 480, 0, 800, 0, 320, 480, 800, 480, 320, 0 },
				{ 0, 0, 480, 480, 0, 800, 480, 320, 480, 0, 0, 480, 480, 800, 0, 320 } };
		for (int i = 0; i < layouts.length; ++i)
			assertArrayEquals(expected[i], draw(layouts[i], rects[i]), 0);
	}

	@Test
	public void trianglesMeetTheDiagonalAndRotate() {
		Triangles triangles = new Triangles();
		Rect rect = new Rect(0, 0, 400, 300);
		// The diagonal (0,0)-(400,300), then perpendiculars to it from the other two corners; from
		// (0,300) the foot lies at fraction 300*300/(400*400+300*300) = 0.36 along the diagonal,
		// which is (144,108).
		float[] first = { 0, 0, 400, 300, 0, 300, 144, 108, 400, 0, 256, 192 };
		assertArrayEquals(first, draw(triangles, rect), 0);
		triangles.Rotate();
		assertArrayEquals(new float[] { 0, 300, 400, 0, 0, 0, 144, 192, 400, 300, 256, 108 }, draw(triangles, rect), 0);
		triangles.Rotate();
		assertArrayEquals(first, draw(triangles, rect), 0);
		// For 1920x1080 the fraction is 1080*1080/(1920*1920+1080*1080), about 0.2404, giving
		// about (461.5,259.6), which is truncated to (461,259).
		float[] fullHd = draw(triangles, new Rect(0, 0, 1920, 1080));
		assertArrayEquals(new float[] { 461, 259 }, new float[] { fullHd[6], fullHd[7] }, 0);
	}

	@Test
	public void fibonacciArcsTurnThroughFourOrientations() {
		FibonacciSpiral spiral = new FibonacciSpiral();
		// Every draw has eight arcs; each Rotate moves the first arc's start by -90 degrees and
		// the fifth draw matches the first, while the second arc starts 90 degrees before the
		// first on even turns and 90 after on odd ones.
		float[] landscapeStarts = { 270, 180, 90, 0 };
		for (int mode = 0; mode < 5; ++mode) {
			RecordingCanvas canvas = new RecordingCanvas();
			spiral.Draw(canvas, new Rect(0, 0, 340, 210), new Paint());
			assertEquals(8, canvas.arcStarts.size());
			assertEquals(landscapeStarts[mode % 4], canvas.arcStarts.get(0), 0);
			assertEquals(landscapeStarts[mode % 4] + (mode % 2 == 0 ? -90 : 90), canvas.arcStarts.get(1), 0);
			spiral.Rotate();
		}
		RecordingCanvas canvas = new RecordingCanvas();
		// A portrait rect starts the first arc at 0 rather than 270.
		new FibonacciSpiral().Draw(canvas, new Rect(0, 0, 210, 340), new Paint());
		assertEquals(0, canvas.arcStarts.get(0), 0);
	}
}
