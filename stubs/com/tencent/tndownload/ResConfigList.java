// Stand-in for the resource download SDK (com.tencent.tndownload), which no registry serves: the
// list of resource configs the remote config carries under "resConfigResult".
package com.tencent.tndownload;

import java.io.Serializable;
import java.util.List;

public class ResConfigList implements Serializable {
    public List<ResConfig> list;
}
