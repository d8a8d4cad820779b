/*
 * Handler bound to a given Looper, with an optional Callback; its dispatchMessage is final, so
 * subclasses cannot change how messages are dispatched.
 */
package app.suppression;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler whose message dispatch cannot be overridden by subclasses.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    public CallbackHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Delegates unchanged, so the message's own callback still runs first, then the Handler
        // Callback, then handleMessage.
        super.dispatchMessage(msg);
    }
}
