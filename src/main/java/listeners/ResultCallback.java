package listeners;

import org.json.JSONObject;

import co.belrabex.hypersnapsdk.objects.SdkResult;

/** Gets a capture screen's outcome: an error, or null and the result JSON. */
public interface ResultCallback {
    void onResult(SdkResult error, JSONObject result);
}
