/*
 * Declares one method, dispose, which takes no arguments and returns nothing.
 */
package com.selsaren.imagepinchzoom;

public interface IDisposable {

	void dispose();

}
