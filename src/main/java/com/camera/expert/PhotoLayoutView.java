/*
 * Draws a crop rectangle over the whole view, with handle marks on some edges, a yellow focus
 * bracket in the centre, and a composition grid from the current IPhotoLayout drawn inside the
 * rectangle. On touch-down the view works out which handle or region was hit, and a touch in the
 * centre square fires the focus listener. Each later move event changes the rectangle edges stored
 * in _gL/_gT/_gR/_gB. Every touch event ends with invalidate(), so onDraw repaints with the new
 * bounds. ChangeGrid swaps the grid and Rotate turns it.
 */
package com.camera.expert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class PhotoLayoutView extends View {
	/**
	 * Callback fired when a touch-down lands inside the central focus square; the view holds at
	 * most one listener, and null disables it.
	 */
	public interface OnFocusListener {
		void OnFocus();
	}
	
	private OnFocusListener _onFocusListener = null;

	/*
	 * left, top, right, bottom
	 */
	private int _gL = 0;
	private int _gT = 0;
	private int _gR = 0;
	private int _gB = 0;

	private Paint paint = new Paint();
	private Paint yellowPaint = new Paint();
	/**
	 * HANDLE_SIZE starts at 30, but onDraw resets it to 7% of the view width, and the hit tests in
	 * getTouchedHandle use whatever value the last draw left. MIN_SIZE is the smallest width or
	 * height that the resize steps enforce.
	 */
	private int HANDLE_SIZE = 30;
	private int MIN_SIZE = 100;

	private IPhotoLayout _layout;


	public PhotoLayoutView(Context context) {
		super(context);

		// Key events only passed to focused view.
		setFocusable(true);
		setFocusableInTouchMode(true);

		/*
		 * Define colors for drawing.
		 */
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setAntiAlias(true);
		yellowPaint.setStyle(Paint.Style.STROKE);
		yellowPaint.setStrokeWidth(2);
		
		// The view starts on the rule-of-thirds grid, which is also where the ChangeGrid cycle
		// restarts.
		_layout = LayoutFactory.Create(LayoutFactory.LayoutTypes.RuleOfThird);
	}

	public void Rotate() {
		_layout.Rotate();
		invalidate();
	}

	public void ChangeGrid() {
		// Steps through the grids in a fixed cycle: thirds, golden ratio, isosceles triangles,
		// triangles, Fibonacci spiral, none, then back to thirds.
		if ( _layout instanceof RuleOfThird )
			_layout = LayoutFactory.Create(LayoutFactory.LayoutTypes.GoldenRatio);
		else if ( _layout instanceof GoldenRatio )
			_layout = LayoutFactory.Create(LayoutFactory.LayoutTypes.IsoTriangles);
		else if ( _layout instanceof IsoTriangles )
			_layout = LayoutFactory.Create(LayoutFactory.LayoutTypes.Triangles);
		else if ( _layout instanceof Triangles )
			_layout = LayoutFactory.Create(LayoutFactory.LayoutTypes.Fibonacci);
		else if ( _layout instanceof FibonacciSpiral )
			_layout = LayoutFactory.Create(LayoutFactory.LayoutTypes.None);
		else if ( _layout instanceof EmptyLayout )
			_layout = LayoutFactory.Create(LayoutFactory.LayoutTypes.RuleOfThird);
		invalidate();
	}
	
	public void setOnFocusListener(OnFocusListener f) {
		_onFocusListener = f;
	}
	
	@Override
	/*
	 * draw rectangles
	 */
	public void onDraw(Canvas canvas) {
		// Handle size follows the width, so a view 1080 pixels wide gives (int)(0.07*1080) = 75.
		HANDLE_SIZE = (int)(0.07 * getWidth());
		
		DrawBorder(canvas);
		DrawHandles(canvas);
		DrawFocus(canvas);
		
		// The grid is drawn inside the current crop rectangle rather than the whole view, so it
		// follows every resize.
		_layout.Draw(canvas, getCropRect(), paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the right and bottom edges follow the new size, while left and top keep their
		// values, so at first the rectangle covers the whole view.
		_gR = w;
		_gB = h;
	}

	// === Events for resizing ======================

	private int _downX = 0;
	private int _downY = 0;

	public enum SizeHandles {
		TopLeft, Top, TopRight, Right, BottomRight, Bottom, LeftBottom, Left, Move, None
	}

	/**
	 * Set on touch-down by getTouchedHandle and cleared on touch-up; Resize does nothing while it
	 * is None.
	 */
	private SizeHandles _activeHandle = SizeHandles.None;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The handle is found before _downX/_downY are set, and these start points are what
			// the first move delta is measured from.
			getTouchedHandle(event);
			_downX = x;
			_downY = y;
			if ( isInFocusArea(x, y) && _onFocusListener != null )
				_onFocusListener.OnFocus();
			break;
		case MotionEvent.ACTION_MOVE:
			Resize(event);
			break;
		case MotionEvent.ACTION_UP:
			_activeHandle = SizeHandles.None;
			break;
		}

		invalidate();

		// Returning true claims the gesture, so the view keeps receiving the move and up events.
		return true;
	}

	public Rect getCropRect() {
		return new Rect(_gL, _gT, _gR, _gB);
	}

	private void DrawBorder(Canvas canvas) {
		canvas.drawRect(_gL, _gT, _gR, _gB, paint);
	}

	private void DrawFocus(Canvas canvas) {
		// Centre in view-local coordinates. isInFocusArea uses the same 40-pixel half size, so the
		// tappable area matches the drawn bracket, an 80 by 80 square.
		int midX = (getRight() - getLeft()) / 2;
		int midY = (getBottom() - getTop()) / 2;

		int fSz = 40;
		int l = 20;
		
		int x1 = midX - fSz;
		int x2 = midX + fSz;
		int y1 = midY - fSz;
		int y2 = midY + fSz;
		
	    // Each group of four values is one segment. The eight segments are 20-pixel arms that form
	    // corner brackets of the square without drawing its full sides.
	    float[] points = new float[]{
	     x1, y1, x1+l, y1, // Top left.
	     x2-l, y1, x2, y1, // Top right.
	     x1, y1, x1, y1+l, // Left top.
	     x1, y2-l, x1, y2, // Left bottom.
	     x1, y2, x1+l, y2, // Bottom left.
	     x2-l, y2, x2, y2, // Bottom right.
	     x2, y1, x2, y1+l, // Right top.
	     x2, y2-l, x2, y2}; // Right bottom.

		canvas.drawLines(points, yellowPaint);
	}

	private boolean isInFocusArea(int x, int y) {
		int midX = (getRight() - getLeft()) / 2;
		int midY = (getBottom() - getTop()) / 2;
		
		int fSz = 40;
		// The bounds are strict, so a touch exactly on the bracket edge does not count.
		if ( midX - fSz < x && x < midX + fSz 
				&& midY - fSz < y && y < midY + fSz )
			return true;
		return false;
	}

	/**
	 * Marks the top-right, right, bottom and bottom-right handles, each sized from HANDLE_SIZE and
	 * placed relative to the current crop edges.
	 */
	private void DrawHandles(Canvas canvas) {
		// Top Right (-)
		canvas.drawLine(_gR - HANDLE_SIZE, _gT + HANDLE_SIZE / 2, _gR - 3, _gT
				+ HANDLE_SIZE / 2, paint);
		// Top Right (|)
		canvas.drawLine(_gR - HANDLE_SIZE / 2, _gT + 3, _gR - HANDLE_SIZE / 2,
				_gT + HANDLE_SIZE, paint);

		// Right (|) 
		canvas.drawLine(_gR - HANDLE_SIZE / 2, (_gB + _gT) / 2
				- HANDLE_SIZE / 2, _gR - HANDLE_SIZE / 2,
				(_gB + _gT) / 2 + HANDLE_SIZE / 2, paint);

		// Bottom (_)
		canvas.drawLine((_gL + _gR) / 2 - HANDLE_SIZE / 2, _gB
				- HANDLE_SIZE / 2, (_gL + _gR) / 2 + HANDLE_SIZE / 2, _gB
				- HANDLE_SIZE / 2, paint);

		// Bottom Right (/)
		canvas.drawLine(_gR - HANDLE_SIZE, _gB, _gR, _gB - HANDLE_SIZE, paint);
	}

	// Handler the rect resize
	private void Resize(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (_activeHandle != SizeHandles.None) {
			// Deltas are taken from the last processed point rather than the touch-down point,
			// because _downX/_downY move forward after each step.
			int deltaX = x - _downX;
			int deltaY = y - _downY;

			int viewW = getWidth();
			int viewH = getHeight();

			switch (_activeHandle) {
			case TopRight:
				// Dragging from the top-right handle snaps the rectangle back to the whole view.
				_gT=0;
				_gL=0;
				_gR=viewW;
				_gB=viewH;
				break;
			case Right:
				// The right handle widens or narrows the rectangle on both sides at once: the left
				// edge moves by -deltaX and the right edge by +deltaX, each clamped to the view.
				// With _gL 100, _gR 500 and deltaX 20, the edges become 80 and 520.
				_gL = (_gL - deltaX) >= 0 ? (_gL - deltaX) : 0;
				// If the width has fallen under MIN_SIZE, the left edge is pulled back to MIN_SIZE
				// from the right edge before the right edge moves.
				_gL = ((_gR - _gL) < MIN_SIZE) ? (_gR - MIN_SIZE) : _gL;
				_gR = ((_gR - _gL) < MIN_SIZE) ? (_gL + MIN_SIZE) : _gR;

				_gR = (_gR + deltaX) <= viewW ? (_gR + deltaX) : viewW;
				break;
			case BottomRight:
				// Width and height are first raised to at least MIN_SIZE, then the right and
				// bottom edges follow the finger, capped at the view size.
				_gR = ((_gR - _gL) < MIN_SIZE) ? (_gL + MIN_SIZE) : _gR;
				_gR = (_gR + deltaX) <= viewW ? (_gR + deltaX) : viewW;

				_gB = ((_gB - _gT) < MIN_SIZE) ? (_gT + MIN_SIZE) : _gB;
				_gB = (_gB + deltaY) <= viewH ? (_gB + deltaY) : viewH;
				break;
			case Bottom:
				// Uses the same symmetric scheme as Right, but vertically: the top edge moves by
				// -deltaY and the bottom edge by +deltaY.
				_gT = ((_gB - _gT) < MIN_SIZE) ? (_gB - MIN_SIZE) : _gT;
				_gT = (_gT - deltaY) >= 0 ? (_gT - deltaY) : 0;
				_gB = ((_gB - _gT) < MIN_SIZE) ? (_gT + MIN_SIZE) : _gB;
				_gB = (_gB + deltaY) <= viewH ? (_gB + deltaY) : viewH;
				break;
			case Move:	// Requires moving the whole rect.
				// The move is applied only when the whole shifted rectangle stays inside the view;
				// otherwise this step is dropped and the rectangle stays where it is.
				if((_gT + deltaY)>=0 && (_gB + deltaY)<=viewH && (_gL + deltaX)>=0 && (_gR + deltaX)<=viewW) {
					_gT = ((_gB - _gT) < MIN_SIZE) ? (_gB - MIN_SIZE) : _gT;
					_gT = (_gT + deltaY) < 0 ? 0 : _gT + deltaY;

					_gL = ((_gR - _gL) < MIN_SIZE) ? (_gR - MIN_SIZE) : _gL;
					_gL = (_gL + deltaX) >= 0 ? (_gL + deltaX) : 0;

					_gR = ((_gR - _gL) < MIN_SIZE) ? (_gL + MIN_SIZE) : _gR;
					_gR = (_gR + deltaX) <= viewW ? (_gR + deltaX) : viewW;

					_gB = ((_gB - _gT) < MIN_SIZE) ? (_gT + MIN_SIZE) : _gB;
					_gB = (_gB + deltaY) <= viewH ? (_gB + deltaY) : viewH;
				}
				break;
			default: 
				// None
				break;
			}

			// re-initialize for next move
			_downX = x;
			_downY = y;
		}
	}

	private void getTouchedHandle(MotionEvent event) {
		_activeHandle = SizeHandles.None;

		int x = (int) event.getX();
		int y = (int) event.getY();

		// Zones are checked in order: left column, then middle, then right column. A middle touch
		// more than HANDLE_SIZE from the top and bottom edges becomes Move, and any other touch
		// leaves None. With HANDLE_SIZE 75 and edges at 0 and 1080, x=40 falls in the left column
		// and x=500 in the middle.
		if (Math.abs(x - _gL) < HANDLE_SIZE) {
			if (Math.abs(y - _gT) < HANDLE_SIZE)
				_activeHandle = SizeHandles.TopLeft;
			else if (y < (_gB - HANDLE_SIZE))
				_activeHandle = SizeHandles.Left;
			else if (Math.abs(y - _gB) < HANDLE_SIZE)
				_activeHandle = SizeHandles.LeftBottom;
		} else if ((_gL + HANDLE_SIZE) < x && x < (_gR - HANDLE_SIZE)) {
			if (Math.abs(y - _gT) < HANDLE_SIZE)
				_activeHandle = SizeHandles.Top;
			else if ((_gT + HANDLE_SIZE) < y && y < (_gB - HANDLE_SIZE))
				_activeHandle = SizeHandles.Move;
			else if (Math.abs(y - _gB) < HANDLE_SIZE)
				_activeHandle = SizeHandles.Bottom;
		} else if (Math.abs(x - _gR) < HANDLE_SIZE) {
			if (Math.abs(y - _gT) < HANDLE_SIZE)
				_activeHandle = SizeHandles.TopRight;
			else if (y < (_gB - HANDLE_SIZE))
				_activeHandle = SizeHandles.Right;
			else if (Math.abs(y - _gB) < HANDLE_SIZE)
				_activeHandle = SizeHandles.BottomRight;
		}
	}
}
