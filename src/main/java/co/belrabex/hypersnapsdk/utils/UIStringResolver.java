package co.belrabex.hypersnapsdk.utils;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import co.belrabex.hypersnapsdk.model.CustomUIStrings;

public final class UIStringResolver {

    private UIStringResolver() {
    }

    /** The custom text under prefix + key, else the default, read as HTML; null when neither. */
    public static Spanned resolve(CustomUIStrings strings, String prefix, String key, String defaultText) {
        String text = strings == null ? null : strings.get(prefix + key);
        if (text == null) text = defaultText;
        return text == null ? null : HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
