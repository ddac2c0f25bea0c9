/*
 * Static helpers build a CancellationException that carries a cause, set through initCause because
 * the constructor used takes only a message.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class CancellationExceptionKt {
    @SinceKotlin(version = "1.4")
    @InlineOnly
    public static final CancellationException withMessageAndCause(String message, Throwable cause) {
        CancellationException exception = new CancellationException(message);
        exception.initCause(cause);
        return exception;
    }

    @SinceKotlin(version = "1.4")
    @InlineOnly
    public static final CancellationException fromCause(Throwable cause) {
        // A null cause yields a null message and no cause; otherwise the message is the cause's
        // toString.
        CancellationException exception = new CancellationException(cause == null ? null : cause.toString());
        exception.initCause(cause);
        return exception;
    }

    @SinceKotlin(version = "1.4")
    public static void noOp() {
    }
}
