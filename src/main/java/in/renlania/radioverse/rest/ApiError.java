/*
 * Turns a failed API call into an ApiError whose message is a short label chosen by the exception
 * type: socket timeout, ServerErrorException (HTTP 500 from the directory client), unknown host,
 * or anything else.
 */
package in.renlania.radioverse.rest;

import androidx.annotation.NonNull;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ApiError {

    private final String message;

    private ApiError(String message, String responseString) {
        this.message = message;
    }

    @NonNull
    public static ApiError fromThrowable(Throwable t) {
        String causeMessage = null;
        if (t instanceof SocketTimeoutException) {
            if (t.getCause() != null) {
                causeMessage = t.getCause().getMessage();
            }
            return new ApiError("Socket Timeout", causeMessage == null ? "Connection timed out" : causeMessage);
        } else if (t instanceof ServerErrorException) {
            if (t.getCause() != null) {
                causeMessage = t.getCause().getMessage();
            }
            return new ApiError("Internal Server Error", causeMessage == null ? "Internal Server Error" : causeMessage);
        } else if (t instanceof UnknownHostException) {
            if (t.getCause() != null) {
                causeMessage = t.getCause().getMessage();
            }
            return new ApiError("Unknown Host", causeMessage == null ? "Unknown Host" : causeMessage);
        } else {
            return new ApiError("Unknown Exception", t.getMessage());
        }
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
