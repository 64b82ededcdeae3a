package handler;

import android.os.Handler;
import android.os.Looper;

import callback.HandlerCallback;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, HandlerCallback callback) {
        super(looper, callback);
    }
}
