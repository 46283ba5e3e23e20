package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Triangles implements IPhotoLayout {
	/**
	 * Mode 0 uses the top-left to bottom-right diagonal, mode 1 the other one.
	 */
	private int currentMode = 0;
	private int MODES = 2;
	
	public void Draw(Canvas canvas, Rect layoutSize, Paint paint) {
		int w = layoutSize.width();
		int h = layoutSize.height();
		int t = layoutSize.top;
		int l = layoutSize.left;
		int r = layoutSize.right;
		int b = layoutSize.bottom;

		// Offsets from the corners to the foot of the perpendicular on the diagonal.
		// Computed in long: w*h*h passes the int range at full-HD sizes.
		int deltaX = (int) ((long) w*h*h / (w*w + h*h));
		// E.g. 400 by 300: deltaX = 400*300*300/250000 = 144 and deltaY = 300*300*300/250000 =
		// 108.
		int deltaY = (int) ((long) h*h*h / (w*w + h*h)); 
		
		float[][] points = new float[][] {
				{l,			t,			// Diagonal from top left
					r,			t+h,		// to bottom right.
					l,			b,			// Perpendicular from bottom left corner
					l+deltaX,	t+deltaY,	// to the diagonal.
					r,			t,			// Perpendicular from top right corner
					r-deltaX,	b-deltaY},	// to the diagonal.
				{l,			b,			// Diagonal from bottom left
					r,			t,			// to top right.
					l,			t,			// Perpendicular from top left corner
					l+deltaX,	b-deltaY,	// to the diagonal.
					r,			b,			// Perpendicular from bottom right corner
					r-deltaX,	t+deltaY}};	// to the diagonal.
		
		// Each row holds three lines of four coordinates.
		canvas.drawLines(points[currentMode], paint);
	}
	
	/**
	 * Alternates between the two modes.
	 */
	public void Rotate(){
		if ( currentMode < MODES-1)
			++currentMode;
		else
			currentMode = 0;
	}
}
