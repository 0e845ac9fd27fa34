package views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/** The scan line: it moves down and up over mHeight pixels from where it is placed. */
public class ScanOverlayView extends AppCompatImageView {

    private int mHeight;
    private ObjectAnimator animator;

    public ScanOverlayView(Context context, int height) {
        super(context);
        mHeight = height;
    }

    public void setmHeight(int height) {
        mHeight = height;
    }

    /** Restarts the movement over the current height; none when that height leaves no room. */
    public void refresh() {
        if (animator != null) animator.cancel();
        setTranslationY(0);
        int travel = mHeight - getLayoutParams().height;
        if (travel <= 0) return;
        animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, travel);
        animator.setDuration(1500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
