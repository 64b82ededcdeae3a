/*
 * Fills request parameters with the stored user id and one caller-given value, under keys the
 * caller chooses.
 */
package query;

import com.jaldevex.gwnu.data.PrefEditor;

import net.RequestParams;

/**
 * Puts the signed-in user's id under userKey and value under valueKey.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    public static void putUserIdAndValue(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        // The id is read from prefs at call time, and it is added before the value.
        params.addParam(userKey, prefs.getUserId());
        params.addParam(valueKey, value);
    }
}
