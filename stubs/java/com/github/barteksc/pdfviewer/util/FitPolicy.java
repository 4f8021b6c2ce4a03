/*
 * Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry serves here.
 * How pages are fitted to the view; the app uses WIDTH. The stand-in PDFView keeps the value but
 * renders no pages.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
