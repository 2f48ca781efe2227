/*
 * Custom layout that paints a three-stage game board over its children, chosen by setState: a
 * countdown circle, then the numbered cells, then the cells with dashed arcs linking each visible
 * cell to the one before it. Cell positions, numbers, visibility, failure flags and shaders come
 * from the array passed to setCells, and dispatchDraw reads them on every redraw. setTimeSeconds
 * repaints only during the countdown, while startAnimator drives a Handler that lengthens the arc
 * into the last opened cell step by step. Sizes and offsets are copied from SettingsService when
 * the view is built.
 */
package com.belmeza.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import brain.age.analyzer.R;
import brain.analyzer.Cell;
import brain.analyzer.SettingsService;

public class BoardView extends RelativeLayout
{
    public final static int STATE_ONE = 0;
    public final static int STATE_TWO = 1;
    public final static int STATE_THREE = 2;

    public static int SIDE_HEIGHT = 40;

    /**
     * Starts outside the three stage values, so dispatchDraw adds nothing until setState is
     * called.
     */
    private int state = -100;

    private Paint paintStroke4w;
    private Paint paintStageOneFill;
    private Paint paintStageTwoStroke;
    private Paint paintStageThreeArc;
    private Paint paintStageThreeClosedFill;
    private Paint paintStageThreeClosedStroke;
    private Paint paintStageThreeFailed;

    private Bitmap errorBmp;

    private RectF counterRect;
    private RectF numRect;

    private DashPathEffect dashPath;

    private int timeSeconds;
    private Cell[] cells;
    /**
     * Index of the cell whose incoming arc uses currentApha as its sweep instead of the fixed 160
     * degrees.
     */
    private int lastOpened;

    private int NUMBER_COLOR = Color.DKGRAY;
    private float bigTextSize;
    private float regTextSize;

    private int textXOffset;
    private int yTextOffset;

    private int bigElipseWidth;
    private int arcsColor;

    /**
     * Sweep in degrees of the animated arc, raised from 10 to 160 by RefreshHandler in steps of
     * 10.
     */
    private int currentApha;

    private RefreshHandler animator;
    private Matrix matrix;

    public BoardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initDemisison();
    }

    /**
     * Builds every paint, shape and the error bitmap once, so drawing reuses them; the
     * SettingsService values are read only here, so later changes do not reach an existing view.
     */
    public void initDemisison()
    {
        bigElipseWidth = SettingsService.BIG_ELIPSE_WIDTH;
        bigTextSize = SettingsService.BIG_TEXT_SIZE;
        regTextSize = SettingsService.REG_TEXT_SIZE;
        textXOffset = SettingsService.X_TEXT_OFFSET;
        yTextOffset = SettingsService.Y_TEXT_OFFSET;

        matrix = new Matrix();
        counterRect = new RectF();
        numRect = new RectF();
        // Dash pattern of 20 pixels drawn and 10 skipped, used for the arcs in STATE_THREE.
        dashPath = new DashPathEffect(new float[] { 20, 10 }, 1);
        arcsColor = Color.argb(255, 255, 150, 0);
        animator = new RefreshHandler();

        // The error image is scaled to 210 by 210 once here; dispatchDraw scales it again per
        // failed cell through matrix.
        errorBmp = getResizedBitmap(BitmapFactory.decodeResource(getContext()
                .getResources(), R.drawable.error_bmp), 210, 210);

        paintStroke4w = new Paint();
        paintStroke4w.setAntiAlias(true);
        paintStroke4w.setColor(NUMBER_COLOR);
        paintStroke4w.setStyle(Style.STROKE);
        paintStroke4w.setTextSize(bigTextSize);
        paintStroke4w.setStrokeWidth(4);

        paintStageOneFill = new Paint();
        paintStageOneFill.setAntiAlias(true);
        paintStageOneFill.setColor(NUMBER_COLOR);
        paintStageOneFill.setStyle(Style.FILL);
        paintStageOneFill.setTextSize(bigTextSize);
        paintStageOneFill.setStrokeWidth(4);

        paintStageTwoStroke = new Paint();
        paintStageTwoStroke.setAntiAlias(true);
        paintStageTwoStroke.setColor(NUMBER_COLOR);
        paintStageTwoStroke.setStyle(Style.STROKE);
        paintStageTwoStroke.setTextSize(bigTextSize);
        paintStageTwoStroke.setStrokeWidth(4);

        paintStageThreeArc = new Paint();
        paintStageThreeArc.setAntiAlias(true);
        paintStageThreeArc.setTextSize(regTextSize);
        paintStageThreeArc.setPathEffect(dashPath);
        paintStageThreeArc.setStrokeWidth(12);
        paintStageThreeArc.setStyle(Style.STROKE);
        paintStageThreeArc.setColor(arcsColor);
        // Alpha is set after the color because setColor also replaces the alpha; the arcs end up
        // at 60 out of 255.
        paintStageThreeArc.setAlpha(60);

        paintStageThreeClosedFill = new Paint();
        paintStageThreeClosedFill.setAntiAlias(true);
        paintStageThreeClosedFill.setPathEffect(null);
        paintStageThreeClosedFill.setStrokeWidth(2);
        paintStageThreeClosedFill.setColor(NUMBER_COLOR);
        paintStageThreeClosedFill.setAlpha(255);
        paintStageThreeClosedFill.setStyle(Style.FILL);

        paintStageThreeClosedStroke = new Paint();
        paintStageThreeClosedStroke.setAntiAlias(true);
        paintStageThreeClosedStroke.setPathEffect(null);
        paintStageThreeClosedStroke.setStrokeWidth(2);
        paintStageThreeClosedStroke.setColor(NUMBER_COLOR);
        paintStageThreeClosedStroke.setAlpha(255);
        paintStageThreeClosedStroke.setStyle(Style.STROKE);

        paintStageThreeFailed = new Paint();
        paintStageThreeFailed.setAntiAlias(true);
        paintStageThreeFailed.setPathEffect(null);
        paintStageThreeFailed.setStrokeWidth(2);
        paintStageThreeFailed.setColor(NUMBER_COLOR);
        paintStageThreeFailed.setAlpha(255);
        paintStageThreeFailed.setStyle(Style.FILL);
    }

    /**
     * Only the countdown stage shows the value, so other stages skip the redraw.
     */
    public void setTimeSeconds(int timeSeconds)
    {
        this.timeSeconds = timeSeconds;
        if (state == STATE_ONE)
            invalidate();
    }

    /**
     * Scales bm with a matrix and recycles bm, so the caller must not use the source afterwards;
     * height comes before width, and the one call passes 210 for both.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Changing the stage always forces a redraw, even when the cells are unchanged.
     */
    public void setState(int state)
    {
        this.state = state;
        this.invalidate();
    }

    /**
     * Keeps the caller's array itself and does not redraw; changes to the cells show on the next
     * invalidate.
     */
    public void setCells(Cell[] cells)
    {
        this.cells = cells;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children draw first, so the board is painted over them.
        super.dispatchDraw(canvas);
        if (state == STATE_ONE)
        {
            // A square of side 2 * bigElipseWidth centered in the view, so drawOval gives a
            // circle: in a 400 by 600 view with a width of 100 it spans (100, 200) to (300, 400).
            counterRect.set(getWidth() / 2 - bigElipseWidth, getHeight() / 2
                    - bigElipseWidth, getWidth() / 2 + bigElipseWidth,
                    getHeight() / 2 + bigElipseWidth);
            canvas.drawOval(counterRect, paintStroke4w);
            // The count is placed from the circle's corner: with bigTextSize 100 it starts about
            // 58.8 pixels right of left, with its baseline 120 pixels below top.
            canvas.drawText(timeSeconds + "", counterRect.left + bigTextSize
                    / 1.7f, counterRect.top + bigTextSize * 1.2f,
                    paintStageOneFill);
        }
        else if (state == STATE_TWO)
        {
            if (cells != null)
            {
                for (int i = 0; i < cells.length; i++)
                {
                    // Two-digit numbers are shifted by 1.8 * textXOffset instead of 1 *
                    // textXOffset. Example: with an offset of 10, that is 18 instead of 10.
                    canvas.drawText(
                            cells[i].getNum() + "",
                                            ((cells[i].getNum() < 10) ? (textXOffset)
                                                    : (textXOffset * 1.8f))
                                                    + cells[i].x,
                                            cells[i].y + yTextOffset,
                                            paintStageOneFill);
                    // Each cell's own l, t, r, b bounds frame the outline around its number.
                    numRect.set(cells[i].l, cells[i].t, cells[i].r, cells[i].b);
                    canvas.drawOval(numRect, paintStroke4w);
                }
            }

        }
        else if (state == STATE_THREE)
        {
            if (cells == null)
                return;
            // The first pass draws only arcs, so the cells painted in the second pass cover the
            // arc ends.
            for (int i = 0; i < cells.length; i++)
            {
                if (cells[i].isVisible())
                {
                    // The first cell has no predecessor and gets no arc; each later visible cell
                    // gets an arc from the cell before it, whether or not that one is visible.
                    if (i > 0)
                    {

                        float angle = (float) getAlfa0(cells[i - 1], cells[i]);
                        // Converted to degrees and moved 10 degrees past the previous cell; with a
                        // 160 degree sweep the arc stops 10 degrees short of the current cell,
                        // leaving a gap at both ends.
                        angle = (float) (angle / Math.PI * 180) + 10;
                        // The arc lies on the circle whose diameter joins the two centers: cells
                        // at (0, 0) and (60, 80) give radius 50 and center (30, 40).
                        float radius = (float) getRadius(cells[i - 1], cells[i]);
                        int xc = (cells[i - 1].x + cells[i].x) / 2;
                        int yc = (cells[i - 1].y + cells[i].y) / 2;
                        // Every arc but the one into the last opened cell is drawn at full length;
                        // that one grows with currentApha.
                        if (i != lastOpened)
                        {
                            canvas.drawArc(new RectF(xc - radius, yc - radius,
                                    xc + radius, yc + radius), angle, 160,
                                    false, paintStageThreeArc);
                        }
                        else
                        {
                            canvas.drawArc(new RectF(xc - radius, yc - radius,
                                    xc + radius, yc + radius), angle,
                                    currentApha, false, paintStageThreeArc);
                        }
                    }
                }
            }

            for (int i = 0; i < cells.length; i++)
            {
                if (cells[i].isVisible())
                {
                    // Failed cells get the error image first, so their number and outline are
                    // drawn on top of it.
                    if (cells[i].isFailed())
                    {
                        matrix.reset();
                        // Scaling the 210 pixel image by RADIUS_BALL_MEGAFACTOR / 3 gives a side
                        // of 70 * RADIUS_BALL_MEGAFACTOR pixels, placed at the cell's top-left
                        // corner.
                        matrix.postScale(
                                SettingsService.RADIUS_BALL_MEGAFACTOR / 3f,
                                SettingsService.RADIUS_BALL_MEGAFACTOR / 3f);
                        matrix.postTranslate(cells[i].l, cells[i].t);
                        canvas.drawBitmap(errorBmp, matrix,
                                paintStageThreeFailed);
                    }
                    // The number and outline are drawn as in STATE_TWO.
                    canvas.drawText(
                            cells[i].getNum() + "",
                                            ((cells[i].getNum() < 10) ? (textXOffset)
                                                    : (textXOffset * 1.8f))
                                                    + cells[i].x,
                                            cells[i].y + yTextOffset,
                                            paintStageOneFill);
                    numRect.set(cells[i].l, cells[i].t, cells[i].r, cells[i].b);
                    canvas.drawOval(numRect, paintStroke4w);
                }
                else
                {
                    // Closed cells show no number, only a fill with the cell's shader and then an
                    // outline.
                    numRect.set(cells[i].l, cells[i].t, cells[i].r, cells[i].b);
                    // All closed cells share one Paint, so its shader is replaced for each cell.
                    paintStageThreeClosedFill.setShader(cells[i].shader);
                    canvas.drawOval(numRect, paintStageThreeClosedFill);
                    numRect.set(cells[i].l, cells[i].t, cells[i].r, cells[i].b);
                    canvas.drawOval(numRect, paintStageThreeClosedStroke);
                }
            }
        }
    }

    private PointF[] getTriangle(double x0, double y0, double x1, double y1)
    {

        return null;
    }

    /**
     * Half the distance between the two centers.
     */
    private double getRadius(Cell previous, Cell current)
    {
        double rx = previous.x - current.x;
        double ry = previous.y - current.y;
        return Math.sqrt(rx * rx + ry * ry) / 2;
    }

    /**
     * Returns the direction, in radians, from current toward previous. Adding PI when rx < 0
     * moves atan's result to the correct half-plane.
     */
    private double getAlfa0(Cell previous, Cell current)
    {

        double rx = previous.x - current.x;
        double ry = previous.y - current.y;

        // A vertical pair would divide by zero in atan, so it gets a fixed angle: PI/2, straight
        // down on screen, when previous lies below, otherwise 3PI/2.
        if (rx == 0)
        {
            return ry > 0 ? Math.PI / 2 : 3 * Math.PI / 2;
        }
        double res = Math.atan(ry / rx);
        // For rx > 0 the total added is 2PI, a full turn: previous at (100, 0) and current at (0,
        // 0) give 2PI, drawn the same as 0 degrees.
        if (rx > 0)
            res += Math.PI;
        res += Math.PI;
        return res;
    }

    /**
     * Resets the sweep to 10 degrees and posts the first step at once; sleep cancels any step
     * still pending from an earlier call.
     */
    public void startAnimator(int i)
    {
        lastOpened = i;
        currentApha = 10;
        animator.sleep(0);
    }

    /**
     * Releases the error bitmap and drops the reference; the null check makes repeated calls do
     * nothing.
     */
    public void onDestroy()
    {
        if (errorBmp != null)
        {
            errorBmp.recycle();
            errorBmp = null;
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that built the view, normally the UI
     * thread, where invalidate may be called.
     */
    private class RefreshHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each step adds 10 degrees and schedules the next one 40 ms later until the sweep
            // reaches 160: starting from 10, fifteen steps end about 560 ms after startAnimator.
            if (currentApha < 160)
            {
                currentApha += 10;
                invalidate();
                sleep(40);
            }
        }

        public void sleep(long delayMillis)
        {
            // Dropping pending messages keeps only one chain of steps alive when startAnimator is
            // called again mid-animation.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
}
