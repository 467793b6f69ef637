/* Stand-in for the Kookong IR SDK's com.kookong.app.data.StbList: the set-top boxes of an IPTV operator. */
package com.kookong.app.data;

import java.util.List;

public class StbList {
    public List<Stb> stbList;

    public static class Stb {
        public int bid;
        public String bname;
    }
}
