package com.garmerel.glenmark.dermakonnect.Activity;

import android.content.Intent;

/**
 * Shows a slide deck through its PDF copy at "pdflink", as ActivityShowPDF shows a PDF. When
 * "isDownloadable" is "1" a button queues the original deck at "link" into the public Downloads
 * folder as FileName.pptx.
 */
public class ActivityShowPPT extends ActivityShowPDF {

    @Override
    void readExtras(Intent intent) {
        pdfLink = intent.getStringExtra("pdflink");
        isDownloadable = intent.getStringExtra("isDownloadable");
        fileName = intent.getStringExtra("FileName");
        moduleId = intent.getStringExtra("moduleId");
        parentId = intent.getStringExtra("parentId");
        childId = intent.getStringExtra("childId");
        title = "Slide Library";
        downloadLink = intent.getStringExtra("link");
        // SlideListArticleAdapter counts slide downloads under module 7.
        downloadModule = "7";
        extension = ".pptx";
    }
}
