package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's BinaryMessenger, the link to the Dart side. It keeps each channel's
 * handler, lets the Dart side send a call and read the reply, and hands each call made from Java
 * to the Dart side's listener. No codec: values pass as they are.
 */
public class BinaryMessenger {
    /** What send returns when the handler answers notImplemented. */
    public static final String NOT_IMPLEMENTED = "notImplemented";

    /** The Dart side's end of the channels. */
    public interface DartListener {
        void onCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartListener dart;

    public void setDartListener(DartListener dart) {
        this.dart = dart;
    }

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void toDart(String channel, MethodCall call) {
        if (dart != null) {
            dart.onCall(channel, call);
        }
    }

    /** Sends a call from the Dart side; returns the handler's reply, or null while it gives none. */
    public Object send(String channel, MethodCall call) {
        final Object[] reply = new Object[1];
        // A channel with no handler throws here; Flutter instead answers with an empty reply.
        handlers.get(channel).onMethodCall(call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        return reply[0];
    }
}
