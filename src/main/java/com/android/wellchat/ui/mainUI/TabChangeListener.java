/*
 * Callback for switching tabs, given a tab index and a boolean flag.
 */
package com.android.wellchat.ui.mainUI;

/**
 * 用于TAB切换的监听接口
 * 
 *
 */
public interface TabChangeListener {
	
	public void changeTab(int index, boolean isSame);

}
