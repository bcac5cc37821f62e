/*
 * Writes a single JSON value into the given context: a String for kind 0, or a Boolean for any
 * other kind; a value of the wrong type fails the cast.
 */
package encoding;

import java.io.IOException;

import com.google.firebase.encoders.ValueEncoderContext;

public final class ValueEncoder implements com.google.firebase.encoders.ValueEncoder {
  public final int kind;

  public ValueEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void encode(Object value, Object context) throws IOException {
    switch (this.kind) {
      case 0:
        ((ValueEncoderContext) context).add((String) value);
        return;
      default:
        ((ValueEncoderContext) context).add(((Boolean) value).booleanValue());
    }
  }
}
