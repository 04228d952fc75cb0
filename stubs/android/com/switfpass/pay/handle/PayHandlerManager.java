/*
 * Stand-in for the SwiftPass pay SDK's handler registry (not served by any registry; a billing
 * stand-in): PayPlugin answers through the handler registered under PAY_RESULT.
 */
package com.switfpass.pay.handle;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PayHandlerManager {

    /** The id pay results are sent under. */
    public static final int PAY_RESULT = 9;

    private static final Map<Integer, Handler> HANDLERS = new HashMap<>();

    public static synchronized void registerHandler(int id, Handler handler) {
        HANDLERS.put(id, handler);
    }

    public static synchronized Handler getHandler(int id) {
        return HANDLERS.get(id);
    }
}
