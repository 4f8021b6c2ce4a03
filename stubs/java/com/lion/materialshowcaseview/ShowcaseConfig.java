/*
 * Stand-in for MaterialShowcaseView (com.lion.materialshowcaseview), which no registry serves here.
 * Settings shared by the items of a MaterialShowcaseSequence: the delay before each item is shown
 * (ms) and the text sizes (sp) of the dialog's message and button. A size of 0 or less keeps the
 * dialog's default.
 */
package com.lion.materialshowcaseview;

public class ShowcaseConfig {

    private int delay;
    private int contentTextSize;
    private int buttonTextSize;

    public ShowcaseConfig() {
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public void setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
    }

    int getDelay() {
        return delay;
    }

    int getContentTextSize() {
        return contentTextSize;
    }

    int getButtonTextSize() {
        return buttonTextSize;
    }
}
