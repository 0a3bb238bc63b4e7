/*
 * Each setter writes one named key straight to the "config" key-value store, which DaoFactory
 * opens again on every call. The getters read the same keys with their own defaults. The object
 * holds no state, so every value lives only in the store, and every call depends on AppContext
 * already having a context. The cache keys hold the last King Card check, and clearCache resets
 * them together.
 */
package jalmerex.sdk.internal;

/**
 * The settings the SDK gets from KcConfig and from pushed cloud commands, and the state of its King Card check, kept in its preferences.
 */
public class ConfigStore {
    /**
     * An eagerly created singleton; it has no fields, so sharing it only gives one point of
     * access.
     */
    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    private KeyValueStore store() {
        // AppContext.init must have run first, because the store is opened with its context on
        // every access.
        return DaoFactory.create(AppContext.getContext(), "config");
    }

    public void setNpInterval(int value) {
        store().putInt("npInterval", value);
    }

    public void setKcrInterval(int value) {
        store().putInt("kcrInterval", value);
    }

    public void setClearCtrInterval(int value) {
        store().putInt("clearCtrInterval", value);
    }

    public void setNpRetryCount(int value) {
        store().putInt("npRetryCount", value);
    }

    public void setNprPc(int value) {
        store().putInt("nprPc", value);
    }

    public void setDriInterval(int value) {
        store().putInt("driInterval", value);
    }

    public void setAInterval(long value) {
        store().putLong("aInterval", value);
    }

    public void setKcFtk(boolean value) {
        store().putBoolean("kcFtk", value);
    }

    public void setLevel(int value) {
        store().putInt("level", value);
    }

    public void setEnabled(boolean value) {
        store().putBoolean("enabled", value);
    }

    public void setDelay(long value) {
        store().putLong("delay", value);
    }

    public void setCheckEnabled(boolean value) {
        store().putBoolean("checkEnabled", value);
    }

    public void setModeA(int value) {
        store().putInt("modeA", value);
    }

    public void setModeB(int value) {
        store().putInt("modeB", value);
    }

    public void setCloudConfig(String value) {
        store().putString("cloudConfig", value);
    }

    public void setNote(String value) {
        store().putString("note", value);
    }

    /**
     * getStaleSeconds reads this key back as a number of seconds.
     */
    public void setQueryInterval(long value) {
        store().putLong("queryInterval", value);
    }

    public void setQueryDelay(long value) {
        store().putLong("queryDelay", value);
    }

    public void setQueryTarget(String value) {
        store().putString("queryTarget", value);
    }

    public void setQueryTimeout(long value) {
        store().putLong("queryTimeout", value);
    }

    public void setQueryRetryInterval(long value) {
        store().putLong("queryRetryInterval", value);
    }

    public void setSyncInterval(long value) {
        store().putLong("syncInterval", value);
    }

    public void setSyncKey(String value) {
        store().putString("syncKey", value);
    }

    public void setSyncEnabled(boolean value) {
        store().putBoolean("syncEnabled", value);
    }

    public void setSyncTimeout(long value) {
        store().putLong("syncTimeout", value);
    }

    public void setCacheTime(long value) {
        store().putLong("cacheTime", value);
    }

    /**
     * A cache state of -1 means no check is recorded; clearCache sets it and getCacheState
     * defaults to it.
     */
    public void setCacheState(int value) {
        store().putInt("cacheState", value);
    }

    public void setCacheData(String value) {
        store().putString("cacheData", value);
    }

    public void setCacheExtra(String value) {
        store().putString("cacheExtra", value);
    }

    public void setFlagB(boolean value) {
        store().putBoolean("flagB", value);
    }

    public void setFlagC(boolean value) {
        store().putBoolean("flagC", value);
    }

    public void setFlagD(boolean value) {
        store().putBoolean("flagD", value);
    }

    public void setIdA(long value) {
        store().putLong("idA", value);
    }

    public void setIdB(long value) {
        store().putLong("idB", value);
    }

    public boolean isEnabled() {
        // The default is false, so the switch reads off until setEnabled has stored true.
        return store().getBoolean("enabled", false);
    }

    /**
     * How long a user centre check stays fresh, in seconds: the pushed query interval, one day by
     * default.
     */
    public long getStaleSeconds() {
        // The default of 24 * 60 * 60 = 86400 seconds is used only while no query interval is
        // stored; a stored one is returned unchanged.
        return store().getLong("queryInterval", 24 * 60 * 60L);
    }

    public LoginAccount getCurrentAccount() {
        KeyValueStore store = store();
        // A new LoginAccount is built from three keys on each call. With nothing stored, both
        // phone fields are null and loggedIn is false.
        LoginAccount account = new LoginAccount();
        account.phone = store.getString("accountPhone", null);
        account.encryptedPhone = store.getString("accountEncryptedPhone", null);
        account.loggedIn = store.getBoolean("accountLoggedIn", false);
        return account;
    }

    /**
     * Forgets the last King Card check, so the next one asks again.
     */
    public void clearCache() {
        // Time 0 and state -1 mark the check as never done; data and extra are passed as null.
        setCacheTime(0L);
        setCacheState(-1);
        setCacheData(null);
        setCacheExtra(null);
    }

    public int getCacheState() {
        // Returns -1 when no check has been recorded or after clearCache.
        return store().getInt("cacheState", -1);
    }
}
