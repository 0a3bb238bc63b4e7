/*
 * Keeps per-phone values in the "ucdao" key-value store, each under a prefix plus the KeyHasher
 * hash of the phone: l_es for a string, l_pct for a percent and l_es_r_t for a retry time. The
 * store is requested from DaoFactory on every call, and the single instance is created lazily
 * through the holder class.
 */
package jalmerex.sdk.internal;

public class UcCacheStore {
    private UcCacheStore() {
    }

    public static UcCacheStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getString(String phone) {
        KeyValueStore cache = getCache();
        // When the store holds more than 30 keys it is cleared before the read, so that read
        // returns null; for example, 31 keys means everything is cleared.
        if (cache.getAll() != null && cache.getAll().keySet().size() > 30) {
            cache.clear();
        }
        return cache.getString("l_es" + KeyHasher.hash(phone), null);
    }

    public KeyValueStore getCache() {
        return DaoFactory.create(AppContext.getContext(), "ucdao");
    }

    public void setPercent(String phone, long percent) {
        getCache().putLong("l_pct" + KeyHasher.hash(phone), percent);
    }

    public void setString(String phone, String val) {
        getCache().putString("l_es" + KeyHasher.hash(phone), val);
    }

    public long getRetryTime(String phone) {
        return getCache().getLong("l_es_r_t" + KeyHasher.hash(phone), 0L);
    }

    public void setRetryTime(String phone, long time) {
        getCache().putLong("l_es_r_t" + KeyHasher.hash(phone), time);
    }

    public long getPercent(String phone) {
        return getCache().getLong("l_pct" + KeyHasher.hash(phone), 0L);
    }

    private static class SingletonHolder {
        private static final UcCacheStore INSTANCE = new UcCacheStore();
    }
}
