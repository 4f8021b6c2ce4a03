/*
 * Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry serves here.
 * DefaultScrollHandle is accepted by PDFView.Configurator.scrollHandle(...); since the stand-in
 * PDFView renders no pages, the handle draws nothing.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
