// Stand-in for the OMG-ID SDK, which no registry serves: the init result callback, known to its
// callers only by the short name b_2 (result code, omg id, biz id).
package com.tencent.omgid;

public interface b_2 {

    void ʻ(int errorCode, String omgId, String omgBizId);
}
