/*
 * Draws a horizontally scrollable row of text items and reports the one the user picks to
 * SoftKeyboard.pickSuggestion. setItems copies the list, resets scroll and touch state, and calls
 * onDraw with a null canvas so that itemOffsets, itemWidths and contentWidth are computed without
 * painting. With a real canvas the same pass paints highlight, text and separators, records
 * pressedIndex from touchX, and steps the scroll toward targetScrollX. onTouchEvent feeds the
 * GestureDetector, whose onScroll drags the strip and sets moved; taps and upward drags then
 * commit pressedIndex.
 */
package com.cyrilia.frozenkb.pro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class TabStripView extends View {

    private static final List<String> EMPTY_ITEMS = new ArrayList<String>();
    private static final int MAX_ITEMS = 64;

    private SoftKeyboard listener;
    private GestureDetector gestureDetector;
    private Drawable highlightDrawable;
    private Paint textPaint;
    private List<String> items;
    /**
     * Set by onScroll once a drag starts and cleared on ACTION_DOWN; while true, no item is
     * highlighted or picked on release.
     */
    private boolean moved;
    private boolean reverseBold;
    /**
     * Last touch x in view coordinates, or -1 when no finger is down; onDraw adds the scroll
     * offset to find the item under it.
     */
    private int touchX;
    /**
     * Index of the item under touchX found by the last onDraw, or -1; this is the value
     * pickSuggestion receives.
     */
    private int pressedIndex;
    private int contentWidth;
    /**
     * Scroll position that onDraw animates toward; onScroll sets it to the current position so
     * drags move the strip directly.
     */
    private int targetScrollX;
    private int textColor;
    private int activeTextColor;
    private int secondaryColor;
    private int verticalPadding;
    private int[] itemOffsets;
    private int[] itemWidths;
    private Rect padding;

    public TabStripView(SoftKeyboard listener) {
        super(listener);
        this.listener = listener;
        final float density = getResources().getDisplayMetrics().density;
        textColor = Color.DKGRAY;
        activeTextColor = Color.BLACK;
        secondaryColor = Color.GRAY;
        verticalPadding = (int) (12 * density);
        itemOffsets = new int[MAX_ITEMS];
        itemWidths = new int[MAX_ITEMS];
        highlightDrawable = new ColorDrawable(Color.LTGRAY);
        setBackgroundColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        gestureDetector = new GestureDetector(listener, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moved = true;
                // Clamps to 0..contentWidth-getWidth(); e.g. contentWidth 500, width 300, scroll
                // 250 and distanceX 80 give min(330, 200) = 200, and content narrower than the
                // view stays at 0.
                int scrollX = Math.max(0, Math.min(getScrollX() + (int) distanceX, contentWidth - getWidth()));
                targetScrollX = scrollX;
                scrollTo(scrollX, getScrollY());
                invalidate();
                return true;
            }
        });
    }

    public final void reset() {
        // After reset, items refers to the shared static empty list, so it is not null; setItems
        // swaps in its own copy and never adds to this list.
        items = EMPTY_ITEMS;
        touchX = -1;
        pressedIndex = -1;
        invalidate();
    }

    /** Update the list of items in the strip view */
    public final void setItems(List<String> items, boolean reverseBold) {
        reset();
        if (items != null) {
            // A copy is kept so later changes to the caller's list cannot shift the measured
            // offsets; a null list leaves the strip empty.
            this.items = new ArrayList<String>(items);
        }
        this.reverseBold = reverseBold;
        // Both the actual and target scroll go back to 0, so the stepping in onDraw does not move
        // the new list.
        scrollTo(0, 0);
        targetScrollX = 0;
        onDraw(null); // recomputes item offsets and widths without drawing
        invalidate();
        requestLayout();
    }

    @Override
    public final int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A null canvas comes from setItems; all drawing below is skipped, but offsets, widths,
        // pressedIndex and contentWidth are still updated.
        if (canvas != null) {
            super.onDraw(canvas);
        }
        contentWidth = 0;
        if (items == null) {
            return;
        }
        // Background padding is read once and cached for later passes.
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
        }
        final int itemCount = items.size();
        final int height = getHeight();
        final Rect padding = this.padding;
        final Paint textPaint = this.textPaint;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean scrolled = this.moved;
        final boolean reverseBold = this.reverseBold;
        // Baseline that centres one line: (height - textSize)/2 minus a negative ascent; e.g.
        // height 60, text size 36 and ascent -33 give 12 + 33 = 45.
        final int centerY = (int) ((height - textPaint.getTextSize()) / 2 - textPaint.ascent());

        int x = 0;
        for (int i = 0; i < itemCount; i++) {
            String item = items.get(i);
            // Each item is its text width plus 20 pixels, 10 on each side, which matches drawText
            // at x + 10.
            final int itemWidth = ((int) textPaint.measureText(item)) + 20;
            itemOffsets[i] = x;
            itemWidths[i] = itemWidth;
            textPaint.setColor(textColor);
            // touchX is in view coordinates and x in content coordinates, so scrollX is added; a
            // touch at 40 with scroll 100 hits an item spanning 120 to 200.
            boolean withinTouchBounds = touchX + scrollX >= x
                    && touchX + scrollX < x + itemWidth;
            if (withinTouchBounds && !scrolled) {
                if (canvas != null) {
                    canvas.translate(x, 0);
                    highlightDrawable.setBounds(0, padding.top, itemWidth, height);
                    highlightDrawable.draw(canvas);
                    canvas.translate(-x, 0);
                }
                // Set even when the canvas is null, and not cleared here, so an earlier hit stays
                // until the touch handling resets it.
                pressedIndex = i;
            }

            if (canvas != null) {
                // Item 1 is bold and black normally, item 0 when reverseBold; otherwise item 0
                // keeps textColor and later items use secondaryColor.
                if ((i == 1 && !reverseBold) || (i == 0 && reverseBold)) {
                    textPaint.setFakeBoldText(true);
                    textPaint.setColor(activeTextColor);
                } else if (i != 0) {
                    textPaint.setColor(secondaryColor);
                }
                canvas.drawText(item, x + 10, centerY, textPaint);
                textPaint.setColor(secondaryColor);
                canvas.drawLine(x + itemWidth + 0.5f, padding.top, x + itemWidth + 0.5f, height + 1, textPaint);
                textPaint.setFakeBoldText(false);
            }

            x += itemWidth;
        }

        contentWidth = x;

        // Moves at most 20 pixels per frame toward targetScrollX, invalidating for another onDraw
        // until it lands; from 0 to 50 it goes 20, 40, then 50.
        if (targetScrollX != getScrollX()) {
            int currentPos = getScrollX();
            // Scroll by smaller amounts so that the transition is smoother.
            if (targetScrollX > currentPos) {
                currentPos += 20;
                if (currentPos >= targetScrollX) {
                    currentPos = targetScrollX;
                    requestLayout();
                }
            } else {
                currentPos -= 20;
                if (currentPos <= targetScrollX) {
                    currentPos = targetScrollX;
                    requestLayout();
                }
            }
            scrollTo(currentPos, getScrollY());
            invalidate();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width request is a minimal 50 that the parent's spec overrides; the height is one
        // text line plus verticalPadding plus the highlight drawable's padding.
        final int measuredWidth = 50;
        final Rect padding = new Rect();
        highlightDrawable.getPadding(padding);
        final int measuredHeight = (int) textPaint.getTextSize() + verticalPadding + padding.top
                + padding.bottom;
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent me) {
        // Events the detector consumes, such as scrolls, skip the tap logic below; ACTION_DOWN
        // still arrives because SimpleOnGestureListener's onDown returns false.
        if (gestureDetector.onTouchEvent(me)) {
            return true;
        }
        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();
        touchX = x;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging above the strip commits the pressed item
                if (y <= 0) {
                    if (pressedIndex >= 0) {
                        listener.pickSuggestion(pressedIndex);
                        pressedIndex = -1;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap picks only if no scroll happened since ACTION_DOWN; touch state is then
                // cleared in every case.
                if (!moved) {
                    if (pressedIndex >= 0) {
                        listener.pickSuggestion(pressedIndex);
                    }
                }
                pressedIndex = -1;
                touchX = -1;
                invalidate();
                requestLayout();
                break;
        }
        return true;
    }
}
