/*
 * Draws a centred row of dotsCount filled circles and moves one white active dot back and forth
 * across them. A Handler runs TickRunnable every 400 ms. Each tick shifts activeDot by direction,
 * turns around at either end and calls invalidate so that onDraw repaints. restart() resets the
 * position and reposts the tick. It is called from init and from onAttachedToWindow, and
 * onDetachedFromWindow removes any pending tick.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

    private int dotsCount = 4;
    private float dotRadius;
    private int measuredHeight, measuredWidth;

    private Handler handler = new Handler();
    private int activeDot = 0;
    private Runnable tickRunnable = new TickRunnable();

    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Radius in pixels, the unit drawCircle uses. It also sets the measured height in
        // onMeasure.
        dotRadius = 6;

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#319B91"));

        restart();
    }

    /**
     * Does not reset activeDot or redraw. The new count appears on the next tick's invalidate.
     */
    public void setDotsCount(int count) {
        this.dotsCount = count;
    }

    public void restart() {
        // With direction 1 the first tick lands on dot 0. If direction is still -1 from an earlier
        // bounce, the first tick gives -2 and wraps to dot 1.
        activeDot = -1;
        // Removing before posting keeps a single tick chain. Without it, repeated restarts would
        // run parallel chains and speed up the animation.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    // Ticking stops while the view is off screen and starts again when it is back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    private int dotSpacing = 7;
    private int direction = 1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored. A radius of 6 gives 12 pixels plus top and bottom
        // padding.
        measuredHeight = (int) (dotRadius) * 2 + getPaddingBottom()
                + getPaddingTop();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x starts at half the width left over after the dots and gaps. Example: width 100 with 4
        // dots of 12 and 3 gaps of 7 gives (100 - 48 - 21) / 2 = 15.5. Each loop step then
        // advances x by 19.
        float x =  (measuredWidth - (dotsCount * (dotRadius * 2)) - ((dotsCount - 1) * dotSpacing)) / 2;
        float y = measuredHeight / 2;

        for (int i = 0; i < dotsCount; i++) {
            if (i == activeDot) {
                canvas.drawCircle(x, y, dotRadius, activePaint);
            } else {
                canvas.drawCircle(x , y, dotRadius, dotPaint);
            }
            x += dotRadius * 2 + dotSpacing;
        }
    }

    // Moves the active dot back and forth along the row
    class TickRunnable implements Runnable {

        @Override
        public void run() {
            activeDot += direction;
            // With 4 dots the sequence is 0,1,2,3,2,1,0,1 and so on. Stepping past the end goes
            // back to dotsCount-2. With one dot that value is negative, so activeDot stays at 0.
            if (activeDot < 0) {
                activeDot = 1;
                direction = 1;
            } else if (activeDot > dotsCount - 1) {
                if (dotsCount - 2 >= 0) {
                    activeDot = dotsCount - 2;
                    direction = -1;
                } else {
                    activeDot = 0;
                    direction = 1;
                }
            }
            invalidate();
            // Reposts itself, so ticking continues until restart or onDetachedFromWindow removes
            // the callback.
            handler.postDelayed(tickRunnable, 400);
        }
    }
}
