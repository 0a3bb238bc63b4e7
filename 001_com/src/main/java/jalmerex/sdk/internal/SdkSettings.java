/*
 * Persists SDK settings in the preferences file "kc_settings", with one key per setter; each call
 * reopens the store through AppContext's context and writes the value with apply. getLuc is the
 * only value this class reads back.
 */
package jalmerex.sdk.internal;

/**
 * The SDK's switches and texts that pushed cloud commands set, kept in its preferences.
 */
public class SdkSettings {
    /**
     * An eagerly created singleton with no fields of its own; all state lives in the preferences,
     * not in the object.
     */
    private static final SdkSettings instance = new SdkSettings();

    public static SdkSettings getInstance() {
        return instance;
    }

    private KeyValueStore store() {
        // The store is not cached; getSharedPreferences returns the same instance for the same
        // name within a process, so reopening it on each call does not reread the file.
        return DaoFactory.create(AppContext.getContext(), "settings");
    }

    /**
     * The key strings are the stored names: changing one leaves values already saved under the old
     * key unread.
     */
    public void setNpPolicy(int value) {
        store().putInt("npPolicy", value);
    }

    public void setLuc(String value) {
        store().putString("luc", value);
    }

    public void setKcHnSo(boolean value) {
        store().putBoolean("kcHnSo", value);
    }

    public void setKcHnCo(boolean value) {
        store().putBoolean("kcHnCo", value);
    }

    public void setAInterval(long value) {
        store().putLong("aInterval", value);
    }

    public void setIGPs(boolean value) {
        store().putBoolean("iGPs", value);
    }

    public void setICOBP(boolean value) {
        store().putBoolean("iCOBP", value);
    }

    public void setPrimaryText(String value) {
        store().putString("primaryText", value);
    }

    public void setSecondaryText(String value) {
        store().putString("secondaryText", value);
    }

    public void setMncFail(String value) {
        store().putString("mncFail", value);
    }

    public void setMncFailPolicy(int value) {
        store().putInt("mncFailPolicy", value);
    }

    public void setQueryPeriod(long value) {
        store().putLong("queryPeriod", value);
    }

    public void setQueryLimit(int value) {
        store().putInt("queryLimit", value);
    }

    public void setQuerySwitch(boolean value) {
        store().putBoolean("querySwitch", value);
    }

    public void setQueryReportSwitch(boolean value) {
        store().putBoolean("queryReportSwitch", value);
    }

    public void setClearCtrIntervalC(long value) {
        store().putLong("clearCtrIntervalC", value);
    }

    public void setDrEnabled(boolean value) {
        store().putBoolean("drEnabled", value);
    }

    public void setDrSendNow(boolean value) {
        store().putBoolean("drSendNow", value);
    }

    public void setDrSsEnabled(boolean value) {
        store().putBoolean("drSsEnabled", value);
    }

    public void setDriInterval(long value) {
        store().putLong("driInterval", value);
    }

    public void setDrCito(boolean value) {
        store().putBoolean("drCito", value);
    }

    public void setKcRs(long value) {
        store().putLong("kcRs", value);
    }

    public void setKcRc(String value) {
        store().putString("kcRc", value);
    }

    public void setKcFs(long value) {
        store().putLong("kcFs", value);
    }

    public void setKcFc(String value) {
        store().putString("kcFc", value);
    }

    public void setPushTag(String value) {
        store().putString("pushTag", value);
    }

    /**
     * The channel the user centre pages are opened with ("luc"), as a cloud command set it.
     */
    public String getLuc() {
        // Returns null until setLuc stores a value, and again after setLuc(null), since putting
        // null removes the key.
        return store().getString("luc", null);
    }

    /**
     * @param fromCloud whether a cloud command (rather than the app's KcConfig) sets it
     */
    public void setKcCompletedFlag(boolean fromCloud, boolean completed) {
        // Uses two keys, so the cloud value and the app's own value are kept side by side; e.g.
        // setKcCompletedFlag(true, true) writes "kcCompletedFlagCloud" and leaves
        // "kcCompletedFlag" as it was.
        store().putBoolean(fromCloud ? "kcCompletedFlagCloud" : "kcCompletedFlag", completed);
    }
}
