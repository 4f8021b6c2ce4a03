package com.garmerel.glenmark.dermakonnect.Interfaces;

/**
 * Marker type for the load-more listener fields of the paged adapters; paging itself is done by
 * Component.EndlessRecyclerOnScrollListener.
 */
public interface OnLoadMoreListener {
}
