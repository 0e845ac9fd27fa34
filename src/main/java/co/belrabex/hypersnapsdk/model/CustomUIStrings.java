package co.belrabex.hypersnapsdk.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Texts that replace the screens' default strings, by key (e.g. "qrCapture_title"). */
public class CustomUIStrings implements Serializable {

    private final HashMap<String, String> strings;

    public CustomUIStrings(Map<String, String> strings) {
        this.strings = new HashMap<>(strings);
    }

    public String get(String key) {
        return strings.get(key);
    }
}
