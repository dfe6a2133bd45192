/*
 * Keeps the whole scroll state in one pixel offset, which setOffset clamps to 0..(n-1)*itemHeight,
 * and finds the selection by rounding offset to the nearest row. Touches go through a
 * GestureDetector: drags shift the offset directly, while flings start the Scroller. computeScroll
 * feeds the Scroller's position back through setOffset. Releasing the finger and the end of each
 * Scroller run both call snap, which animates to the exact row position.
 */
package telveren.app.com.myapplication.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import telveren.app.com.myapplication.R;

/**
 * A vertical picker showing five rows; the row in the middle is the selected one. Dragging or
 * flinging moves the rows, and when they stop the nearest row snaps to the middle. The first item
 * is selected after setItems.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final int itemHeight;
    /** Pixels scrolled: item i is in the middle when offset is i * itemHeight. */
    private int offset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Each row is 40dp tall, so the default height of five rows is 200dp.
        itemHeight = (int) (40 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops any fling so the finger takes over; returning true makes the
                // detector receive the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises offset and brings
                // later items toward the middle.
                setOffset(offset + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityY is negative for an upward fling, so the sign is flipped to move offset
                // forward; the fling stops at 0 and maxOffset.
                scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                invalidate();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        scroller.forceFinished(true);
        setOffset(0);
    }

    public String getSeletedItem() {
        // Valid only after setItems with a non-empty list; on an empty list, get(0) throws.
        return items.get(getSeletedIndex());
    }

    public int getSeletedIndex() {
        // Rounds to the nearest row. With itemHeight 100, an offset of 149 gives 1.49, so index 1;
        // an offset of 150 gives 1.5, so index 2.
        return Math.round(offset / (float) itemHeight);
    }

    private int maxOffset() {
        // For an empty or one-item list this is 0, which pins offset at 0.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private void setOffset(int value) {
        offset = Math.max(0, Math.min(value, maxOffset()));
        invalidate();
    }

    /** Moves the nearest row to the middle. */
    private void snap() {
        int target = getSeletedIndex() * itemHeight;
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps on release only when no fling is running; otherwise computeScroll snaps once the
        // fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Scroller values also pass through the clamp, so a snap or fling can never leave the
            // valid range.
            setOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                // After a fling, snap starts a short scroll to the row. When that scroll ends,
                // snap runs again, finds target equal to offset and stops, so the loop ends.
                snap();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, but resolveSize lets an exact or smaller parent limit
        // override it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.black_line));
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        int selected = getSeletedIndex();
        for (int i = 0; i < items.size(); i++) {
            // Row i sits i rows below the centre, shifted up by offset; with offset = i *
            // itemHeight, row i lands exactly on the centre.
            float y = center + i * itemHeight - offset;
            // Rows more than one row outside the view are skipped; partly visible ones are still
            // drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(getResources().getColor(i == selected ? R.color.black_black : R.color.black));
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline to centre the text vertically on y.
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
