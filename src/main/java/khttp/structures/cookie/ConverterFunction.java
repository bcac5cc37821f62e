/*
 * One Kotlin Function1 class acts as five single-argument converters, chosen by the kind set at
 * construction, and each public constant holds one kind from 0 to 4. Kinds 0 and 1 render a map
 * entry or a Cookie as key=value text. Kind 2 returns a string after a null check. Kinds 3 and 4
 * keep a Packet only when it is a TextPacket or a BinaryPacket, giving null otherwise.
 */
package khttp.structures.cookie;

import kotlin.jvm.functions.Function1;

import java.util.Map;

import kotlin.jvm.internal.Lambda;

import packets.TextPacket;
import packets.BinaryPacket;

import protocol.Packet;

import kotlin.jvm.internal.Intrinsics;

public final class ConverterFunction
        extends Lambda implements Function1  {
    public final static ConverterFunction ENTRY_FORMATTER =
            new ConverterFunction(0);
    public final static ConverterFunction COOKIE_FORMATTER =
            new ConverterFunction(1);
    public final static ConverterFunction LINE_IDENTITY =
            new ConverterFunction(2);
    public final static ConverterFunction AS_TEXT_PACKET =
            new ConverterFunction(3);
    public final static ConverterFunction AS_BINARY_PACKET =
            new ConverterFunction(4);

    @Override
    public final Object invoke(Object input) {
        switch (kind) {
            // Because of the cast, Java picks the private Map.Entry overload rather than
            // invoke(Object), so this does not recurse; a non-Entry input throws
            // ClassCastException.
            case 0:return ENTRY_FORMATTER.invoke((Map.Entry) input);
            case 1:return COOKIE_FORMATTER.invoke((Cookie) input);
            case 2: {
                String line = (String) input;
                // A null line throws here, with the parameter name line in the message.
                Intrinsics.checkNotNullParameter(line,"line");
                return line;
            }
            case 3: {
                Packet packet;
                packet = (Packet)input;
                // A null input, or a Packet of another subtype, fails instanceof and yields null;
                // an input that is not a Packet throws ClassCastException at the cast.
                if (packet instanceof TextPacket ) {
                    return packet;
                }
                return null;
            }

            case 4: {
                Packet packet;
                packet = (Packet)input;
                if (packet instanceof BinaryPacket) {
                    return packet;
                }
                return null;
            }
            default:

                // The cast still runs, so an input that is not a Throwable throws; any other input
                // yields null.
                Throwable throwable = (Throwable)input;
                return null;
        }
    }

    private final String invoke(Map.Entry entry) {
        Intrinsics.checkNotNullParameter(entry, "it");
        // For example ("a", 1) gives "a=1" and ("a", null) gives "a"; the key is cast to String
        // only when the value is non-null.
        if (entry.getValue() != null) {
            return (String) entry.getKey() + "=" + entry.getValue();
        }
        return String.valueOf(entry.getKey());
    } 
    public final  int kind;

    public ConverterFunction(int kind) {
        // The 1 passed up is the function's arity.
        super(1);
        this.kind = kind;
    }

    /**
     * For example key "id" and value 7 give "id=7"; attributes are left out.
     */
    private final String invoke(Cookie it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.key + "=" + it.value;
    }


}
