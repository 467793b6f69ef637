/*
 * Routes app start to the next screen. It reads the stored selected controller, then opens either
 * the tab screen or the controller chooser, and finishes itself so it does not stay in the back
 * stack.
 */
package com.miralix.tvgeek;

import android.app.Activity;
import android.os.Bundle;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.ControllerMainActivity;
import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.business.guidepager.MultiTabActivity;
import com.miralix.tvgeek.common.util.SystemUtil;

public class LoadingActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loading);
    initData();
  }

  private void initData() {
    ControllerDBDao dao = ControllerDBDao.getInstance(ControllerApplication.getDatabaseHelper()
        .getReadableDatabase());
    ControllerBean selectedBean = dao.getSelectedCon();
    String sdkType = SystemUtil.getSdkType();
    // A match on this SDK type skips the controller check and opens the tabs with ids 0 and 0. The
    // return stops a second start and a second finish.
    if ("gehua".equals(sdkType)) {
      MultiTabActivity.startMultiTabActivity(this, 0, 0);
      finish();
      return;
    }
    if (selectedBean != null) {
      IRControlSendUtil sendUtil =
          IRControlSendUtil.getInstances(this.getApplicationContext());
      // Points the IR sender at the saved controller before the tab screen opens, which then
      // receives that controller's spId and localId.
      sendUtil.changeController(selectedBean);
      MultiTabActivity.startMultiTabActivity(this, selectedBean.getSpId(),
          selectedBean.getLocalId());
    } else {
      ControllerMainActivity.startControllerMainActivity(this, "北京|北京|海淀区");
    }
    finish();
  }
}
