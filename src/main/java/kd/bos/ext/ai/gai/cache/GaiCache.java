/*
 * Wraps one shared distributed cache region, ai_gai_cache, for the generated-AI module. Values are
 * stored with a fixed timeout, and keys are built by prefixing gai_, so task results live under
 * gai_openAPI_<taskId>_<seqNo> and counters under gai_count_<value>.
 */
package kd.bos.ext.ai.gai.cache;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

public class GaiCache {

    private GaiCache() {
    }

    private static final int TIME_OUT_MAX = 60 * 10;

    private static DistributeSessionlessCache gaiCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("ai_gai_cache");

    private static final String CACHE_PRE = "gai_";
    public static final String CHAT_TASK_OPEN_API_PRE = "openAPI_";
    private static final String COUNT_PRE = "count_";

    public static DistributeSessionlessCache getGaiCache() {
        synchronized (GaiCache.class) {
            // Recreates the region only when the eagerly set field is null.
            if (gaiCache == null) {
                gaiCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("ai_gai_cache");
                return gaiCache;
            }
        }
        return gaiCache;
    }

    public static void put(String key, String val) {
        getGaiCache().put(key, val, TIME_OUT_MAX);
    }

    private static String buildCacheKeyPre(String key) {
        return String.format("%s%s", CACHE_PRE, key);
    }

    public static String buildOpenApiKey(String taskId, long seqNo) {
        // For example, taskId abc and seqNo 3 give gai_openAPI_abc_3.
        return buildCacheKeyPre(String.format("%s%s_%s", CHAT_TASK_OPEN_API_PRE, taskId, seqNo));
    }

    public static String buildCounterKey(String val) {
        return buildCacheKeyPre(String.format("%s%s", COUNT_PRE, val));
    }

    /**
     * Takes the raw value and adds the prefix itself, so passing a key from buildCounterKey would
     * prefix it twice.
     */
    public static long counter(String counterKey) {
        return getGaiCache().inc(buildCounterKey(counterKey), TIME_OUT_MAX);
    }

    public static long getCounterVal(String counterKey) {
        // Long.parseLong throws NumberFormatException if the counter is absent or not numeric.
        return Long.parseLong(getGaiCache().get(buildCounterKey(counterKey)));
    }
}
