/*
 * Draws one focus circle at the last point passed to showAt, coloured by whether focus succeeded;
 * showAt schedules hide, and onDraw paints only while shown.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A focus ring shown for a second where the user tapped; green once focused. */
public class CrossHairView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hide = () -> {
        shown = false;
        invalidate();
    };
    private float x, y;
    private boolean shown;

    public CrossHairView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void showAt(float x, float y, boolean focused) {
        this.x = x;
        this.y = y;
        paint.setColor(focused ? Color.GREEN : Color.WHITE);
        shown = true;
        invalidate();
        // Dropping the pending hide makes each call keep the ring up a full second.
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius 24dp, stroke 2dp, e.g. 48px and 4px at density 2.
        if (shown) canvas.drawCircle(x, y, 24 * getResources().getDisplayMetrics().density, paint);
    }
}
