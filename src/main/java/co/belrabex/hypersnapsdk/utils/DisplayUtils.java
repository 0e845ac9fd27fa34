/*
 * Converts dp to pixels with the context's density and gives the screen width in pixels.
 */
package co.belrabex.hypersnapsdk.utils;

import android.content.Context;
import android.content.res.Resources;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // At density 2.75, 10 dp gives 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
