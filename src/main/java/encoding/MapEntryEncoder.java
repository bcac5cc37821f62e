/*
 * ObjectEncoder chosen by kind. Kind 1 writes a Map.Entry as two fields, key with protobuf tag 1
 * and value with tag 2. Every other kind throws EncodingException naming the value's class.
 * JsonValueWriter takes an instance as its fallback for classes with no registered encoder.
 */
package encoding;

import java.io.IOException;
import java.util.Map;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

public final class MapEntryEncoder implements ObjectEncoder {
  public final int kind;

  public MapEntryEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void encode(Object value, Object context) throws IOException {
    switch (this.kind) {
      case 0: {
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        throw new EncodingException(
            "Couldn't find encoder for type " + value.getClass().getCanonicalName()
        );
      }
      case 1: {
        // This cast expects kind 1 to receive only Map.Entry values; any other object throws
        // ClassCastException here.
        Map.Entry entry = (Map.Entry) value;
        ObjectEncoderContext dataEncoderContext = (ObjectEncoderContext) context;
        // ProtobufDataEncoderContext's MAP_KEY_DESC (tag 1) and MAP_VALUE_DESC (tag 2).
        dataEncoderContext.add(FieldDescriptor.builder("key").withProperty(AtProtobuf.builder().tag(1).build()).build(), entry.getKey());
        dataEncoderContext.add(FieldDescriptor.builder("value").withProperty(AtProtobuf.builder().tag(2).build()).build(), entry.getValue());
        return;
      }
      default: {
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        throw new EncodingException(
            "Couldn't find encoder for type " + value.getClass().getCanonicalName()
        );
      }
    }
  }
}
