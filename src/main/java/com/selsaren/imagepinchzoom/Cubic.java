/*
 * Cubic ease-out: easeOut gives b at t=0 and b+c at t=d.
 */
package com.selsaren.imagepinchzoom;

public class Cubic {

	public static float easeOut(float t, float b, float c, float d) {
		return c * ((t = t / d - 1) * t * t + 1) + b;
	}
}
