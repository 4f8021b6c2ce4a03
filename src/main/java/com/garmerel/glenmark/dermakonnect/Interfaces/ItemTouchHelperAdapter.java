package com.garmerel.glenmark.dermakonnect.Interfaces;

/**
 * An adapter whose items can be reordered by dragging.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
