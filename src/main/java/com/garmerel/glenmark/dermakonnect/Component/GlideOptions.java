package com.garmerel.glenmark.dermakonnect.Component;

import com.bumptech.glide.request.RequestOptions;

/**
 * The option type GlideRequests keeps as its default request options. It adds nothing to
 * RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
    public GlideOptions() {
    }
}
