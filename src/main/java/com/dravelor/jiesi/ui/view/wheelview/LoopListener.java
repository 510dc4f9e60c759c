/*
 * Callback a LoopView is given through setListener; SinglePickerWheel reads its int argument as an
 * index into its time list.
 */
package com.dravelor.jiesi.ui.view.wheelview;

public interface LoopListener {
    void onItemSelect(int item);
}
