/*
 * Compiles regex strings on demand and keeps at most maxSize compiled Patterns in an
 * access-ordered LinkedHashMap, dropping the least recently used entry when the limit is passed.
 */
package text.matching;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternCache {

    private LruCache<String, Pattern> cache;

    public PatternCache(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    public Pattern getPattern(String patron) {
        Pattern pattern = cache.get(patron);
        // get and put are synchronized separately, so two threads may both compile the same string
        // on a miss; the later put replaces the earlier entry.
        if (pattern == null) {
            pattern = Pattern.compile(patron);
            cache.put(patron, pattern);
        }
        return pattern;
    }

    private static class LruCache<K, V> {
        private int maxSize;
        private LinkedHashMap<K, V> map;

        public LruCache(int maxSize) {
            this.maxSize = maxSize;
            // The capacity of maxSize*4/3+1 with a load factor of 0.75 holds maxSize entries
            // without rehashing (100 gives 134). The true argument makes get() move the entry to
            // the most recent end.
            this.map = new LinkedHashMap<K, V>(maxSize * 4 / 3 + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    // Runs after each put, and when size reaches maxSize+1 the least recently
                    // accessed entry is removed.
                    return size() > LruCache.this.maxSize;
                }
            };
        }

        public synchronized V get(K key) {
            return map.get(key);
        }

        public synchronized void put(K key, V value) {
            map.put(key, value);
        }
    }
}
