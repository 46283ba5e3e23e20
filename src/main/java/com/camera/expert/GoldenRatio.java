/*
 * Draws two vertical and two horizontal lines at 44/115 and 71/115 of the layout's width and
 * height, offset by its top-left; Rotate does nothing.
 */
package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GoldenRatio implements IPhotoLayout {
	@Override
	public void Draw(Canvas canvas, Rect layoutSize, Paint paint) {

		int w = layoutSize.width();
		int h = layoutSize.height();
		int t = layoutSize.top;
		int l = layoutSize.left;
		int r = layoutSize.right;
		int b = layoutSize.bottom;

		// Integer division truncates, so a 1000-wide rect gets vertical lines at x offsets 382 and
		// 617.
		float[] pts = new float[] { w * 44 / 115 + l, t, w * 44 / 115 + l, b,
				w * 71 / 115 + l, t, w * 71 / 115 + l, b, l, h * 44 / 115 + t,
				r, h * 44 / 115 + t, l, h * 71 / 115 + t, r, h * 71 / 115 + t };

		canvas.drawLines(pts, paint);
	}

	@Override
	public void Rotate() {
		
	}
}
