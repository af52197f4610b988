// Stand-in for the platform's distributed cache: an in-memory map whose entries expire.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

public class DistributeSessionlessCache {
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Long> deadlines = new HashMap<>();

    public synchronized void put(String key, String value, int timeoutSeconds) {
        values.put(key, value);
        deadlines.put(key, System.currentTimeMillis() + timeoutSeconds * 1000L);
    }

    public synchronized String get(String key) {
        Long deadline = deadlines.get(key);
        if (deadline != null && deadline < System.currentTimeMillis()) {
            values.remove(key);
            deadlines.remove(key);
        }
        return values.get(key);
    }

    public synchronized long inc(String key, int timeoutSeconds) {
        String old = get(key);
        long next = old == null ? 1 : Long.parseLong(old) + 1;
        put(key, String.valueOf(next), timeoutSeconds);
        return next;
    }
}
