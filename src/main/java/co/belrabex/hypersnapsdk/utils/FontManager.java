package co.belrabex.hypersnapsdk.utils;

import android.widget.TextView;

import g2.UiColorConfig;
import hypersnap.FontManagerKt;

/**
 * Text styles of the capture screens, from the workflow's UI configuration (see
 * {@link hypersnap.FontManager}): title and description colours and fonts, and the button font
 * for buttons and the other texts.
 */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void applyTitleStyle(TextView view) {
        FontManagerKt.fontManager().styleTitle(view);
    }

    public void applyDescriptionStyle(TextView view) {
        FontManagerKt.fontManager().styleDescription(view);
    }

    public void applyButtonStyle(TextView view) {
        applyButtonFont(view);
    }

    public void applySubTextStyle(TextView view) {
        UiColorConfig config = FontManagerKt.fontManager().getUiConfig();
        FontManagerKt.fontManager().applyFont(view, config.getFont().getDescriptionTextFont(),
                config.getFontWeight().getDescriptionTextWeight());
    }

    public void applySkipStyle(TextView view) {
        applyButtonFont(view);
    }

    private void applyButtonFont(TextView view) {
        UiColorConfig config = FontManagerKt.fontManager().getUiConfig();
        FontManagerKt.fontManager().applyFont(view, config.getFont().getPrimaryButtonTextFont(),
                config.getFontWeight().getPrimaryButtonTextWeight());
    }
}
