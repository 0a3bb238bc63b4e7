/*
 * A subclass of BuglyCustomException that adds no behaviour; each of its three constructors
 * forwards to the matching parent constructor.
 */
package com.tencent.dreamreader.report.bugly;

import com.tencent.news.push.utils.PropertiesSafeWrapper;

public class BuglyCustomCommentException extends BuglyCustomException {
    public BuglyCustomCommentException(String detailMsg) {
        super(detailMsg);
    }

    public BuglyCustomCommentException(PropertiesSafeWrapper propertiesWrapper) {
        super(propertiesWrapper);
    }

    public BuglyCustomCommentException() {
    }
}
