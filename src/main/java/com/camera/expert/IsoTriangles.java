/*
 * Draws four 45-degree lines, one from each corner, each ending on the opposite long side: in
 * landscape at x = l + h or r - h, in portrait at y = t + w or b - w; Rotate does nothing.
 */
package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class IsoTriangles implements IPhotoLayout {

	@Override
	public void Draw(Canvas canvas, Rect layoutSize, Paint paint) {

		int w = layoutSize.width();
		int h = layoutSize.height();
		int t = layoutSize.top;
		int l = layoutSize.left;
		int r = layoutSize.right;
		int b = layoutSize.bottom;

		float[] horPts = new float[] { l, t, l + h, t + h, l, b, l + h, t,
				r, t, r - h, t + h, r, b, r - h, t };
		float[] verPts = new float[] { l, t, l + w, t + w, l, b, l + w, b - w,
				r, t, r - w, t + w, r, b, l, b - w, };
		if (w > h)
			canvas.drawLines(horPts, paint);
		else
			canvas.drawLines(verPts, paint);

	}

	@Override
	public void Rotate() {
		
	}

}
