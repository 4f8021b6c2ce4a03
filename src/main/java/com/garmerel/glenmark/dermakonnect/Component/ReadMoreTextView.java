/*
 * Shows text cut down to a limit with a clickable label appended, and switches between that
 * collapsed form and the full text when the label is tapped. The setText override keeps the full
 * text aside, and every render passes it through getTrimmedText, which returns the collapsed form,
 * the expanded form or the text untouched. Length mode cuts by character count. Lines mode needs
 * the rendered layout, so a one-shot global layout listener measures where the last allowed line
 * ends and then renders again. A ContinueReadingListener, when set, handles label taps instead of
 * the built-in toggle.
 */
package com.garmerel.glenmark.dermakonnect.Component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garmerel.glenmark.dermakonnect.R;

public class ReadMoreTextView extends AppCompatTextView {

    /**
     * Defaults used when the XML attributes are absent: cut after 240 characters in length mode,
     * keep 2 lines in lines mode.
     */
    private static final int DEFAULT_TRIM_LENGTH = 240;
    private static final int DEFAULT_TRIM_LINES = 2;
    /**
     * Placed before the label. Its 4 characters, the label and one spare character are all
     * subtracted from the line end when the cut point is worked out.
     */
    private static final String ELLIPSIZE = "... ";
    private static final boolean DEFAULT_SHOW_TRIM_EXPANDED_TEXT = true;
    private static final int INVALID_END_INDEX = -1;
    private static final int TRIM_MODE_LINES = 0;
    private static final int TRIM_MODE_LENGTH = 1;
    /**
     * Character offset just past the last allowed layout line. It is 0 until the first layout and
     * -1 when the text has too few lines, and either value turns trimming off in lines mode.
     */
    private int lineEndIndex;
    private ReadMoreTextView.ReadMoreClickableSpan viewMoreSpan;
    /**
     * Full text as last passed to setText, kept so that each render trims the original rather than
     * the shortened text on screen.
     */
    private CharSequence text;
    private TextView.BufferType bufferType;
    private CharSequence trimCollapsedText;
    private CharSequence trimExpandedText;
    private int colorClickableText;
    private boolean showTrimExpandedText;
    private int trimMode;
    private int trimLength;
    private int trimLines;
    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    /**
     * True while the collapsed form is wanted; the label's span flips it.
     */
    private boolean readMore = true;

    private ReadMoreTextView.ContinueReadingListener continueReadingListener;
    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isDrawn = false;
        // Each attribute falls back to the defaults above, and the labels fall back to the
        // read_more and read_less strings.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        this.trimLength = a.getInt(R.styleable.ReadMoreTextView_trimLength, DEFAULT_TRIM_LENGTH);
        int trimCollapsedTextId = a.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, R.string.read_more);
        int trimExpandedTextId = a.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, R.string.read_less);
        this.trimCollapsedText =  getResources().getString(trimCollapsedTextId);
        this.trimExpandedText =  getResources().getString(trimExpandedTextId);
        this.trimLines = a.getInt(R.styleable.ReadMoreTextView_trimLines, DEFAULT_TRIM_LINES);
        this.colorClickableText = a.getColor(R.styleable.ReadMoreTextView_colorClickableText, ContextCompat.getColor(context, R.color.colorPrimaryDark));
        this.showTrimExpandedText = a.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, DEFAULT_SHOW_TRIM_EXPANDED_TEXT);
        this.trimMode = a.getInt(R.styleable.ReadMoreTextView_trimMode, TRIM_MODE_LINES);
        a.recycle();
        this.viewMoreSpan = new ReadMoreTextView.ReadMoreClickableSpan();
        // Line offsets exist only after the first layout, so the listener fills lineEndIndex and
        // re-renders then; until that, lines mode shows the text untrimmed.
        onGlobalLayoutLineEndIndex();
        this.setText();
    }

    private void setText() {
        // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight hides
        // the tap highlight on the label.
        super.setText(this.getDisplayableText(), this.bufferType);
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence getDisplayableText() {
        return this.getTrimmedText(this.text);
    }

    /**
     * The one-argument setText of TextView reaches this overload, so text set from code is stored
     * here and then rendered through the trimming logic.
     */
    public void setText(CharSequence text, TextView.BufferType type) {
        this.text = text;
        this.bufferType = type;
        this.setText();
    }

    /**
     * Length mode trims once the text is longer than trimLength, for example 300 characters
     * against 240. Lines mode waits for a positive lineEndIndex and then collapses only if the
     * layout holds more than trimLines lines. When readMore is false, both modes return the
     * expanded form. Null text, or text within the limit, is returned unchanged.
     */
    private CharSequence getTrimmedText(CharSequence text) {
        if (this.trimMode == TRIM_MODE_LENGTH && text != null && text.length() > this.trimLength) {
            return this.readMore ? this.updateCollapsedText() : this.updateExpandedText();
        } else if (this.trimMode == TRIM_MODE_LINES && text != null && this.lineEndIndex > 0) {
            if (!this.readMore) {
                return this.updateExpandedText();
            } else {
                return this.getLayout().getLineCount() > this.trimLines ? this.updateCollapsedText():text;
            }
        } else {
            return text;
        }
    }

    /**
     * When the text has more hard lines than trimLines, the first trimLines - 1 lines are kept
     * whole and line trimLines is cut to remainingChars, which is the line end minus the reserved
     * room. For example, a line end of 60 and a 9-character label leave 60 - 14 = 46 characters. A
     * negative remainder, or one longer than that line, keeps the line whole.
     */
    private CharSequence updateCollapsedText() {
        int trimEndIndex = this.text.length();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (this.text.toString().contains("\n") && this.text.toString().split("\n").length > this.trimLines) {
            int neededLines = this.trimLines;
            int remainingChars = this.lineEndIndex - (ELLIPSIZE.length() + this.trimCollapsedText.length() + 1);
            if (remainingChars < 0) {
                int lastLineEndIndex = this.text.toString().split("\n")[neededLines - 1].length();
                for (int i = 0; i < neededLines - 1; i++) {
                    builder.append(this.text.toString().split("\n")[i]);
                    builder.append("\n");
                }
                builder.append(this.text.toString().split("\n")[neededLines - 1], 0, lastLineEndIndex).append(ELLIPSIZE).append(this.trimCollapsedText);
            } else {
                if (remainingChars > this.text.toString().split("\n")[neededLines - 1].length()) {
                    for (int i = 0; i < neededLines - 1; i++) {
                        builder.append(this.text.toString().split("\n")[i]);
                        builder.append("\n");
                    }
                    builder.append(this.text.toString().split("\n")[neededLines - 1]).append(ELLIPSIZE).append(this.trimCollapsedText);
                } else {
                    for (int i = 0; i < neededLines - 1; i++) {
                        builder.append(this.text.toString().split("\n")[i]);
                        builder.append("\n");
                    }
                    builder.append(this.text.toString().split("\n")[neededLines - 1], 0, remainingChars).append(ELLIPSIZE).append(this.trimCollapsedText);
                }
            }
        } else {
            // Otherwise the text is cut once: in length mode at trimLength + 1 characters (241 by
            // default), in lines mode at the line end minus the reserved room.
            switch (this.trimMode) {
                case TRIM_MODE_LENGTH:
                    trimEndIndex = this.trimLength + 1;
                    break;
                case TRIM_MODE_LINES:
                    trimEndIndex = this.lineEndIndex - (ELLIPSIZE.length() + this.trimCollapsedText.length() + 1);
                    // Line end too short for the label, so the length limit is used instead, kept
                    // within the text.
                    if (trimEndIndex < 0) {
                        trimEndIndex = Math.min(this.trimLength + 1, this.text.length());
                    }
                    break;
            }
            builder = new SpannableStringBuilder(this.text, 0, trimEndIndex);
            builder.append(ELLIPSIZE).append(this.trimCollapsedText);
        }

        return this.addClickableSpan(builder, this.trimCollapsedText);
    }

    private CharSequence updateExpandedText() {
        // With showTrimExpandedText off, the full text comes back with no label, so nothing is
        // left to tap to collapse it again.
        if (this.showTrimExpandedText) {
            SpannableStringBuilder builder = new SpannableStringBuilder(this.text, 0, this.text.length());
            builder.append(this.trimExpandedText);
            return this.addClickableSpan(builder, this.trimExpandedText);
        } else {
            return this.text;
        }
    }

    /**
     * Both labels get the same viewMoreSpan instance, so one click handler serves both collapse
     * and expand.
     */
    private CharSequence addClickableSpan(SpannableStringBuilder builder, CharSequence trimText) {
        // The span covers only the trailing label.
        builder.setSpan(this.viewMoreSpan, builder.length() - trimText.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Only the trim length renders again at once. The setters below just store their value, which
     * takes effect at the next render, or at the span's next draw for the colour.
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        this.setText();
    }

    public void setColorClickableText(int colorClickableText) {
        this.colorClickableText = colorClickableText;
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    public void setContinueReadingListener(ReadMoreTextView.ContinueReadingListener continueReadingListener) {
        this.continueReadingListener = continueReadingListener;
    }

    /**
     * Registered only if the view is in lines mode at construction. The listener removes itself on
     * its first callback, so measuring happens once. The JELLY_BEAN check picks the removal method
     * the platform offers.
     */
    private void onGlobalLayoutLineEndIndex() {
        if (this.trimMode == TRIM_MODE_LINES) {
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    ViewTreeObserver obs = ReadMoreTextView.this.getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }
                    ReadMoreTextView.this.refreshLineEndIndex();
                    ReadMoreTextView.this.setText();
                }
            });
        }

    }

    @SuppressWarnings("Range")
    private void refreshLineEndIndex() {
        try {
            int lineCount = this.getLineCount();
            if (this.trimLines == 0) {
                this.lineEndIndex = this.getLayout().getLineEnd(0);
            } else if (this.trimLines > 0 && lineCount >= this.trimLines) {
                this.lineEndIndex = this.getLayout().getLineEnd(this.trimLines - 1);
            } else {
                this.lineEndIndex = INVALID_END_INDEX;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When set, taps on the label call this instead of toggling readMore.
     */
    public interface ContinueReadingListener {
        void onClick(View view);
    }

    private class ReadMoreClickableSpan extends ClickableSpan {
        private ReadMoreClickableSpan() {
        }

        public void onClick(View widget) {
            if (ReadMoreTextView.this.continueReadingListener != null) {
                ReadMoreTextView.this.continueReadingListener.onClick(widget);
            } else {
                readMore = !readMore;
                ReadMoreTextView.this.setText();
            }
        }

        /**
         * Sets only the label colour. super is not called, so ClickableSpan's default underline
         * and link colour are not applied.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ReadMoreTextView.this.colorClickableText);
        }
    }
    private boolean isDrawn=false;


}
