/*
 * Robolectric tests for SandboxView1, which draws a bitmap and lets touches move, scale and rotate
 * it, reporting its position and size through the getImageUpdated getters. Each touch is followed
 * by a draw so the getters show the new state. A second test checks Cubic.easeOut at its start,
 * middle and end.
 */
package com.calveza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selsaren.imagepinchzoom.Cubic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SandboxView1Test {
	/**
	 * A 100 by 50 bitmap keeps the centring and scaling sums easy to check by hand.
	 */
	private final SandboxView1 view = new SandboxView1(RuntimeEnvironment.getApplication(),
			Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));

	private void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Builds one touch event from x, y pairs, one pointer per pair with ids 0, 1 and so on. It
	 * dispatches the event and redraws so the getters are current.
	 */
	private void touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		draw();
	}

	@Test
	public void oneFingerMovesTwoScaleAndRotateAndLiftingSavesThePicture() {
		view.layout(0, 0, 400, 400);
		draw();
		// After layout in a 400 square, the picture is centred at its own size: x = (400 − 100) /
		// 2 = 150 and y = (400 − 50) / 2 = 175.
		assertEquals(150, view.getImageUpdatedX(), 0.01);
		assertEquals(175, view.getImageUpdatedY(), 0.01);
		assertEquals(100, view.getImageUpdatedWidth(), 0.01);
		assertEquals(50, view.getImageUpdatedHeight(), 0.01);

		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 30, 40);
		// Dragging from (10, 10) to (30, 40) moves the picture by (20, 30): 150 + 20 = 170 and 175
		// + 30 = 205.
		assertEquals(170, view.getImageUpdatedX(), 0.01);
		assertEquals(205, view.getImageUpdatedY(), 0.01);
		// Lifting the finger writes the picture to "pic" in the cache folder. Deleting it first
		// means a non-empty file proves this lift wrote it.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic");
		picture.delete();
		touch(MotionEvent.ACTION_UP, 30, 40);
		assertTrue(picture.length() > 0);

		// Fingers 100 px apart, then 200 px apart: twice the size.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The second pointer goes down at index 1, which is shifted into the action's
		// pointer-index bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		assertEquals(200, view.getImageUpdatedWidth(), 0.01);
		assertEquals(100, view.getImageUpdatedHeight(), 0.01);

		// The second finger turns a quarter clockwise around the first: so does the picture.
		touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
		// The fingers are still 200 px apart, so only the angle changes, and the reported width
		// reads 0 after the quarter turn.
		assertEquals(0, view.getImageUpdatedWidth(), 0.01);
		assertEquals(220 + 50, view.getImageUpdatedX(), 0.01);
		assertEquals(230 - 100, view.getImageUpdatedY(), 0.01);
	}

	@Test
	public void cubicEaseOutRunsFromStartToEnd() {
		// easeOut(t, start, change, duration) gives 5 + 10 × (1 + (t/2 − 1)³). At t = 0 that is 5.
		// At t = 1 it is 5 + 10 × 0.875 = 13.75. At t = 2 it is 15.
		assertEquals(5, Cubic.easeOut(0, 5, 10, 2), 0.0001);
		assertEquals(13.75, Cubic.easeOut(1, 5, 10, 2), 0.0001);
		assertEquals(15, Cubic.easeOut(2, 5, 10, 2), 0.0001);
	}
}
