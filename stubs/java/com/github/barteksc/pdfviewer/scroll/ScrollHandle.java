/*
 * Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry serves here.
 * ScrollHandle is the type PDFView.Configurator.scrollHandle(...) accepts. The stand-in PDFView
 * renders no pages, so there is nothing to scroll and the interface has no members.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
