/*
 * Dialog that asks the user whether to install an app update, with the message text and the
 * forced-update flag read from SharePreferenceParamsManager. Each way of closing it, through
 * either button or the back key, sets updateStatus and ends in a cancel. The single cancel
 * listener then reports that status to the DialogCanceledListener passed to the constructor.
 */
package com.obtelor.android.project.readKids.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

public class UpdateDialog extends Dialog{
	
	public interface DialogCanceledListener {
		void onCancelled(final UpdateStatus status);
	}
	
	public static enum UpdateStatus {
		update,
		cancel,
		ingore
	}
	
	/**
	 * The status reported if the dialog is cancelled without a button press or the back key.
	 */
	private UpdateStatus updateStatus = UpdateStatus.cancel;
	private boolean forceUpdate;
	private final Context mContext;
	private DialogCanceledListener dialogCanceledListener;

	public UpdateDialog(Context context,DialogCanceledListener dialogCanceledListener){
		super(context, R.style.CustomDialog);
		mContext = context;
		this.dialogCanceledListener = dialogCanceledListener;
		// The update is forced when the stored update flag is "2"; in that case the cancel button
		// is not made visible.
		forceUpdate = SharePreferenceParamsManager.getInstance().getUpdateFlag().equals("2");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
		if (!forceUpdate) {
			Button btn_cancel = (Button) v.findViewById(R.id.umeng_update_id_cancel);
			btn_cancel.setVisibility(View.VISIBLE);
		}
		
		View.OnClickListener ll = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// OK maps to update and the cancel button to ingore; both then cancel the dialog,
				// which fires the listener.
				if (id == R.id.umeng_update_id_ok) {
					updateStatus = UpdateStatus.update;
				} else if (id == R.id.umeng_update_id_cancel) {
					updateStatus = UpdateStatus.ingore;
				} else {
					updateStatus = UpdateStatus.cancel;
				}
				cancel();
			}
		};
		
		setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogCanceledListener.onCancelled(updateStatus);
			}
		});
		
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // The wifi notice is hidden only while wifi is connected.
        int i = NetworkInfo.State.CONNECTED == state ? View.GONE : View.VISIBLE;
        v.findViewById(R.id.umeng_update_wifi_indicator).setVisibility(i);
        v.findViewById(R.id.umeng_update_id_ok).setOnClickListener(ll);
        v.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(ll);
        
        TextView tv = (TextView) v.findViewById(R.id.umeng_update_content);
        tv.requestFocus();
        tv.setText(SharePreferenceParamsManager.getInstance().getUpdateContent());
        
        setCancelable(true);
        // The back key still closes the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
		setContentView(v);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// For a forced update the back key reports cancel; otherwise it reports ingore, the same
		// status the cancel button gives.
		if (forceUpdate) {
			updateStatus = UpdateStatus.cancel;
		} else {
			updateStatus = UpdateStatus.ingore;
		}
		
	}

}
