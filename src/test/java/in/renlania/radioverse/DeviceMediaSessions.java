/*
 * Shadows MediaSession and MediaController through one static map keyed by session token. A
 * session's setMetadata stores its metadata there, and a controller's getMetadata reads the entry
 * for its own token.
 */
package in.renlania.radioverse;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's media session service, for what Robolectric does not relay: the metadata that a
 * session sets is what a controller of that session reads.
 */
public class DeviceMediaSessions {
    private static final Map<MediaSession.Token, MediaMetadata> METADATA = new HashMap<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // Keyed by the token, so any controller built from this session finds the metadata. A
            // later call replaces the entry.
            METADATA.put(session.getSessionToken(), metadata);
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            // Returns null when the session has set no metadata yet.
            return METADATA.get(controller.getSessionToken());
        }
    }
}
