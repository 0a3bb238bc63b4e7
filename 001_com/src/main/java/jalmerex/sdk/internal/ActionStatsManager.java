package jalmerex.sdk.internal;

/**
 * Where the SDK's action statistics are counted.
 */
public interface ActionStatsManager {

    void addStat(int actionId, String value);

    void record(int actionId, String value);
}
