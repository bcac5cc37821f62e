/*
 * Writes objects as JSON through Android's JsonWriter, choosing a form for each value by its type.
 * Numbers, strings and booleans are written directly, arrays and collections become JSON arrays,
 * byte arrays become Base64 text and maps become objects. Other classes go through a registered
 * object or value encoder, or are written by enum name, or pass to the fallback encoder.
 * encodeField writes a field name and then recurses into encodeValue, so nested objects share this
 * one writer. checkActive throws IllegalStateException whenever active is false.
 */
package encoding;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

/**
 * A simplified copy of firebase-encoders-json's JsonValueObjectEncoderContext; the library's own
 * class does the real work (JsonDataEncoderBuilder.build()). Abstract: the context methods it
 * never had are left to the library.
 */
public abstract class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
  /**
   * Keyed by exact class: lookup uses obj.getClass(), so a subclass does not match its parent's
   * registered encoder.
   */
  public final Map objectEncoders;
  /**
   * When true, encodeField skips a null value entirely, writing neither its name nor a null
   * literal.
   */
  public final boolean ignoreNullValues;
  public final ObjectEncoder fallbackEncoder;
  public final Map valueEncoders;
  public boolean active;
  public final JsonWriter writer;

  public JsonValueWriter(
      BufferedWriter writer,
      HashMap objectEncoders,
      HashMap valueEncoders,
      MapEntryEncoder fallbackEncoder,
      boolean ignoreNullValues) {
    this.active = true;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNullValues = ignoreNullValues;
    this.writer = new JsonWriter(writer);
  }

  public final void checkActive() {
    if (!active) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore."
      );
    }
  }

  @Override
  public final ValueEncoderContext add(String string) throws IOException {
    checkActive();
    writer.value(string);
    return this;
  }

  @Override
  public final ValueEncoderContext add(boolean value) throws IOException {
    checkActive();
    writer.value(value);
    return this;
  }

  /**
   * Returns before touching the writer when nulls are ignored, so no name is left without a value;
   * otherwise a null gets its name followed by a null literal.
   */
  public final JsonValueWriter encodeField(Object value, String name) throws IOException {
    if (ignoreNullValues && (value == null)) {
      return this;
    }
    checkActive();
    writer.name(name);
    if (value == null) {
      writer.nullValue();
      return this;
    }
    return encodeValue(value);
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
    return encodeField(obj, fieldDescriptor.getName());
  }

  /**
   * Branch order matters: Number is tested before arrays, byte[] is split off from the general
   * array loop, and object encoders are tried before value encoders, enums and the fallback. For
   * example, a String matches none of the earlier type checks, so it needs a value encoder
   * registered for String; an enum with no encoder is written as its name.
   */
  public final JsonValueWriter encodeValue(Object obj) throws IOException {
    if (obj == null) {
      writer.nullValue();
    } else if (obj instanceof Number) {
      writer.value((Number) obj);
    } else if (obj.getClass().isArray()) {
      if (!(obj instanceof byte[])) {
        writer.beginArray();
        if (obj instanceof int[]) {
          int[] intValues = (int[]) obj;
          int length = intValues.length;
          int i = 0;
          while (i < length) {
            writer.value(intValues[i]);
            i++;
          }
        } else if (obj instanceof long[]) {
          long[] longValues = (long[]) obj;
          int length = longValues.length;
          int i = 0;
          while (i < length) {
            long value = longValues[i];
            checkActive();
            writer.value(value);
            i++;
          }
        } else if (obj instanceof double[]) {
          double[] doubleValues = (double[]) obj;
          int length = doubleValues.length;
          int i = 0;
          while (i < length) {
            writer.value(doubleValues[i]);
            i++;
          }
        } else if (obj instanceof boolean[]) {
          boolean[] booleanValues = (boolean[]) obj;
          int length = booleanValues.length;
          int i = 0;
          while (i < length) {
            writer.value(booleanValues[i]);
            i++;
          }
        } else if (obj instanceof Number[]) {
          Number[] numbers = (Number[]) obj;
          int length = numbers.length;
          int i = 0;
          while (i < length) {
            encodeValue(numbers[i]);
            i++;
          }
        } else {
          // Any other reference array, String[] included, is written element by element through
          // encodeValue, so nested arrays produce nested JSON arrays.
          Object[] objects = (Object[]) obj;
          int length = objects.length;
          int i = 0;
          while (i < length) {
            encodeValue(objects[i]);
            i++;
          }
        }
        writer.endArray();
      } else {
        byte[] bytes = (byte[]) obj;
        checkActive();
        // NO_WRAP keeps the Base64 text on one line with no inserted newlines.
        writer.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
      }
    } else if (obj instanceof Collection) {
      Collection<Object> collection = (Collection<Object>) obj;
      writer.beginArray();
      for (Object o : collection) {
        encodeValue(o);
      }
      writer.endArray();
    } else if (obj instanceof Map) {
      Map map = (Map) obj;
      writer.beginObject();
      // Each entry becomes a field named by its key; a non-String key fails the cast and is
      // reported as EncodingException naming the key and its class.
      for (Map.Entry entry : ((Map<?, ?>) map).entrySet()) {
        Object key = entry.getKey();
        try {
          encodeField(entry.getValue(), (String) key);
        }
        catch (ClassCastException cce) {
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of type %s instead.",
                  key,
                  key.getClass()
              ),
              cce
          );
        }
      }
      writer.endObject();
      return this;
    } else {
      Class<?> clazz = obj.getClass();
      ObjectEncoder objectEncoder = (ObjectEncoder) objectEncoders.get(clazz);
      if (objectEncoder != null) {
        // An object encoder adds fields to this context, so the braces are written here around its
        // call; a value encoder writes a single value and gets no braces.
        writer.beginObject();
        objectEncoder.encode(obj, this);
        writer.endObject();
      } else {
        ValueEncoder valueEncoder = (ValueEncoder) valueEncoders.get(clazz);
        if (valueEncoder != null) {
          valueEncoder.encode(obj, this);
        } else if (obj instanceof Enum) {
          String name = ((Enum) obj).name();
          checkActive();
          writer.value(name);
        } else {
          writer.beginObject();
          fallbackEncoder.encode(obj, this);
          writer.endObject();
        }
      }
    }
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, long value) throws IOException {
    String name = fieldDescriptor.getName();
    checkActive();
    writer.name(name);
    checkActive();
    writer.value(value);
    return this;
  }
}
