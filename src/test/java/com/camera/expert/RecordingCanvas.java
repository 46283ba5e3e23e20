package com.camera.expert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import java.util.ArrayList;
import java.util.List;

/** A canvas that keeps the lines and the arcs' start angles drawn on it. */
class RecordingCanvas extends Canvas {
	final List<float[]> lines = new ArrayList<>();
	final List<Float> arcStarts = new ArrayList<>();

	@Override
	public void drawLines(float[] pts, Paint paint) {
		lines.add(pts.clone());
	}

	@Override
	public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
		arcStarts.add(startAngle);
	}
}
