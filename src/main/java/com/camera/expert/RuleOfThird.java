/*
 * Draws a rule-of-thirds grid: two vertical and two horizontal lines that split the given
 * rectangle into nine parts, offset by its left and top edges.
 */
package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RuleOfThird implements IPhotoLayout {
	/**
	 * Rotation has no effect because the grid looks the same when turned.
	 */
	public  void Rotate(){}
	
	public void Draw(Canvas canvas, Rect layoutSize, Paint paint) {
		int w = layoutSize.width();
		int h = layoutSize.height();
		int t = layoutSize.top;
		int l = layoutSize.left;
		int r = layoutSize.right;
		int b = layoutSize.bottom;

		// Uses integer division, so for left 0 and width 1000 the vertical lines fall at 333 and
		// 666.
		float[] points = new float[]{
				l+w/3,		t,			// First Vertical Line.
				l+w/3,		b,			// ===================
				l+w*2/3,	t,			// Second Vertical Line.
				l+w*2/3,	b,			// --------------------
				l,			t+h/3,		// First Horizontal Line.
				r,			t+h/3,		// ...................
				l,			t+h*2/3,	// Second Horizontal Line.
				r,			t+h*2/3};	// ...................
		canvas.drawLines(points, paint);
	}

}
