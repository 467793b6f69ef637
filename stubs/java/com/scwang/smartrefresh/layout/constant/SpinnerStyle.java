// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), not served by
// Maven Central: how a header moves while it is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header moves down together with the content. */
    Translate
}
