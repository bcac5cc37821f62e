package app.ui.input;

import java.net.URL;

/**
 * The CCT endpoint's answer as CallbackDispatcher kind 1 returns it: the HTTP code, the redirect
 * URL (301, 302, 307) and the wait the server asks for before the next upload.
 */
public final class BackendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public BackendResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
