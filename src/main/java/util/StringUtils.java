/*
 * String helpers that strip one pair of surrounding double quotes or capitalize a word with
 * Locale.ROOT rules, passing null and empty input through unchanged.
 */
package util;

import java.nio.charset.Charset;
import java.util.Locale;

public abstract class StringUtils {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  public static String unquote(String str) {
    // Requiring a length above 1 stops a lone quote from counting as both ends: "\"ab\"" becomes
    // ab, while "\"" is returned as is.
    if ((str != null) && str.length() > 1 && str.startsWith("\"") && str.endsWith("\"")) {
      return str.substring(1, str.length() - 1);
    }
    return str;
  }

  public static String capitalize(String str) {
    if ((str != null) && !str.isEmpty()) {
      str = str.substring(0, 1).toUpperCase(Locale.ROOT) + str.substring(1).toLowerCase(Locale.ROOT);
    }
    return str;
  }
}
