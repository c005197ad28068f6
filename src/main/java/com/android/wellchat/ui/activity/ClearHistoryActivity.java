/*
 * Offers three clear actions, each behind a confirmation dialog: recent contacts, chat history
 * together with recent contacts, or the app's whole file directory. onClick maps the tapped view's
 * id to a message and passes the id on to clearSubmit, whose OK handler acts on the same id. The
 * two database clears run at once and send an AC_DELETE_ALL broadcast. The file clear runs as a
 * background task and posts its toast back through myHandler.
 */
package com.android.wellchat.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;

import de.greenrobot.dao.Property;

import java.io.File;

/*清除聊天记录的界面
 */

public class ClearHistoryActivity extends ActionBarBaseActivity implements View.OnClickListener{

	private TextView tv_clear_linkmen;
	private TextView tv_clear_fileCache;
	private TextView tv_clear_allHistory;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ac_clear_history);
		getSupportActionBar().setTitle(R.string.clear_cache);
		tv_clear_linkmen = (TextView) findViewById(R.id.clear_recent);
		tv_clear_fileCache = (TextView) findViewById(R.id.clear_data);

		tv_clear_allHistory =(TextView) findViewById(R.id.clear_chat);
		tv_clear_linkmen.setOnClickListener(this);
		tv_clear_fileCache.setOnClickListener(this);
		tv_clear_allHistory.setOnClickListener(this);
		
	}
	
	 @Override

	    public void onClick(View v) {

	        // The view id is passed through to clearSubmit unchanged, so the ids tested there must
	        // match these.
	        if (v.getId() == R.id.clear_chat) {

	        	clearSubmit(getString(R.string.string_sure_clear_chat_histroy),R.id.clear_chat);

	        } else if (v.getId() == R.id.clear_recent) {

	        	clearSubmit(getString(R.string.string_sure_clear_recnet),R.id.clear_recent);

	        } else if (v.getId() == R.id.clear_data) {

	        	clearSubmit(getString(R.string.string_sure_clear_chat_cache),R.id.clear_data);
	        }

	    }
    /**
     * 递归删除文件
     * @param file
     */
    private void delete(File file) {
        // Children are deleted before their directory, since File.delete does not remove a
        // directory that still has entries.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles gives null for an unreadable directory and an empty array for an empty
            // one. In both cases only the directory itself is deleted.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            // The top-level directory is removed too, so the app root directory is gone after a
            // clear, not just emptied.
            file.delete();
        }
    }
    
    /**
     * viewID selects the action run on OK; an id outside the three handled ones only closes the
     * dialog.
     */
    private  void clearSubmit(String msg,final int viewID){
    	new AlertDialog.Builder(this)
		.setTitle(getString(R.string.voice_label_dialog_title))
		.setMessage(msg)
		.setIcon(R.drawable.warning_icon)
		.setPositiveButton(getString(R.string.OkButton),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
							dialog.dismiss();
							if(viewID == R.id.clear_chat){//清除聊天记录，同时清除最近联系人
								// Recent contacts are deleted by matching OwnerJID with the
								// logged-in user's JID, so other accounts' rows on the device are
								// kept.
								LinkedContactsDaoImpl.delete(new Property[]{LinkedContactsDao.Properties.OwnerJID}, new String[]{AccountManager.getInstance().getSelfJID()});
								// Messages are deleted by matching ToJID with the user's own JID.
								MessageModelDaoImpl.delete(new Property[]{MessageModelDao.Properties.ToJID}, new String[]{AccountManager.getInstance().getSelfJID()});
								// The same broadcast is sent for both database clears, so
								// receivers cannot tell which one ran.
								Intent it = new Intent(Constant.AC_DELETE_ALL);
								sendBroadcast(it);
								showToast(R.string.operation_success);
							}else if(viewID == R.id.clear_recent){//只清除最近联系人
								LinkedContactsDaoImpl.delete(new Property[]{LinkedContactsDao.Properties.OwnerJID}, new String[]{AccountManager.getInstance().getSelfJID()});
								Intent it = new Intent(Constant.AC_DELETE_ALL);
								sendBroadcast(it);
								showToast(R.string.operation_success);
							}else if(viewID == R.id.clear_data){
								BeemApplication.getContext().execBackgroundTask(new Runnable() {
									@Override
									public void run() {
										// The recursive file delete runs off the dialog callback.
										// When the directory does not exist, no toast is shown.
										File individualFileDir = AppFileDirManager.getInstance().getAppRootFileDir();
										if (individualFileDir.exists()) {
											delete(individualFileDir);
											// The toast is posted through myHandler, not shown
											// directly from the background runnable.
											myHandler.post(new Runnable() {
												@Override
												public void run() {
													showToast(R.string.operation_success);
												}
											});
										}
									}
								});
							}
						
					}
				})
		.setNegativeButton(getString(R.string.CancelButton),
				new DialogInterface.OnClickListener() {
					// Does nothing; the AlertDialog button dismisses the dialog by itself.
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
					
					}
				}).show();
    }
}
