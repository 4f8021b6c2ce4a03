/*
 * Plays the R.drawable.map animation once and, after a fixed 10-second wait on a background
 * thread, opens the PeerConnect terms screen and finishes. onDestroy interrupts that thread.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garmerel.glenmark.dermakonnect.R;

public class Activity_Gif_Peerkonnect extends AppCompatActivity {
    ImageView imgGifAnimation;
    Thread timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_peerkonnect);

        imgGifAnimation  = (ImageView) findViewById(R.id.imggif);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.priority(Priority.HIGH);

        Glide.with(this)
                .load(R.drawable.map)
                .apply(requestOptions)
                .into(new DrawableImageViewTarget(imgGifAnimation) {
                    // Glide calls this once the image has loaded; GIFs are limited to one play,
                    // and other drawables are shown as they are.
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        //here you can control the playcount
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).setLoopCount(1);
                        }
                        // The parent call is what places the drawable in the ImageView and starts
                        // it, so dropping it would leave the view empty.
                        super.onResourceReady(resource, transition);
                    }
                });

        // The 10-second wait is fixed and does not depend on how long the animation runs. Leaving
        // the splash (Back, or a rotation that recreates it) interrupts the wait in onDestroy.
        timer= new Thread(){
            @Override
            public void run() {
                try {
                    sleep(10000);

                    Intent intent =new Intent(Activity_Gif_Peerkonnect.this,ActivityPeerConnectTnC.class );
                    startActivity(intent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.interrupt();
    }
}
