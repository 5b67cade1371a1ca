/*
 * String helpers for capitalising words, lowercasing then capitalising text, and doubling single
 * quotes. capitalizeWords does the work for the case helpers, and isDelimiter decides where a word
 * starts.
 */
package app.config;

public class StringUtils {

  /**
   * Null delimiters mean whitespace, while an empty delimiter array returns str unchanged. Only
   * the first letter of each word is changed, so "hola mUNDO" gives "Hola MUNDO".
   */
  public static String capitalizeWords(String str, char... delimiters) {
    int delimLen = (delimiters == null ? -1 : delimiters.length);
    if (str == null || str.length() == 0 || delimLen == 0) {
      return str;
    }
    int strLen = str.length();
    StringBuilder buffer = new StringBuilder(strLen);
    boolean capitalizeNext = true;
    for (int i = 0; i < strLen; i++) {
      char ch = str.charAt(i);

      if (isDelimiter(ch, delimiters)) {
        buffer.append(ch);
        capitalizeNext = true;
      } else if (capitalizeNext) {
        buffer.append(Character.toTitleCase(ch));
        capitalizeNext = false;
      } else {
        buffer.append(ch);
      }
    }
    return buffer.toString();
  }

  public static String toTitleCase(String name) {
    return toLowerTitleCase(name, null);
  }

  /**
   * Lowercases first, so "HOLA MUNDO" gives "Hola Mundo". A null name yields the text "null"
   * because of the string concatenation.
   */
  public static String toLowerTitleCase(String name, char... delimiters) {
    int delimLen = (delimiters == null ? -1 : delimiters.length);
    if (name == null || name.length() == 0 || delimLen == 0) {
      return "" + name;
    }
    String initName = name.toLowerCase();
    return capitalizeWords(initName, delimiters);
  }

  /**
   * Trims and doubles each single quote, so " it's " gives "it''s". Null gives "".
   */
  public static String escapeQuotes(String x) {
    String y = "";
    if (x != null) {
      x = x.trim();
      x = x.replace("'", "''");
      return x;
    } else {
      return y;
    }
  }

  private static boolean isDelimiter(char ch, char[] delimiters) {
    if (delimiters == null) {
      return Character.isWhitespace(ch);
    }
    for (char delimiter : delimiters) {
      if (ch == delimiter) {
        return true;
      }
    }
    return false;
  }
}
