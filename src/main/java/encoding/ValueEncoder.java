package encoding;

import java.io.IOException;

import q4.f_2;
import q4.g_2;

public final class ValueEncoder implements f_2 {
  public final int kind;

  public ValueEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void a(Object obj, Object obj2) throws IOException {
    switch (this.kind) {
      case 0:
        ((g_2) obj2).a((String) obj);
        return;
      default:
        ((g_2) obj2).b(((Boolean) obj).booleanValue());
    }
  }
}
