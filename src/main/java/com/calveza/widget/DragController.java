package com.calveza.widget;

/**
 * Drives the drags of a DragSource; the source receives it through setDragController.
 */
public class DragController {
}
