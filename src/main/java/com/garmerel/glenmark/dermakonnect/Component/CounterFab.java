/*
 * Draws the normal FloatingActionButton first, then paints the badge over it. init turns the dp
 * and sp sizes into pixels once, setCount stores the count and requests a redraw, and onDraw works
 * out where the circle goes from the button's drawn area.
 */
package com.garmerel.glenmark.dermakonnect.Component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A FloatingActionButton with a count badge: a small red circle with the number at its top right.
 * No badge is drawn while the count is 0.
 */
public class CounterFab extends FloatingActionButton {

    /**
     * Counts above this show as "99+".
     */
    private static final int MAX_COUNT = 99;
    private static final float BADGE_RADIUS_DP = 10f;
    private static final float BADGE_TEXT_SP = 11f;

    private int count = 0;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect contentRect = new Rect();
    private final Rect textBounds = new Rect();
    private float badgeRadius;

    public CounterFab(Context context) {
        super(context);
        init(context);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this. The radius scales with density and the text with scaledDensity,
     * so the label follows the font-size setting; at density 2 the radius is 20 px.
     */
    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        badgeRadius = BADGE_RADIUS_DP * density;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(BADGE_TEXT_SP * scaledDensity);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        // Negative counts are stored as 0, which hides the badge; an unchanged count skips
        // invalidate.
        int newCount = Math.max(count, 0);
        if (newCount != this.count) {
            this.count = newCount;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        // getContentRect gives the button's drawn area inside the view; when it returns false, the
        // whole view is used instead.
        if (!getContentRect(contentRect)) {
            contentRect.set(0, 0, getWidth(), getHeight());
        }
        // The badge sits on the button's edge at 45 degrees up-right, kept inside the view.
        float fabRadius = Math.min(contentRect.width(), contentRect.height()) / 2f;
        float cx = contentRect.exactCenterX() + fabRadius * 0.7071f;
        float cy = contentRect.exactCenterY() - fabRadius * 0.7071f;
        // Example: a 112 px content rect starting at 0 in a 112 px view gives fabRadius 56 and cx,
        // cy of about 95.6 and 16.4; with badgeRadius 20 these clamp to 92 and 20.
        cx = Math.min(cx, getWidth() - badgeRadius);
        cy = Math.max(cy, badgeRadius);
        canvas.drawCircle(cx, cy, badgeRadius, circlePaint);

        String text = count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline is moved down by half the text height so the digits sit vertically centred
        // on cy; horizontal centring comes from Align.CENTER.
        canvas.drawText(text, cx, cy + textBounds.height() / 2f, textPaint);
    }
}
