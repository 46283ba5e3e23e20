/*
 * Draws a golden spiral overlay as eight quarter-circle arcs on a 34x21 unit grid (21x34 in
 * portrait), scaled to the layout rectangle. Rotate cycles currentMode through four placements,
 * and Draw picks the matching row of arc centres plus the start angle and turn direction for that
 * mode.
 */
package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class FibonacciSpiral implements IPhotoLayout {

	/**
	 * Index 0..3 into the landscape and portrait tables; Rotate wraps it to 0 after 3.
	 */
	private int currentMode = 0;
	private int MODES = 4;

	public void Draw(Canvas canvas, Rect layoutSize, Paint paint) {
		int w = layoutSize.width();
		int h = layoutSize.height();
		Point[][] landscape = new Point[][] {

		{ new Point(13, 21), new Point(13, 13), new Point(8, 13),
				new Point(8, 16), new Point(10, 16), new Point(10, 15),
				new Point(9, 15), new Point(9, 15)

		}, { new Point(21, 21), new Point(21, 13), new Point(26, 13),
				new Point(26, 16), new Point(24, 16), new Point(24, 15),
				new Point(25, 15), new Point(25, 15)

		}, { new Point(21, 0), new Point(21, 8), new Point(26, 8),
				new Point(26, 5), new Point(24, 5), new Point(24, 6),
				new Point(25, 6), new Point(25, 6)

		}, { new Point(13, 0), new Point(13, 8), new Point(8, 8),
				new Point(8, 5), new Point(10, 5), new Point(10, 6),
				new Point(9, 6), new Point(9, 6)

		} };

		Point[][] portrait = new Point[][] {

		{ new Point(0, 13), new Point(8, 13), new Point(8, 8),
				new Point(5, 8), new Point(5, 10), new Point(6, 10),
				new Point(6, 9), new Point(6, 9) },
				{ new Point(21, 13), new Point(13, 13), new Point(13, 8),
						new Point(16, 8), new Point(16, 10), new Point(15, 10),
						new Point(15, 9), new Point(15, 9) },
				{ new Point(21, 21), new Point(13, 21), new Point(13, 26),
						new Point(16, 26), new Point(16, 24), new Point(15, 24),
						new Point(15, 25), new Point(15, 25) },
				{ new Point(0, 21), new Point(8, 21), new Point(8, 26),
						new Point(5, 26), new Point(5, 24), new Point(6, 24),
						new Point(6, 25), new Point(6, 25) } };

		// Landscape modes start at 270 and step back 90 per mode: mode 1 begins at 180 and turns
		// +90 per arc, mode 2 at 90 and turns -90.
		if (w > h) // landscape
		{
			int startAngle = 270 - currentMode * 90;
			int shiftAngle = currentMode % 2 == 0 ? -90 : 90;
			drawFibo(canvas, layoutSize, paint, landscape[currentMode],
					startAngle, shiftAngle);
		} else
		// portrait
		{
			// Portrait modes start at 0 and advance 90 per mode, with the same alternating turn
			// direction.
			int startAngle = 0 + currentMode * 90;
			int shiftAngle = currentMode % 2 == 0 ? -90 : 90;
			drawFibo(canvas, layoutSize, paint, portrait[currentMode],
					startAngle, shiftAngle);
		}

	}

	private void drawFibo(Canvas canvas, Rect layoutSize, Paint paint,
			Point[] points, int startAngle, int shiftAngle) {
		// Radii of the eight arcs in grid units, paired by index with points, so each table row
		// holds eight centres.
		int[] fiboNums = new int[] { 21, 13, 8, 5, 3, 2, 1, 1 };
		float w = layoutSize.width();
		float h = layoutSize.height();
		// On a 680x420 rect one unit is 680/34 = 20 px wide and 420/21 = 20 px high.
		float unitX = w / (w > h ? 34 : 21);
		float unitY = h / (w > h ? 21 : 34);
		for (int i = 0; i < points.length; ++i) {

			// Bounding box of the circle of radius fiboNums[i] around points[i], offset by the
			// layout's top-left; landscape mode 0's first arc, centre (13,21) radius 21, spans x
			// -8..34 and y 0..42 units.
			RectF box = new RectF(layoutSize.left + (points[i].x - fiboNums[i])
					* unitX, layoutSize.top + (points[i].y - fiboNums[i])
					* unitY, layoutSize.left + (points[i].x + fiboNums[i])
					* unitX, layoutSize.top + (points[i].y + fiboNums[i])
					* unitY);
			
			
			
			// Each arc sweeps 90 degrees clockwise from startAngle, which then turns by shiftAngle
			// for the next arc.
			canvas.drawArc(box, startAngle, 90, false, paint);
			startAngle += shiftAngle;
		}
	}

	@Override
	public void Rotate() {

		if (currentMode < MODES - 1)
			++currentMode;
		else
			currentMode = 0;
	}

}
