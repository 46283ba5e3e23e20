/*
 * Layout that draws nothing and ignores rotation; LayoutFactory falls back to it.
 */
package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class EmptyLayout implements IPhotoLayout {

	@Override
	public void Draw(Canvas canvas, Rect layoutSize, Paint paint) {

	}

	@Override
	public void Rotate() {

	}
}
