/*
 * Declares a public class with no fields or methods of its own.
 */
package com.selsaren.imagepinchzoom;

public class ScaleGestureDetectorStub {
}
