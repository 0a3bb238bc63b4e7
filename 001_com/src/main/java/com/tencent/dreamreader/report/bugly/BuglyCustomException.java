/*
 * An unchecked exception whose message is either a given string or the text of a
 * PropertiesSafeWrapper.
 */
package com.tencent.dreamreader.report.bugly;

import com.tencent.news.push.utils.PropertiesSafeWrapper;

public class BuglyCustomException extends RuntimeException {
    public BuglyCustomException(String message) {
        super(message);
    }

    public BuglyCustomException(PropertiesSafeWrapper propertiesWrapper) {
        // A null wrapper gives an empty message instead of failing.
        super(propertiesWrapper == null ? "" : propertiesWrapper.toString());
    }

    public BuglyCustomException() {
    }
}
