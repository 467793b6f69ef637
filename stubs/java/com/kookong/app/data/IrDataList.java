/* Stand-in for the Kookong IR SDK's com.kookong.app.data.IrDataList: the remotes loaded by id. */
package com.kookong.app.data;

import java.util.List;

public class IrDataList {
    private List<IrData> irDataList;

    public List<IrData> getIrDataList() {
        return irDataList;
    }

    public void setIrDataList(List<IrData> irDataList) {
        this.irDataList = irDataList;
    }
}
