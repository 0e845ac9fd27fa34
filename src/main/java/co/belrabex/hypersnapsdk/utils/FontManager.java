package co.belrabex.hypersnapsdk.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Text styles of the capture screens: bold for titles and buttons, regular for the rest. */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void applyTitleStyle(TextView view) {
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void applyDescriptionStyle(TextView view) {
        view.setTypeface(Typeface.DEFAULT);
    }

    public void applyButtonStyle(TextView view) {
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void applySubTextStyle(TextView view) {
        view.setTypeface(Typeface.DEFAULT);
    }

    public void applySkipStyle(TextView view) {
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
