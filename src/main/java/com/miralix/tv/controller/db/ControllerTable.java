/*
 * Names the table and columns of the controller store; the CREATE statement in DatabaseOpenHelper
 * and the queries in ControllerDBDao both use these names, and _ID comes from BaseColumns as the
 * integer primary key.
 */
package com.miralix.tv.controller.db;

import android.provider.BaseColumns;

/**
 * 存储解析返回的数据.
 */
public class ControllerTable implements BaseColumns {

    public static final int CURRENT_LIBRARY_VERSION = 1;

    public static final String TABLE_NAME = "controller";

    public static final String COLUMN_CON_ID = "bid";

    public static final String COLUMN_CON_NAME = "bname";

    public static final String COLUMN_CON_STRING = "bcontent";

    public static final String COLUMN_SP_ID = "spid";

    public static final String COLUMN_LOCAL_ID = "local_id";

    public static final String COLUMN_UPDATE_DATE = "update_date";

    public static final String COLUMN_BOX_TYPE = "btype";

    /**
     * 数据库中为1则为设置过遥控器的接口
     */
    public static final String COLUMN_CON_SELECTED = "selected";
}
