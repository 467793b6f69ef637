/*
 * Dialog result: onConfirm gets the action code that tells the confirmed requests apart.
 */
package com.miralix.tvgeek.business.cinema.listener;

public interface  OnSimpleDialogListener {
    public void onConfirm(int action);
    public void onCancle();
}
