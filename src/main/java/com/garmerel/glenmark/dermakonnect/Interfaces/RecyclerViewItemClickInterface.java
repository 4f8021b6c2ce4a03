package com.garmerel.glenmark.dermakonnect.Interfaces;

/**
 * A tapped row, reported by its text.
 */
public interface RecyclerViewItemClickInterface {
    void onItemClicked(String data);
}
