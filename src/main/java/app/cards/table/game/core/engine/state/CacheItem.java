/*
 * Wraps a HashMap as a string key-value store: get returns null for a missing key, and put
 * overwrites any earlier value under the same key.
 */
package app.cards.table.game.core.engine.state;

import java.util.HashMap;

/**
 * In-memory string store behind the app-info key cache.
 */
public class CacheItem {
    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
