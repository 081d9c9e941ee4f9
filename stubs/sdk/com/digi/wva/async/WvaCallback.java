/*
 * Stand-in for the Digi WVA SDK's callback type (the SDK can't be had here): one answer, or the
 * error that stopped it, delivered on the main looper.
 */
package com.digi.wva.async;

public abstract class WvaCallback<T> {
    public abstract void onResponse(Throwable error, T response);
}
