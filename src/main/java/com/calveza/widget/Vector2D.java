package com.calveza.widget;

/**
 * A mutable point or direction on the screen plane.
 */
public class Vector2D {
	private float x;
	private float y;

	public Vector2D() {
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2D add(Vector2D other) {
		x += other.getX();
		y += other.getY();
		return this;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static Vector2D subtract(Vector2D lhs, Vector2D rhs) {
		return new Vector2D(lhs.getX() - rhs.getX(), lhs.getY() - rhs.getY());
	}

	/**
	 * The angle in radians that turns direction a into direction b, in (-PI, PI]; positive is
	 * clockwise on the screen, whose y axis points down.
	 */
	public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
		double angle = Math.atan2(b.getY(), b.getX()) - Math.atan2(a.getY(), a.getX());
		if (angle > Math.PI) {
			angle -= 2 * Math.PI;
		} else if (angle <= -Math.PI) {
			angle += 2 * Math.PI;
		}
		return (float) angle;
	}
}
