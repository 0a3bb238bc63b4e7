package jalmerex.sdk.internal;

import java.util.ArrayList;

/**
 * The parameters of a pushed cloud command: a list of texts whose meaning is given by position.
 */
public class ConchParams {

    public ArrayList<String> list;
}
