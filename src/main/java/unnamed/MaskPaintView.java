/*
 * Paints or erases a mask over an image with the finger and produces the image with the painted
 * areas cut out. touchStart, touchMove and touchEnd build a smoothed stroke into strokePath plus a
 * cursor circle. After each touch event, applyPaintMode renders the whole stroke onto maskBitmap,
 * in backgroundColor in draw mode or as transparency in undo mode. onDraw layers image, mask and
 * cursor, and getBitmap subtracts the mask from the image. onSizeChanged creates the mask and its
 * canvas, so it must run before touches, getBitmap or setBackgroundPaintColor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

public class MaskPaintView extends View {
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Path cursorPath;
    private Paint brushPaint;
    private Paint clearPaint;
    private Paint bitmapPaint;
    /**
     * Colour painted into the mask in draw mode. setBackgroundPaintColor and getBitmap also
     * recolour the already painted pixels with it.
     */
    private int backgroundColor;

    private float lastX;
    private float lastY;
    /**
     * Holds the stroke drawn since the last ACTION_DOWN; applyPaintMode redraws the whole of it
     * onto the mask after each event.
     */
    private Path strokePath;
    private boolean drawMode = false;
    private boolean undoMode = false;
    private FabMenuAnimator fabAnimator;
    /**
     * Lets a long drag call hideMenu once per gesture; ACTION_UP sets it back.
     */
    private boolean longPressArmed = true;

    public MaskPaintView(Context context, Bitmap image) {
        super(context);
        backgroundColor = Color.GRAY;
        brushPaint = new Paint();
        cursorPath = new Path();
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        strokePath = new Path();
        brushPaint.setAntiAlias(true);
        brushPaint.setColor(getResources().getColor(R.color.colorErasefab));
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStrokeJoin(Paint.Join.BEVEL);
        brushPaint.setStrokeWidth(7);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);

        clearPaint.setDither(true);
        // Color.alpha(0) is 0, a fully transparent colour; together with the CLEAR mode set below,
        // the stroke erases mask pixels.
        clearPaint.setColor(Color.alpha(0));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.CLEAR));
        clearPaint.setStrokeWidth(16);
        setAlpha(0.98f);

        sourceBitmap = image;

    }


    /**
     * The mask stroke gets the full width and the cursor circle gets half, because brushPaint's
     * stroke width is used as the circle's radius, so the circle's diameter matches the stroke.
     * Example: 40 gives a 40 px stroke and a circle of radius 20.
     */
    public void setPaintWidth(float width) {
        clearPaint.setStrokeWidth(width);
        brushPaint.setStrokeWidth(width / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The image is stretched to the view's size so touch coordinates index it directly; the
        // mutable ARGB_8888 copy keeps transparency.
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);

        sourceBitmap.setHasAlpha(true);
        sourceBitmap = Bitmap.createBitmap(sourceBitmap).copy(
                Bitmap.Config.ARGB_8888, true);

        // The mask matches the image size and starts transparent.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Layer order is image, then mask, then cursor.
        canvas.drawBitmap(sourceBitmap, 0, 0, this.bitmapPaint);
        canvas.drawBitmap(maskBitmap, 0, 0, this.bitmapPaint);
        canvas.drawPath(this.cursorPath, brushPaint);
        super.onDraw(canvas);

    }

    private void touchStart(float x, float y) {

        // A tiny curve and line at the touch point give the path some length, so a tap without
        // movement still marks a dot when stroked. (x + x) / 2 is simply x.
        float TRACKING_TOLERANCE = 0.2f;

        this.strokePath.reset();
        this.strokePath.moveTo(x, y);
        this.strokePath.quadTo(x + TRACKING_TOLERANCE, y + TRACKING_TOLERANCE,
                (x + x) / 2, (y + y) / 2);
        this.strokePath.lineTo(x, y);
        this.strokePath.addPath(new Path(strokePath));
        lastX = x;
        lastY = y;
        this.cursorPath.addCircle(this.lastX, this.lastY,
                this.brushPaint.getStrokeWidth(), Path.Direction.CW);
    }

    private void touchMove(float x, float y) {
        // Moves under 4 px on both axes are ignored. Example: going from (100,100) to (110,104)
        // adds a curve with control point (100,100) ending at the midpoint (105,102).
        final float TRACKING_TOLERANCE = 4;
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if (dx >= TRACKING_TOLERANCE || dy >= TRACKING_TOLERANCE) {

            this.strokePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);

            lastX = x;
            lastY = y;

            this.cursorPath.reset();
            this.cursorPath.addCircle(this.lastX, this.lastY,
                    this.brushPaint.getStrokeWidth(), Path.Direction.CW);
        }
    }

    private void touchEnd() {

        // Ends the stroke at the last accepted point and removes the cursor.
        this.strokePath.lineTo(lastX, lastY);
        this.strokePath.addPath(new Path(strokePath));
        cursorPath.reset();

    }

    public void setFabMenuAnimater(FabMenuAnimator fabAnimator) {
        this.fabAnimator = fabAnimator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Touches are handled only in draw or undo mode; otherwise the event goes to the default
        // View handling.
        if (drawMode || undoMode) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    touchStart(x, y);
                    applyPaintMode();
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Once a drag has lasted over 350 ms since its down event, the menu is hidden
                    // once for the gesture. fabAnimator must be set by then.
                    if (event.getEventTime() - event.getDownTime() > 350) {

                        if (longPressArmed) {
                            fabAnimator.hideMenu();
                            longPressArmed = false;
                        }
                    }

                    touchMove(x, y);
                    invalidate();
                    applyPaintMode();
                    break;

                case MotionEvent.ACTION_UP:

                    // Lifting always shows the menu again and rearms the long-press check.
                    fabAnimator.showMenu();
                    longPressArmed = true;

                    touchEnd();
                    invalidate();
                    applyPaintMode();
                    break;

            }

            return true;
        }

        return super.onTouchEvent(event);

    }

    public Bitmap getBitmap() {
        Paint paint = new Paint();
        final ColorFilter filter = new PorterDuffColorFilter(backgroundColor,
                PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);

        // Redrawing the mask onto itself through an SRC_IN colour filter gives every painted pixel
        // the background colour while keeping its alpha.
        maskCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        Bitmap out = Bitmap.createBitmap(maskBitmap.getWidth(),
                maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        final Paint maskedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        maskedPaint.setXfermode(xfermode);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // DST_OUT removes image pixels in proportion to the mask's alpha, so the painted areas
        // come out transparent in the returned bitmap.
        canvas.drawBitmap(maskBitmap, 0, 0, maskedPaint);
        return out;
    }

    public void setMode(boolean mode) {

        // Only an enabling call changes the cursor colour. The draw and undo flags are
        // independent, and if both are on, applyPaintMode uses draw.
        this.drawMode = mode;
        if (this.drawMode){
            brushPaint.setColor(ContextCompat.getColor(getContext(),R.color.colorErasefab));
        }
    }

    public void setModeUndo(boolean mode) {

        this.undoMode = mode;
        if (this.undoMode){
            brushPaint.setColor(ContextCompat.getColor(getContext(),R.color.colorUndofab));
        }

    }

    public void setBackgroundPaintColor(int color) {
        backgroundColor = color;
        Paint paint = new Paint();
        final ColorFilter filter = new PorterDuffColorFilter(backgroundColor,
                PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        // Redraws the mask through the filter so every painted pixel takes the new colour and
        // keeps its alpha.
        maskCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        invalidate();
    }

    public void applyPaintMode() {

        // SRC writes the colour straight into the mask under the stroke, while CLEAR in undo mode
        // empties those pixels. With neither mode on, the stroke uses whichever mode clearPaint
        // last had.
        if (drawMode) {

            clearPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC));
            clearPaint.setColor(backgroundColor);

        }else if (undoMode){
            clearPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR));
            clearPaint.setColor(Color.alpha(0));
        }


        // Draws a copy of the whole current stroke each time, so repeated calls during one gesture
        // repaint the same pixels rather than adding only the newest segment.
        maskCanvas.drawPath(new Path(strokePath), clearPaint);
    }
}
