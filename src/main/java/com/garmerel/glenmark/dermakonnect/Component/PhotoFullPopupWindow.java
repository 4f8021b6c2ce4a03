/*
 * Shows a zoomable image in a popup that fills the screen and opens as soon as it is constructed.
 * When the caller passes a bitmap, it is shown directly and a blurred or palette-coloured backdrop
 * is drawn from it. Without a bitmap, the image is fetched from the URL through GlideApp with full
 * disk caching. The close button dismisses the window.
 */
package com.garmerel.glenmark.dermakonnect.Component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.garmerel.glenmark.dermakonnect.R;

public class PhotoFullPopupWindow extends PopupWindow {
    private static PhotoFullPopupWindow instance;
    Context mContext;
    View view;
    PhotoView photoView;
    ViewGroup parent;

    public PhotoFullPopupWindow(Context context, int width, View anchor, String url, Bitmap bmp) {
        // Inflates its own layout and sizes the window to fill its parent in both directions.
        super(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_photo_full, null),
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(5.0f);
        }
        mContext = context;
        view = getContentView();
        ImageButton btnClosePopup = view.findViewById(R.id.ib_close);
        setOutsideTouchable(true);
        setFocusable(true);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss the popup window
                dismiss();
            }
        });
        photoView = view.findViewById(R.id.image);
        // Allows pinch zoom up to six times the fitted size.
        photoView.setMaximumScale(6);
        parent = (ViewGroup) photoView.getParent();
        if (bmp != null) {
            // The bitmap is shrunk to 50 by 50 before Constants.fastblur runs, and the result,
            // stretched as a drawable, becomes the parent's background. setBackground exists only
            // from API 16, so older devices get a palette colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                parent.setBackground(new BitmapDrawable(mContext.getResources(), Constants.fastblur(Bitmap.createScaledBitmap(bmp, 50, 50, true))));
            else
                onPalette(Palette.from(bmp).generate());
            photoView.setImageBitmap(bmp);
        } else {
            // Used only when no bitmap was given: DiskCacheStrategy.ALL keeps both the source and
            // the decoded result on disk, and the launcher background drawable is shown if loading
            // fails.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            options.error(R.drawable.ic_launcher_background);
            GlideApp.with(context).asBitmap().load(url).apply(options).into(photoView);
        }
        // Show the popup window centered over the anchor's window
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Colours the photo view's grandparent with the palette's dark vibrant swatch, or gray when
     * the palette has none. A null palette leaves the background unchanged.
     */
    public void onPalette(Palette palette) {
        if (null != palette) {
            int color = palette.getDarkVibrantColor(Color.GRAY);
            ((ViewGroup) photoView.getParent().getParent()).setBackgroundColor(color);
        }
    }
}
