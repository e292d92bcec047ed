package com.calveza.widget;

import android.view.MotionEvent;

/**
 * Keeps the current and previous position of each finger, by pointer id, up to a maximum.
 */
public class TouchManager {
	private final Vector2D[] points;
	private final Vector2D[] previousPoints;

	public TouchManager(int maxNumberOfTouchPoints) {
		points = new Vector2D[maxNumberOfTouchPoints];
		previousPoints = new Vector2D[maxNumberOfTouchPoints];
	}

	public int getPressCount() {
		int count = 0;
		for (Vector2D point : points) {
			if (point != null) {
				count++;
			}
		}
		return count;
	}

	/** How far the finger moved since the previous event. */
	public Vector2D moveDelta(int index) {
		if (points[index] == null) {
			return new Vector2D();
		}
		return Vector2D.subtract(points[index], previousPoints[index]);
	}

	/** From finger a to finger b now. */
	public Vector2D getVector(int indexA, int indexB) {
		return Vector2D.subtract(points[indexB], points[indexA]);
	}

	/** From finger a to finger b at the previous event. */
	public Vector2D getPreviousVector(int indexA, int indexB) {
		return Vector2D.subtract(previousPoints[indexB], previousPoints[indexA]);
	}

	public void update(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
			int id = event.getPointerId(event.getActionIndex());
			if (id < points.length) {
				points[id] = null;
				previousPoints[id] = null;
			}
			return;
		}
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			if (id < points.length) {
				Vector2D current = new Vector2D(event.getX(i), event.getY(i));
				previousPoints[id] = points[id] == null ? current : points[id];
				points[id] = current;
			}
		}
	}
}
