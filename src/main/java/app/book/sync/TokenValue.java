package app.book.sync;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

/**
 * Equality looks only at api, and hashCode hashes that same single field, so the two stay
 * consistent.
 */
public final class TokenValue implements Api.ApiOptions.Optional {
    public static final TokenValue EMPTY = new TokenValue(null);
    public final String api;

    public TokenValue(String api) {
        this.api = api;
    }
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TokenValue)) {
            return false;
        }
        return Objects.equal(this.api, ((TokenValue)obj).api);
    }
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.api});
    }
}
