package com.calveza.widget;

import android.view.View;

/**
 * Implemented by views that can start a drag; the controller asks allowDrag before starting and
 * reports the result through onDropCompleted.
 */
public interface DragSource {
    /**
     * This method is called to determine if the DragSource has something to drag.
     * @return true if a drag may start
     */
    boolean allowDrag();

    /**
     * Gives the source the controller that drives its drags.
     */
    void setDragController(DragController dragger);

    /**
     * We not only want to know the dragging is done, we also want to know if it is cancelled
     * or the icon is dropped successfully.
     * @param target The drop target
     * @param success If the dropping is successful
     */
    void onDropCompleted(View target, boolean success);
}
