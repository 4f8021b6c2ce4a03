/*
 * Declares download entry points, by URL with or without a target file path, plus a Listener for
 * progress, success and failure.
 */
package com.garmerel.glenmark.dermakonnect.network;

import java.io.File;

public interface Downloading {

    void download(String url, String filePath);

    void download(String url);

    interface Listener {
        void onProgressUpdate(int percent, int filesize);

        void onSuccess(String url, File downloadedFile);

        void onFailure(Exception error);
    }
}
