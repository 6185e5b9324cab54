/*
 * Declares one method that turns a JSON object, together with an ArrayPool, into a CacheSettings
 * value.
 */
package app.cache;

import org.json.JSONException;
import org.json.JSONObject;

import app.runtime2.ArrayPool;

public interface CacheConfigParser {
    CacheSettings parseCacheSettings(ArrayPool pool, JSONObject json) throws JSONException;
}
