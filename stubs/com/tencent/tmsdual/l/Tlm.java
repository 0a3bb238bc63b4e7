// Stand-in for the King Card dual-SIM SDK's licence manager (com.tencent.tmsdual.l.Tlm), which no
// registry serves. The licence it checks and the channel it reads ship inside the vendor's package,
// which is not here: so no licence is found (checkLicence is false) and there is no channel.
package com.tencent.tmsdual.l;

import android.content.Context;

public class Tlm {

    private static Tlm instance;

    public static synchronized Tlm getInstance(Context context) {
        if (instance == null) {
            instance = new Tlm();
        }
        return instance;
    }

    public boolean checkLicence() {
        return false;
    }

    public String getChannel() {
        return null;
    }
}
