/*
 * Holds a cookie's key, value and attribute map in final fields, and builds equals, hashCode and
 * toString from all three, in the style of a Kotlin data class. The constructor rejects null for
 * each argument, so the null branches in hashCode do not trip for instances built through it.
 */
package khttp.structures.cookie;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Cookie {
    public final Map attributes;
    public final String 	key;
    public final Object   value;

    public Cookie(String key, Object value, Map attributes) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(attributes, "attributes");
        this.key = key;
        this.value = value;
        this.attributes = attributes;
    }

    @Override
    public final String toString() {
        // Attributes are printed through the map's own toString.
        return "Cookie(key=" + this.key + ", value=" + this.value + ", attributes=" + this.attributes + ")";
    }

    @Override
    public final int hashCode() {
        String key = this.key;
        // The result is 31 * (31 * hash(key) + hash(value)) + hash(attributes), so equal cookies
        // give equal hashes as equals requires.
        int result = key != null ? key.hashCode() : 0;
        Object value = this.value;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        Map attributes = this.attributes;
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        // The same reference is equal at once; otherwise the other object must be a Cookie whose
        // three fields match by areEqual, so two distinct maps with the same entries compare
        // equal.
        if (this != o) {
            if (o instanceof Cookie) {
                Cookie other = (Cookie)o;
                if (Intrinsics.areEqual(this.key, other.key) && Intrinsics.areEqual(this.value, other.value) && Intrinsics.areEqual(this.attributes, other.attributes)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
