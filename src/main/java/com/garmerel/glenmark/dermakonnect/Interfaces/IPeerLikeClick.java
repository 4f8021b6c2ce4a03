package com.garmerel.glenmark.dermakonnect.Interfaces;

/**
 * Lets a list adapter ask its screen to reload after a like could not be applied locally.
 */
public interface IPeerLikeClick {
    void onLikeRefresh();
}
