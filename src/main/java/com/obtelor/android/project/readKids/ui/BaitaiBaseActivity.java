/*
 * Base activity that keeps AC_Base's setup and removes the window title bar.
 */
package com.obtelor.android.project.readKids.ui;

import android.os.Bundle;
import android.view.Window;

public class BaitaiBaseActivity extends AC_Base {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
