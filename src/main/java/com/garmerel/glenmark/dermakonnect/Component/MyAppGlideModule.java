/*
 * Empty AppGlideModule subclass; it overrides nothing, so Glide's default configuration applies.
 */
package com.garmerel.glenmark.dermakonnect.Component;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
