/*
 * IOException that the directory client's interceptor throws for HTTP status 500.
 */
package in.renlania.radioverse.rest;

import java.io.IOException;

public final class ServerErrorException extends IOException {
    public ServerErrorException() {
    }
}
