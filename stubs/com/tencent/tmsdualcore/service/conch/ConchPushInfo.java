// Stand-in for the King Card dual-SIM SDK (com.tencent.tmsdualcore.service.conch), which no registry
// serves: a cloud command ("conch") pushed by the SDK's server, with its task ids and, when the
// command is withdrawn, its revoke info.
package com.tencent.tmsdualcore.service.conch;

public class ConchPushInfo {

    public long mTaskId;

    public long mTaskSeqno;

    public Conch mConch;

    public Object mRevokeInfo;

    public static class Conch {

        public int type;

        public int code;

        public byte[] data;

        public Extra extra;
    }

    public static class Extra {

        public long id;
    }
}
