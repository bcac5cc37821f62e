package app.ui.input;

import java.net.URL;

/**
 * What CallbackDispatcher kind 1 posts to the datatransport CCT endpoint: the URL, the batch to
 * encode and the optional API key. datatransport keeps its own holder (CctTransportBackend's
 * HttpRequest) package-private.
 */
public final class BackendRequest {
    public final URL url;
    public final Object payload;
    public final String apiKey;

    public BackendRequest(URL url, Object payload, String apiKey) {
        this.url = url;
        this.payload = payload;
        this.apiKey = apiKey;
    }
}
