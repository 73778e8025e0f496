/*
 * IOException that the directory client's interceptor throws for HTTP status 404.
 */
package in.renlania.radioverse.rest;

import java.io.IOException;

public final class NotFoundException extends IOException {
    public NotFoundException() {
    }
}
