package encoding;

import java.io.IOException;

import com.google.firebase.encoders.ValueEncoderContext;

public final class ValueEncoder implements com.google.firebase.encoders.ValueEncoder {
  public final int kind;

  public ValueEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void encode(Object obj, Object obj2) throws IOException {
    switch (this.kind) {
      case 0:
        ((ValueEncoderContext) obj2).add((String) obj);
        return;
      default:
        ((ValueEncoderContext) obj2).add(((Boolean) obj).booleanValue());
    }
  }
}
