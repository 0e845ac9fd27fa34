package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/** Dims everything outside the scan box (the crop rect, with rounded corners). */
public class ViewfinderView extends View {

    private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public ViewfinderView(Context context) {
        super(context);
        mask.setColor(0x99000000);
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /** cornerRatio: the corner radius as a share of the box's shorter side. */
    public void setCropRect(RectF rect, float cornerRatio) {
        float radius = cornerRatio * Math.min(rect.width(), rect.height());
        outside.reset();
        outside.addRoundRect(rect, radius, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(outside, mask);
    }
}
