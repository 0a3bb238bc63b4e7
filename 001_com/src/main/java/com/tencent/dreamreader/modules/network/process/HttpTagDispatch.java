/*
 * Maps a request's tag to a DispatchResult: a tag that is not an HttpTag comes back unhandled,
 * NEWS_REMOTE_CONFIG comes back handled with a null handler, and any other HttpTag throws
 * IllegalArgumentException.
 */
package com.tencent.dreamreader.modules.network.process;

import com.tencent.renews.network.http.model.DispatchResult;
import com.tencent.renews.network.http.request.HttpRequest;

public class HttpTagDispatch {

    public enum HttpTag {
        NEWS_REMOTE_CONFIG(1),
        /**
         * _END_ has no case of its own in handleTag, so a request tagged with it reaches the
         * default branch and throws.
         */
        _END_(Integer.MAX_VALUE);
        
        final int nativeInt;

        private HttpTag(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public int getValue() {
            return this.nativeInt;
        }
    }

    public static DispatchResult handleTag(HttpRequest request, String value) throws Exception {
        DispatchResult result = new DispatchResult();
        // A null tag also fails instanceof and lands here, giving an unhandled result rather than
        // an exception.
        if (!(request.getTag() instanceof HttpTag)) {
            result.handler = null;
            result.handled = false;
        } else {
            result.handled = true;
            switch ((HttpTag) request.getTag()) {
                case NEWS_REMOTE_CONFIG:
                    result.handler = null;
                    break;
                default:
                    result.handled = false;
                    throw new IllegalArgumentException("Unknown HttpTag for request: " + request.getTag());
            }
        }
        return result;
    }
}
