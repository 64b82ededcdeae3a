/*
 * Returns a fresh, empty RequestParams on every call, so no parameters carry over between
 * requests.
 */
package request;

import net.LibraryApi;
import net.RequestParams;

/**
 * Makes the parameters of a library request.
 */
public final class ParamsFactory {

    private ParamsFactory() {
    }

    public static RequestParams newParams(LibraryApi api) {
        return new RequestParams();
    }
}
