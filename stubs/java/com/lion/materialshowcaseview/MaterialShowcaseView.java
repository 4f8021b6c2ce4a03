/*
 * Stand-in for MaterialShowcaseView (com.lion.materialshowcaseview), which no registry serves here.
 * One showcase item, built with MaterialShowcaseView.Builder and played by a
 * MaterialShowcaseSequence. The stand-in draws no overlay around the target: the item is shown as
 * a plain, non-cancelable AlertDialog with the content text and a "GOT IT" button. The target is
 * kept but not highlighted. resetAll(Context) forgets every sequence id recorded as shown.
 */
package com.lion.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lion.materialshowcaseview.target.Target;

public class MaterialShowcaseView {

    static final String DISMISS_TEXT = "GOT IT";
    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final Activity activity;
    private View target;
    private CharSequence contentText;

    private MaterialShowcaseView(Activity activity) {
        this.activity = activity;
    }

    /** Forgets every sequence id, so each sequence runs again on its next start(). */
    public static void resetAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    static boolean hasShown(Context context, String id) {
        return prefs(context).getBoolean(id, false);
    }

    static void markShown(Context context, String id) {
        prefs(context).edit().putBoolean(id, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Shows this item; onDismissed runs after "GOT IT" is tapped. */
    void show(ShowcaseConfig config, final Runnable onDismissed) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(contentText)
                .setCancelable(false)
                .setPositiveButton(DISMISS_TEXT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDismissed.run();
                    }
                })
                .create();
        dialog.show();
        if (config != null && config.getContentTextSize() > 0) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getContentTextSize());
            }
        }
        if (config != null && config.getButtonTextSize() > 0) {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getButtonTextSize());
            }
        }
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setTarget(Target target) {
            showcaseView.target = target == null ? null : target.getView();
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText = text;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
