/*
 * A Handler subclass that only passes its looper, and optionally a message callback, to the
 * Android Handler constructors.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

import android.os.Handler.Callback;

public class CallbackHandler extends Handler
{

	public CallbackHandler(Looper looper)
	{
		super(looper);
	}

	public CallbackHandler(Looper looper, Callback callback)
	{
		super(looper, callback);
	}

}
