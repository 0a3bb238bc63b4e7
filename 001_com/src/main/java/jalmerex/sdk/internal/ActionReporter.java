package jalmerex.sdk.internal;

/**
 * The action report of this process.
 */
public class ActionReporter implements ActionReport {

    private static final ActionReporter instance = new ActionReporter();

    public static ActionReporter getInstance() {
        return instance;
    }
}
