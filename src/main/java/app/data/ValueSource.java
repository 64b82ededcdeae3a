/*
 * Declares a string value that callers can observe as a stream, read at once or reset.
 */
package app.data;

import io.reactivex.Observable;

public interface ValueSource
{

	Observable<String> observeValue();

	String getValue();

	void reset();

}
