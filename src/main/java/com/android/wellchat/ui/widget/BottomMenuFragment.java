/*
 * Builds its dialog in code: a vertical list with one row per StudentBean, showing its user name,
 * and a cancel row last. The window is pinned to the bottom and as wide as the screen. Items and
 * listener must be set before the dialog is created, since onCreateDialog reads them.
 */
package com.android.wellchat.ui.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.bean.StudentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that slides up from the bottom of the screen with one row per child and a cancel row.
 * Tapping a child hands its user id to the listener; the listener decides when to dismiss.
 */
public class BottomMenuFragment extends DialogFragment {

	public interface ItemClickedListener {
		void itemClicked(int id);
	}

	/**
	 * Starts empty, so without setMenuItems the menu shows only the cancel row; setMenuItems keeps
	 * the caller's list itself.
	 */
	private List<StudentBean> menuItems = new ArrayList<StudentBean>();
	private ItemClickedListener listener;

	public void setListener(ItemClickedListener listener) {
		this.listener = listener;
	}

	public void setMenuItems(List<StudentBean> menuItems) {
		this.menuItems = menuItems;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout menu = new LinearLayout(getActivity());
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(getResources().getColor(R.color.white));
		for (final StudentBean item : menuItems) {
			TextView row = createRow(item.getUsername());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener, tapping a child does nothing and the menu stays open.
					if (listener != null) {
						listener.itemClicked(item.getUserid());
					}
				}
			});
			menu.addView(row);
		}
		TextView cancel = createRow(getString(R.string.cancel));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		menu.addView(cancel);
		dialog.setContentView(menu);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private TextView createRow(String text) {
		TextView row = new TextView(getActivity());
		// 14 dp converted to pixels and truncated: at density 2.0 this is 28 px, and at 1.5 it is
		// 21.
		int padding = (int) (14 * getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		// The unit is scaled pixels, the default for setTextSize(float).
		row.setTextSize(17);
		row.setText(text);
		return row;
	}
}
