package com.garmerel.glenmark.dermakonnect.application;

/**
 * Whether a list page request is running, shared by the paged list screens.
 */
public enum LoadingState {
    LOADING;

    private boolean state = false;

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
