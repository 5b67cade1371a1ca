/*
 * Generic list helpers: in-memory paging with 1-based page numbers, and an element-by-element cast
 * of an untyped ArrayList.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageUtils {

  public static <T> List<T> paginate(List<T> data, int pageNumber, int pageSize) {
    if (pageSize <= 0 || pageNumber <= 0) {
      throw new IllegalArgumentException("invalid page size: " + pageSize);
    }

    // Page numbers start at 1. For example, page 3 with size 10 starts at index 20.
    int fromIndex = (pageNumber - 1) * pageSize;
    // A start that equals the size passes this check, and subList(size, size) returns an empty
    // page. With 25 items, page 3 returns items 20 to 24.
    if (data == null || data.size() < fromIndex) {
      return Collections.emptyList();
    }

    // toIndex exclusive
    return data.subList(fromIndex, Math.min(fromIndex + pageSize, data.size()));
  }

  /**
   * obj must be an ArrayList or null. Null gives an empty list, and an element of the wrong type
   * throws ClassCastException.
   */
  public static <T> ArrayList<T> castList(Object obj, Class<T> clazz) {
    ArrayList<T> result = new ArrayList<T>();
    ArrayList<?> c = (ArrayList<?>) obj;
    if (c != null) {
      for (Object o : c) {
        result.add(clazz.cast(o));
      }
    }
    return result;
  }


}
