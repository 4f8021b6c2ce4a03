package com.garmerel.glenmark.dermakonnect.Interfaces;

import android.view.View;

/**
 * A tap on a list row or one of its views, with the row's adapter position.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
