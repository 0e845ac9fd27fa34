package co.belrabex.hypersnapsdk.helpers;

import android.animation.Animator;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieComposition;

import java.io.IOException;

public final class AnimationHelper {

    /** Where in the animation playing begins. */
    public enum Position {
        START
    }

    private AnimationHelper() {
    }

    /**
     * Loads the Lottie JSON asset into the view and plays it in a loop. The asset is read here as
     * JSON, since this Lottie takes any ".lottie" name for a zip archive.
     */
    public static void play(LottieAnimationView view, String asset, Position position, Animator.AnimatorListener listener) {
        LottieResult<LottieComposition> result;
        try {
            result = LottieCompositionFactory.fromJsonInputStreamSync(view.getContext().getAssets().open(asset), asset);
        } catch (IOException e) {
            Log.e("AnimationHelper", "No animation " + asset, e);
            return;
        }
        if (result.getValue() == null) {
            Log.e("AnimationHelper", "Bad animation " + asset, result.getException());
            return;
        }
        view.setComposition(result.getValue());
        view.setRepeatCount(LottieDrawable.INFINITE);
        if (position == Position.START) view.setProgress(0f);
        if (listener != null) view.addAnimatorListener(listener);
        view.playAnimation();
    }
}
