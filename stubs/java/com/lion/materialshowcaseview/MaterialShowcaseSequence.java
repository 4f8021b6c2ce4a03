/*
 * Stand-in for MaterialShowcaseView (com.lion.materialshowcaseview), which no registry serves here.
 * Plays its items one after another, in the order added: each is shown after the config's delay
 * (on the main looper) and the next follows when "GOT IT" is tapped. A sequence runs only once per
 * id: the id is recorded in a private SharedPreferences file when its first item is shown, and a
 * later start() with the same id shows nothing until MaterialShowcaseView.resetAll(Context).
 * The sequence stops if the activity is finishing.
 */
package com.lion.materialshowcaseview;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<MaterialShowcaseView>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (MaterialShowcaseView.hasShown(activity, id)) {
            return;
        }
        showItem(0);
    }

    private void showItem(final int index) {
        if (index >= items.size()) {
            return;
        }
        int delay = config == null ? 0 : Math.max(0, config.getDelay());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityGone()) {
                    return;
                }
                if (index == 0) {
                    // Checked again here: another start() with this id may have begun meanwhile.
                    if (MaterialShowcaseView.hasShown(activity, id)) {
                        return;
                    }
                    MaterialShowcaseView.markShown(activity, id);
                }
                items.get(index).show(config, new Runnable() {
                    @Override
                    public void run() {
                        showItem(index + 1);
                    }
                });
            }
        }, delay);
    }

    private boolean activityGone() {
        if (activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
