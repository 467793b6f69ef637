/*
 * Wraps one boolean, fixed at construction and read back through getFlag.
 */
package com.miralix.android.ijkplayer;

public class FlagHolder {
    private boolean flag = false;

    public FlagHolder(boolean flag){
        this.flag = flag;
    }

    public boolean getFlag(){
        return flag;
    }
}
