package query;

import com.jaldevex.gwnu.data.PrefEditor;

import net.RequestParams;

/**
 * Puts the signed-in user's id under userKey and value under valueKey. All eight names do the same
 * thing.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    public static void putIdentity(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        params.addParam(userKey, prefs.getUserId());
        params.addParam(valueKey, value);
    }

    public static void addUserParams(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        putIdentity(prefs, params, userKey, valueKey, value);
    }

    public static void putParams(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        putIdentity(prefs, params, userKey, valueKey, value);
    }

    public static void putUserIdAndValue(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        putIdentity(prefs, params, userKey, valueKey, value);
    }

    public static void putUserAndValue(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        putIdentity(prefs, params, userKey, valueKey, value);
    }

    public static void putSessionParams(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        putIdentity(prefs, params, userKey, valueKey, value);
    }

    public static void putPair(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        putIdentity(prefs, params, userKey, valueKey, value);
    }

    public static void addSessionParams(PrefEditor prefs, RequestParams params, String userKey, String valueKey, String value) {
        putIdentity(prefs, params, userKey, valueKey, value);
    }
}
