/*
 * Scratch-off view: the cover is an off-screen bitmap filled grey and copied to the screen in
 * onDraw, and touch strokes erase it with a CLEAR-mode paint. Alongside the pixels, a boolean grid
 * records which cells a touch point came near; that grid alone gives the reported share. Each size
 * change recreates the bitmap and resets both the cover and the grid through clearCanvas.
 */
package milalia.aur.android.Class;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * A grey cover over the prize that the finger scratches away. When a stroke ends it tells its
 * OnScratchListener the share of the card scratched so far, from 0 to 1, counted on a grid of
 * GRID x GRID cells.
 */
public class ScratchCard extends View {

    private static final int GRID = 20;
    /**
     * Stroke width in pixels, also the radius for marking grid cells around a touch point.
     */
    private static final float BRUSH = 40f;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Indexed [row][column]; a cell counts once however often it is scratched.
     */
    private final boolean[][] scratched = new boolean[GRID][GRID];
    private Bitmap cover;
    private Canvas coverCanvas;
    private OnScratchListener onScratchListener;

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visibilityPercent);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR turns drawn pixels transparent on the cover bitmap, showing whatever lies behind
        // the view.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(BRUSH);
    }

    public void setOnScratchListener(OnScratchListener onScratchListener) {
        this.onScratchListener = onScratchListener;
    }

    /**
     * Puts the whole cover back.
     */
    public void clearCanvas() {
        for (boolean[] row : scratched) {
            Arrays.fill(row, false);
        }
        path.reset();
        if (coverCanvas != null) {
            // Before the first size change there is no canvas yet; onSizeChanged calls this again
            // once it exists.
            coverCanvas.drawColor(Color.GRAY);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At least 1 x 1, since createBitmap rejects a zero width or height.
        cover = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        clearCanvas();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The path grows through the whole stroke and is drawn again on each move; drawing
                // segments again only clears pixels already clear.
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (onScratchListener != null) {
                    // The share is reported only when the finger lifts, not while it moves.
                    onScratchListener.onScratch(this, scratchedShare());
                }
                return true;
            default:
                // Other actions, such as cancel, neither draw nor report.
                return true;
        }
        // Cells are marked around each touch point, not along the line between points.
        scratch(x, y);
        if (coverCanvas != null) {
            coverCanvas.drawPath(path, erasePaint);
        }
        invalidate();
        return true;
    }

    /**
     * Marks every cell within the brush around (x, y).
     */
    private void scratch(float x, float y) {
        float cellWidth = (float) getWidth() / GRID, cellHeight = (float) getHeight() / GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                // Distance from the cell's centre to the touch point; on a 400 px wide card cells
                // are 20 px, so column 0's centre is at x = 10.
                float dx = (column + 0.5f) * cellWidth - x, dy = (row + 0.5f) * cellHeight - y;
                if (dx * dx + dy * dy <= BRUSH * BRUSH) {
                    scratched[row][column] = true;
                }
            }
        }
    }

    private float scratchedShare() {
        int count = 0;
        for (boolean[] row : scratched) {
            for (boolean cell : row) {
                if (cell) {
                    count++;
                }
            }
        }
        // Example: 100 of the 400 cells marked gives 0.25.
        return (float) count / (GRID * GRID);
    }
}
