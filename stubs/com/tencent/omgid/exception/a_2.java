// Stand-in for the OMG-ID SDK, which no registry serves: the listener told of illegal parameters,
// known to its callers only by the short name a_2.
package com.tencent.omgid.exception;

public interface a_2 {

    void ʻ(IllegalParamException e);
}
