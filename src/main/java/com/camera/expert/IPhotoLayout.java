/*
 * Contract for composition overlays: Draw paints into a rectangle, Rotate advances any orientation
 * state.
 */
package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface IPhotoLayout {
	public void Draw(Canvas canvas, Rect layoutSize, Paint paint) ;
	public void Rotate();
}
