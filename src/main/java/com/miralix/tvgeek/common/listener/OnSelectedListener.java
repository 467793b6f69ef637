/*
 * Callback reporting an ISelectorView's focus state and selected state together.
 */
package com.miralix.tvgeek.common.listener;

import com.miralix.tvgeek.widget.ISelectorView;

public interface OnSelectedListener {
    void OnSelected(ISelectorView v, boolean hasFocus , boolean isSelected);
}
