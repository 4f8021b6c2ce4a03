/*
 * Stand-in for MaterialFilePicker (com.nbsp.materialfilepicker), which no registry serves here.
 * A builder whose start() opens the stand-in FilePickerActivity with startActivityForResult,
 * passing the file-name filter, the hidden-files flag and the title as extras. The picked file's
 * absolute path comes back in the result extra FilePickerActivity.RESULT_FILE_PATH
 * ("result_file_path").
 */
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.regex.Pattern;

public class MaterialFilePicker {

    private Activity activity;
    private int requestCode;
    private Pattern filter;
    private boolean showHidden;
    private String title;

    public MaterialFilePicker() {
    }

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        this.showHidden = show;
        return this;
    }

    public MaterialFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public void start() {
        if (activity == null) {
            throw new IllegalStateException("withActivity(Activity) must be called before start()");
        }
        Intent intent = new Intent(activity, FilePickerActivity.class);
        if (filter != null) {
            intent.putExtra(FilePickerActivity.ARG_FILTER, filter);
        }
        intent.putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, showHidden);
        if (title != null) {
            intent.putExtra(FilePickerActivity.ARG_TITLE, title);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
