/* Stand-in for the Kookong IR SDK's com.kookong.app.data.IrData: one remote's carrier frequency and key codes. */
package com.kookong.app.data;

import java.util.List;

public class IrData {
    public int rid;
    public int fre;
    public List<IrKey> keys;

    public static class IrKey {
        public String fkey;
        public String fname;
        public String pulse;
    }
}
