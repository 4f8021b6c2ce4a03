/*
 * Lets a view holder react to being selected and to being cleared.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
