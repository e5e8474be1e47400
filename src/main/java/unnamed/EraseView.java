/*
 * Lets the user trace a closed outline over an image and turns the enclosed area into a PNG for
 * EraseActivity. onSizeChanged prepares two bitmaps and the ratios between them: a view-sized
 * display copy and a working copy kept near 1600 px. onTouch then records each touch twice, in
 * view coordinates for drawing and in working-bitmap coordinates for cutting. onDraw rebuilds both
 * paths from those lists on every frame and, once the outline is closed, shades everything outside
 * it. exportMaskedImage cuts the traced area out, exportCroppedResult pads a small cut-out, and
 * exportFullImage sends the whole image instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.EraseActivity;
import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.R;

public class EraseView extends View implements View.OnTouchListener {
    private Paint strokePaint;
    Bitmap sourceBitmap;
    /**
     * Static, so every instance shares it, and each constructor replaces it with a fresh list.
     * Indices match scaledPoints one for one, because onTouch appends to both together and reset
     * clears both.
     */
    public static List<Point> touchPoints;
    /**
     * The same touches mapped into scaledBitmap coordinates with widthRatio and heightRatio,
     * truncated to int.
     */
    public static List<Point> scaledPoints;
    /**
     * Working image that crops and exports read from. onSizeChanged sets its size, which can
     * differ from the view, and that difference is why scaledPoints exist.
     */
    private Bitmap scaledBitmap;
    Context context;
    private int scanPos;
    /**
     * Used as strokeLimit * 6 = 12. A lifted stroke with 12 or fewer points is discarded, and
     * exportMaskedImage returns -1 for it.
     */
    int strokeLimit = 2;
    boolean hasStart = false;
    /**
     * Set by exportMaskedImage only when it returns -2. exportCroppedResult reads it, so that
     * result must come first.
     */
    private Bitmap resultBitmap;
    /**
     * True once the outline is closed. It turns on the shaded overlay in onDraw, and the next
     * touch calls reset before recording anything.
     */
    private boolean finished = false;
    /**
     * Rebuilt on each onDraw from scaledPoints. Its bounds, which exportMaskedImage reads,
     * therefore reflect the points as they stood at the last draw.
     */
    private Path maskPath;
    /**
     * Cleared when the outline closes, so later moves of the same gesture add no points.
     */
    boolean acceptingPoints = true;
    /**
     * Cap for the longer side of scaledBitmap, applied when the view itself is smaller than this.
     */
    private int maxDimension = 1600;
    Point startPoint = null;
    Point endPoint = null;
    /**
     * Ratios of scaledBitmap size to view size. Example: with a view 720 wide and a scaledBitmap
     * 1600 wide, widthRatio is about 2.22, so a touch at x = 90 is stored as 200 in scaledPoints.
     */
    private float heightRatio = 1;
    private float widthRatio = 1;

    public EraseView(Context context, Bitmap sourceImage) {
        super(context);

        this.sourceBitmap = sourceImage;
        this.context = context;

        setFocusable(true);
        setFocusableInTouchMode(true);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Dashes of 10 px drawn and 20 px skipped, stroked 10 px wide in the accent colour.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10,20}, 0);
        strokePaint.setPathEffect(pathEffect);
        strokePaint.setStrokeWidth(10);


        strokePaint.setColor(getResources().getColor(R.color.colorAccent));
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        this.setOnTouchListener(this);
        // Replacing the static lists here discards any points left by an earlier instance.
        touchPoints = new ArrayList<Point>();
        scaledPoints = new ArrayList<Point>();
        hasStart = false;


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Chooses the working size. If the view's longer side is at least 1600, the working bitmap
        // takes the view size exactly. Otherwise a source within 1600 on both sides is copied
        // unchanged, and a larger one is shrunk so its longer side is 1600. Example: a 3000x2000
        // source in a 720x1280 view becomes 1600x1066, from 2000 * 1600 / 3000 with integer
        // division.
        if (Math.max(w, h) >= this.maxDimension) {
            this.scaledBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, w,
                    h, true);
        } else {
            if (this.sourceBitmap.getWidth() <= maxDimension
                    && this.sourceBitmap.getHeight() <= maxDimension) {
                this.scaledBitmap = Bitmap.createBitmap(this.sourceBitmap);
            } else if (this.sourceBitmap.getWidth() > this.sourceBitmap
                    .getHeight()) {
                this.scaledBitmap = Bitmap
                        .createScaledBitmap(
                                this.sourceBitmap,
                                maxDimension,
                                (this.sourceBitmap.getHeight()
                                        * maxDimension / this.sourceBitmap
                                        .getWidth()), true);
            } else if (this.sourceBitmap.getHeight() > this.sourceBitmap
                    .getWidth()) {
                this.scaledBitmap = Bitmap.createScaledBitmap(this.sourceBitmap,
                        (this.sourceBitmap.getWidth()
                                        * maxDimension / this.sourceBitmap
                                        .getHeight()), maxDimension, true);
            } else {
                this.scaledBitmap = Bitmap.createScaledBitmap(this.sourceBitmap,
                        maxDimension, maxDimension, true);
            }
        }

        // The display copy is stretched to the view's exact size, ignoring aspect ratio, so touch
        // coordinates index it one to one.
        this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, w, h,
                true);

        this.sourceBitmap.setHasAlpha(true);

        // Copying to ARGB_8888 with mutable set gives a bitmap that keeps transparency and can be
        // drawn into.
        this.sourceBitmap = Bitmap.createBitmap(this.sourceBitmap).copy(
                Bitmap.Config.ARGB_8888, true);

        // Both ratios are taken after the display copy is resized, so they map view pixels to
        // working pixels. When the view's longer side is 1600 or more, both ratios are 1.
        this.widthRatio = (float) this.scaledBitmap.getWidth()
                / this.sourceBitmap.getWidth();
        this.heightRatio = (float) this.scaledBitmap.getHeight()
                / this.sourceBitmap.getHeight();


    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.sourceBitmap, 0, 0, null);



        Path path = new Path();

        this.maskPath = new Path();


        boolean first = true;

        // Points are consumed two at a time. Index 0 starts the path; each later even index that
        // has a successor adds a quadratic curve, with itself as control point and the next point
        // as end. A final even index with no successor adds a straight line. Example: with 5
        // points, p0 moves, p2 and p3 form a curve, p4 ends with a line, and p1 is not used.
        for (int i = 0; i < touchPoints.size(); i += 2) {


            Point point = touchPoints.get(i);

            if (first) {

                first = false;

                path.moveTo(point.x, point.y);
                // maskPath follows the same steps over scaledPoints, so it is the on-screen
                // outline in working-bitmap coordinates.
                this.maskPath.moveTo(scaledPoints.get(i).x, scaledPoints.get(i).y);

            } else if (i < touchPoints.size() - 1) {


                Point next = touchPoints.get(i + 1);

                path.quadTo(point.x, point.y, next.x, next.y);
                this.maskPath.quadTo(scaledPoints.get(i).x, scaledPoints.get(i).y,
                        scaledPoints.get(i + 1).x, scaledPoints.get(i + 1).y);

            } else {
                // endPoint is set here only when the point count is odd; with an even count the
                // last pair ends in a curve instead.
                endPoint = touchPoints.get(i);
                path.lineTo(point.x, point.y);
                this.maskPath.lineTo(scaledPoints.get(i).x, scaledPoints.get(i).y);

            }

        }

        // With no points the path is empty and only the image shows.
        canvas.drawPath(path, strokePaint);



        if (finished) {

            drawSelectionOverlay(canvas, path);
        }


    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every delivered event, whether down, move or up, can add one point, so point density
        // follows the touch event rate.
        Point point = new Point();

        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // A touch after a finished outline clears it, and the same event then goes on to start a
        // new outline.
        if (finished) {

            reset();
        }

        if (acceptingPoints) {

            if (!hasStart) {

                touchPoints.add(point);
                scaledPoints.add(new Point((int) (point.x * this.widthRatio),
                        (int) (point.y * this.heightRatio)));

            } else if (isNearStart(startPoint, point)) {

                // Closes the outline by appending the exact start point rather than the touch, so
                // the path ends where it began.
                touchPoints.add(startPoint);
                scaledPoints.add(new Point(
                        (int) (startPoint.x * this.widthRatio),
                        (int) (startPoint.y * this.heightRatio)));
                acceptingPoints = false;
                finished = true;

            } else {

                touchPoints.add(point);
                scaledPoints.add(new Point((int) (point.x * this.widthRatio),
                        (int) (point.y * this.heightRatio)));

            }

            // Runs after the first point was added above, so startPoint is the same object as the
            // first entry of touchPoints.
            if (!hasStart) {

                startPoint = point;
                hasStart = true;

            }
        }

        invalidate();

        // On lift while the outline is still open, 12 or fewer points are thrown away. Otherwise
        // the outline is closed by appending the start point, unless the lift point is near the
        // start.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            endPoint = point;

            if (acceptingPoints) {

                if (touchPoints.size() <= strokeLimit * 6) {

                    reset();

                } else if (!isNearStart(startPoint, endPoint)) {

                    acceptingPoints = false;
                    touchPoints.add(startPoint);
                    scaledPoints.add(new Point(
                            (int) (startPoint.x * widthRatio),
                            (int) (startPoint.y * heightRatio)));
                    finished = true;
                }
            }
        }

        // Returning true keeps the gesture's move and up events coming to this listener.
        return true;
    }

    public void reset() {

        // Clears the shared lists and all outline state so the next touch becomes a new start
        // point, then redraws with no path or overlay.
        touchPoints.clear();
        scaledPoints.clear();
        acceptingPoints = true;
        startPoint = null;
        hasStart = false;
        endPoint = null;
        this.finished = false;

        this.invalidate();
    }


    // True when startPoint lies within 3px of point and enough points were recorded
    private boolean isNearStart(Point startPoint, Point point) {

        // The box is open, so offsets of -2 to 2 count and an offset of 3 does not. Example: start
        // (100,100) is near (102,98) but not near (103,100). The 10-point minimum stops the first
        // few touches, which land next to startPoint, from closing the outline at once.
        int left = point.x - 3;
        int top = point.y - 3;
        int right = point.x + 3;
        int bottom = point.y + 3;

        return left < startPoint.x && startPoint.x < right && top < startPoint.y
                && startPoint.y < bottom && touchPoints.size() >= 10;

    }

    // Returns -1 when there is no usable selection, -2 when the cut-out is smaller than 512px
    // and kept for exportCroppedResult, 0 when the editor was started
    public int exportMaskedImage() {


        int value;
        // 12 or fewer points cannot form a usable outline, so nothing is cut.
        if (touchPoints.size() <= strokeLimit * 6) {
            value = -1;
        } else {
            Intent intent = new Intent(context, EraseActivity.class);
            if (touchPoints.size() == 0) {
                value = -1;
            } else {

                RectF r = new RectF();

                // The bounds of maskPath are in working-bitmap coordinates, so the crop rectangle
                // applies to scaledBitmap directly.
                this.maskPath.computeBounds(r, false);

                int left = (int) r.left;
                int top = (int) r.top;

                int width = (int) r.width();
                int height = (int) r.height();

                if (left < 0) {
                    left = 0;
                }

                if (top < 0) {
                    top = 0;
                }

                // Keeps the crop inside scaledBitmap, one pixel short of the edge. Example: a
                // width of 1600, left of 1500 and path width of 200 give a width of 99.
                if (left + width > this.scaledBitmap.getWidth()) {
                    width = this.scaledBitmap.getWidth() - left - 1;
                }

                if (top + height > this.scaledBitmap.getHeight()) {
                    height = this.scaledBitmap.getHeight() - top - 1;
                }

                Bitmap bitmap = Bitmap.createBitmap(this.scaledBitmap, left,
                        top, width, height);

                Bitmap source = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                        bitmap.getHeight(), true);

                Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);

                // A fresh bitmap of this config starts fully transparent. The path is filled into
                // it with the default opaque paint, then drawing the source with SRC_IN keeps
                // source pixels only under that fill.
                Bitmap cutOut = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

                Canvas mCanvas = new Canvas(cutOut);

                Paint paint = new Paint();


                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                Path path = new Path();

                if (scaledPoints.size() == 0) {
                    value = -1;
                } else {
                    // Points are joined with straight segments and shifted by the crop offset, so
                    // they line up with the cropped source.
                    for (int i = 0; i < scaledPoints.size(); i++) {


                        path.lineTo(scaledPoints.get(i).x - left, scaledPoints.get(i).y
                                - top);
                    }

                    mCanvas.drawPath(path, paint);
                    paint.setXfermode(new PorterDuffXfermode(
                            PorterDuff.Mode.SRC_IN));

                    mCanvas.drawBitmap(source, 0, 0, paint);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();



                    // Trimming removes the transparent margin outside the outline, so the size
                    // checks below measure the cut-out itself.
                    cutOut = trimBitmap(cutOut, Color.TRANSPARENT);


                    source.recycle();


                    // When both sides are under 512, the cut-out is held for exportCroppedResult
                    // instead of being sent now.
                    if (cutOut.getHeight() < 512 && cutOut.getWidth() < 512) {
                        this.resultBitmap = cutOut;
                        value = -2;

                    } else {

                        // Otherwise the longer side is brought down to 512 with the aspect kept;
                        // for example, 800x600 becomes 512x384. A cut-out with one side exactly
                        // 512 and the other smaller is sent unscaled.
                        if (cutOut.getWidth() > 512 || cutOut.getHeight() > 512) {
                            if (cutOut.getWidth() > cutOut.getHeight()) {
                                cutOut = Bitmap.createScaledBitmap(cutOut, 512,
                                        (cutOut.getHeight() * 512 / cutOut.getWidth()),
                                        true);

                            } else {
                                if (cutOut.getHeight() > cutOut.getWidth()) {
                                    cutOut = Bitmap.createScaledBitmap(cutOut,
                                            (cutOut.getWidth() * 512 / cutOut.getHeight()), 512, true);

                                } else {
                                    cutOut = Bitmap.createScaledBitmap(cutOut, 512, 512, true);
                                }
                            }
                        }

                        ScreenMetrics screenMetrics = new ScreenMetrics(context);

                        // The editor receives the PNG bytes and their size under the same extra
                        // keys that exportCroppedResult and exportFullImage use, plus
                        // ScreenMetrics' screen width.
                        cutOut.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        intent.putExtra("choosenBitmap", stream.toByteArray());
                        intent.putExtra("widthscreen", cutOut.getWidth());
                        intent.putExtra("heightscreen", cutOut.getHeight());
                        intent.putExtra("Wscreen", screenMetrics.getScreenWidth());
                        startEditor(intent);

                        value = 0;
                    }
                }
            }

        }


        return value;


    }

    private void startEditor(Intent intent) {

        this.context.startActivity(intent);
    }


    // Crops away the border made of pixels equal to color
    private Bitmap trimBitmap(Bitmap bmp, int color) {
        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();

        //TRIM HEIGHT - TOP
        int startHeight = 0;
        // All pixels are read once into a row-major array, so index i is column i % width and row
        // i / width.
        int[] bmpPixels = new int[imgHeight * imgWidth];
        bmp.getPixels(bmpPixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
        // The first differing pixel in scan order lies in the top-most row that is not border.
        for(int x = 0; x < bmpPixels.length; x++){
            if(bmpPixels[x] != color){
                startHeight = x / imgWidth;
                break;
            }
        }

        //TRIM WIDTH - LEFT
        int startWidth = 0;
        // Scans columns from left to right, walking down each column by adding the width, and
        // stops at the first column holding a differing pixel.
        leftScan:
        for(int x = 0; x < imgWidth; x++){
            for(int y = x; y < bmpPixels.length; y+=imgWidth){
                if(bmpPixels[y] != color){
                    startWidth = y % imgWidth;
                    break leftScan;
                }
            }
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = 0;
        for(int y = bmpPixels.length - 1; y >= 0; y--){
            if(bmpPixels[y] != color){
                // This counts rows below the last differing pixel. Width 10, height 10, last hit
                // at index 79 (row 7): (100 - 1 - 79) / 10 = 2 rows trimmed.
                endHeight = (bmpPixels.length - 1 - y)/imgWidth;
                break;
            }
        }

        //TRIM WIDTH - RIGHT
        int endWidth = 0;
        // Starts at the bottom-right pixel and walks each column upward. Each step back of the
        // start index moves one column to the left, so the right-most column with a differing
        // pixel is found first. Example: with width 10 and that column at 6, endWidth is 3.
        rightScan:
        for(int x = bmpPixels.length - 1; x >= 0; x--){
            for(scanPos = x; scanPos >= 0; scanPos-=imgWidth){
                if(bmpPixels[scanPos] != color){
                    endWidth = imgWidth - 1 - scanPos % imgWidth;
                    break rightScan;
                }
            }
        }
        // If every pixel matches the colour, all four margins stay 0 and the full bitmap size is
        // used.
        return Bitmap.createBitmap(bmp, startWidth, startHeight, imgWidth - startWidth - endWidth, imgHeight - startHeight - endHeight);
    }

    private void drawSelectionOverlay(Canvas canvas, Path path) {

        // Shades outside the outline. A view-sized layer is filled with translucent black, the
        // path interior is cleared out of it with CLEAR, and the outline is stroked light gray.
        // The layer is then drawn over the image and recycled.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap overlay = Bitmap.createBitmap(this.sourceBitmap.getWidth(),
                this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas temp = new Canvas(overlay);

        paint.setColor(0x77000000);
        paint.setStyle(Paint.Style.FILL);
        temp.drawPaint(paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        temp.drawPath(path, paint);

        paint.setXfermode(null);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);

        temp.drawPath(path, paint);

        canvas.drawBitmap(overlay, 0, 0, paint);

        overlay.recycle();

    }

    public void exportCroppedResult() {
        // Centres the small cut-out from resultBitmap on a larger transparent bitmap without
        // scaling it. The longer side's dimension becomes 512 and the other is the image's own
        // plus 40; a square gets 512x512. Example: a 200x300 image goes into 240x512 at offset
        // (20,106).
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        int width=512, height=512;
        Bitmap padded;
        if (resultBitmap.getHeight() > resultBitmap.getWidth()) {
            height = 512;
            width = resultBitmap.getWidth() + 40;
        } else if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
            width = 512;
            height = resultBitmap.getHeight() + 40;
        }
        // A new ARGB_8888 bitmap starts transparent, so the padding around the image is
        // transparent.
        padded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawBitmap(resultBitmap,padded.getWidth()/2 - resultBitmap.getWidth()/2,padded.getHeight()/2 - resultBitmap.getHeight()/2,paint);
        ScreenMetrics screenMetrics = new ScreenMetrics( context);
        Intent intent = new Intent(context, EraseActivity.class);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        padded.compress(Bitmap.CompressFormat.PNG, 100, stream);
        intent.putExtra("choosenBitmap", stream.toByteArray());
        intent.putExtra("widthscreen", padded.getWidth());
        intent.putExtra("heightscreen", padded.getHeight());
        intent.putExtra("Wscreen", screenMetrics.getScreenWidth());
        context.startActivity(intent);

    }

    public void exportFullImage() {

        // Clears any outline first, then sends the whole working image, trimmed and fitted to 512
        // the same way as exportMaskedImage.
        this.reset();
        Intent intent = new Intent(context, EraseActivity.class);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap img;

        img = trimBitmap(this.scaledBitmap, Color.TRANSPARENT);

        // Example: a trimmed 1600x1066 image becomes 512x341, from 1066 * 512 / 1600 with integer
        // division.
        if (img.getWidth() > 512 || img.getHeight() > 512) {

            if (img.getWidth() > img.getHeight()) {
                img = Bitmap.createScaledBitmap(img, 512, (img.getHeight() * 512 / img.getWidth()), true);
            } else {

                if (img.getHeight() > img.getWidth()) {

                    img = Bitmap.createScaledBitmap(img, (img.getWidth() * 512 / img.getHeight()), 512, true);
                } else {

                    img = Bitmap.createScaledBitmap(img, 512, 512, true);
                }
            }
        }

        ScreenMetrics screenMetrics = new ScreenMetrics(context);

        img.compress(Bitmap.CompressFormat.PNG, 100, stream);
        intent.putExtra("choosenBitmap", stream.toByteArray());
        intent.putExtra("widthscreen", img.getWidth());
        intent.putExtra("heightscreen", img.getHeight());
        intent.putExtra("Wscreen", screenMetrics.getScreenWidth());
        startEditor(intent);
    }
}
