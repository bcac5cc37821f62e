package app.ui.input;

import com.google.firebase.encoders.DataEncoder;

/**
 * The CCT backend's settings CallbackDispatcher kind 1 reads: the read timeout and the encoder of
 * the batch (datatransport keeps them private in CctTransportBackend).
 */
public final class CctBackendRequest {
    public final int readTimeout;
    public final DataEncoder encoder;

    public CctBackendRequest(int readTimeout, DataEncoder encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
