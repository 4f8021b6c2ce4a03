package com.garmerel.glenmark.dermakonnect.Component;

import android.content.Context;
import android.graphics.Color;
import android.support.transition.TransitionManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shortens a long text in a TextView to a number of characters or lines and appends a tappable
 * "more" label that shows the whole text. Set up with ReadMoreOption.Builder.
 */
public class ReadMoreOption {

    /**
     * textLength counts lines.
     */
    public static final int TYPE_LINE = 1;
    /**
     * textLength counts characters.
     */
    public static final int TYPE_CHARACTER = 2;

    private static final String ELLIPSIZE = "... ";

    private final int textLength;
    private final int textLengthType;
    private final String moreLabel;
    private final int moreLabelColor;
    private final boolean labelUnderLine;
    private final boolean expandAnimation;

    private ReadMoreOption(Builder builder) {
        this.textLength = builder.textLength;
        this.textLengthType = builder.textLengthType;
        this.moreLabel = builder.moreLabel;
        this.moreLabelColor = builder.moreLabelColor;
        this.labelUnderLine = builder.labelUnderLine;
        this.expandAnimation = builder.expandAnimation;
    }

    /**
     * Shows the text in the TextView, shortened with the "more" label when it is longer than the
     * limit. A tap on the label shows the whole text.
     */
    public void addReadMoreTo(final TextView textView, final String text) {
        if (text == null) {
            textView.setText(text);
            return;
        }
        if (textLengthType == TYPE_LINE) {
            textView.setText(text);
            // Line ends are known only once the TextView is laid out.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = textView.getLayout();
                    // A recycled row may show another text by now; it was handled by its own call.
                    if (layout == null || !text.equals(textView.getText().toString()) || layout.getLineCount() <= textLength) {
                        return;
                    }
                    int end = layout.getLineEnd(textLength - 1) - (ELLIPSIZE.length() + moreLabel.length() + 1);
                    showCollapsed(textView, text, Math.max(end, 0));
                }
            });
        } else if (text.length() > textLength) {
            showCollapsed(textView, text, textLength);
        } else {
            textView.setText(text);
        }
    }

    private void showCollapsed(final TextView textView, final String text, int end) {
        SpannableStringBuilder collapsed = new SpannableStringBuilder(text, 0, end);
        collapsed.append(ELLIPSIZE).append(moreLabel);
        ClickableSpan moreSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (expandAnimation && textView.getParent() instanceof ViewGroup) {
                    TransitionManager.beginDelayedTransition((ViewGroup) textView.getParent());
                }
                textView.setText(text);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(labelUnderLine);
                ds.setColor(moreLabelColor);
            }
        };
        collapsed.setSpan(moreSpan, collapsed.length() - moreLabel.length(), collapsed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(collapsed);
        // LinkMovementMethod sends taps on the label to its span; a transparent highlight keeps the
        // label from flashing when tapped.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public static class Builder {
        private int textLength = 100;
        private int textLengthType = TYPE_CHARACTER;
        private String moreLabel = "read more";
        private int moreLabelColor = Color.BLUE;
        private boolean labelUnderLine = false;
        private boolean expandAnimation = false;

        /**
         * The context is not needed for plain spans; it is taken to match the callers.
         */
        public Builder(Context context) {
        }

        /**
         * @param length the limit
         * @param type   TYPE_CHARACTER or TYPE_LINE
         */
        public Builder textLength(int length, int type) {
            this.textLength = length;
            this.textLengthType = type;
            return this;
        }

        public Builder moreLabel(String moreLabel) {
            this.moreLabel = moreLabel;
            return this;
        }

        public Builder moreLabelColor(int moreLabelColor) {
            this.moreLabelColor = moreLabelColor;
            return this;
        }

        public Builder labelUnderLine(boolean labelUnderLine) {
            this.labelUnderLine = labelUnderLine;
            return this;
        }

        public Builder expandAnimation(boolean expandAnimation) {
            this.expandAnimation = expandAnimation;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
