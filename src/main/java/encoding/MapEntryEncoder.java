package encoding;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import q4.b_2;
import q4.d_2;
import q4.e_2;
import t4.f_2;

public final class MapEntryEncoder implements d_2 {
  public final int kind;

  public MapEntryEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void a(Object obj, Object obj2) throws IOException {
    switch (this.kind) {
      case 0: {
        e_2 objectEncoderContext = (e_2) obj2;
        throw new b_2(
            "Couldn't find encoder for type " + obj.getClass().getCanonicalName()
        );
      }
      case 1: {
        Map.Entry entry = (Map.Entry) obj;
        e_2 dataEncoderContext = (e_2) obj2;
        Charset charset = f_2.f;
        dataEncoderContext.c(f_2.g, entry.getKey());
        dataEncoderContext.c(f_2.h, entry.getValue());
        return;
      }
      default: {
        e_2 objectEncoderContext = (e_2) obj2;
        throw new b_2(
            "Couldn't find encoder for type " + obj.getClass().getCanonicalName()
        );
      }
    }
  }
}
