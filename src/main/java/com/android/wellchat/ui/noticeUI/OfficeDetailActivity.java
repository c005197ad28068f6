/*
 * Shows one stored office notice. When the bound service connects, it loads the notice from the
 * local notice database using the "noticeID" extra, sends a read receipt over HTTP if one is still
 * due, marks the notice read, broadcasts that, fills the header and loads the notice page into the
 * web view. The notice's msgtype decides which vote and attachment buttons and action-bar items
 * appear; onCreateOptionsMenu builds them from menuItemCount and isVoteMenu after
 * invalidateOptionsMenu. The vote dialog calls the chosen option's URL and stores the choice, and
 * the attach item downloads the resource file and opens it. Because the service is bound in
 * onResume and unbound in onPause, the whole load runs again each time the activity returns to the
 * foreground.
 */
package com.android.wellchat.ui.noticeUI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.widget.CustomWebView;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.loader.SystemNoticeObserver;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOffice;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOfficeOption;
import com.obtelor.android.project.readKids.service.aidl.IXmppFacade;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.utils.IntentSkip;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OfficeDetailActivity extends ActionBarBaseActivity implements
		View.OnClickListener {
	private ImageButton btn_read;
	private ImageButton btn_vote;
	private TextView title;
	private NoticeModelOffice officeNotice;
	private ProgressBar pb_webview_loading;
	private CustomWebView webView;
	private String selfJID;
	private HttpControl httpControl;
	private TextView tv_notice_fromOrTo;
	private TextView notice_time;
	/**
	 * A new connection is created in each onResume, and onPause unbinds the instance stored here,
	 * so binds and unbinds stay paired.
	 */
	private ServerConnection sconnect;
	/**
	 * Index into officeNotice.options of the checked vote option. It is seeded from the stored
	 * votePositon when the dialog opens and replaced on every radio click.
	 */
	private int choosedVotePosition = 0;

	private TextView tv_share;
	/**
	 * Number of action-bar items to show (0, 1 or 2). It is set only after the notice loads, so
	 * the menu built before that is empty.
	 */
	private int menuItemCount = 0;
	/**
	 * Read only when menuItemCount is 1: true shows the vote item, false shows the attach item.
	 */
	private boolean isVoteMenu = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_office_detail);
		this.selfJID = AccountManager.getInstance().getSelfJID();
		this.httpControl = new HttpControl(false);
		this.title = ((TextView) findViewById(R.id.head_center_tv));
		this.title.setText(R.string.notice_board_details);

		this.pb_webview_loading = ((ProgressBar) findViewById(R.id.pb_webview_loading));
		this.pb_webview_loading.setVisibility(View.VISIBLE);

		this.webView = ((CustomWebView) findViewById(R.id.notice_content));
		this.webView.hiddenWebViewToolBar();
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				view.requestFocus();
				LZL.i("webView load progress is %d", newProgress);
				// Only a progress value of exactly 100 hides the bar, so it stays visible while
				// the page is partly loaded.
				if (newProgress == 100) {
					OfficeDetailActivity.this.pb_webview_loading
							.setVisibility(View.GONE);
				}
			}
		});

		this.webView.getWebView().getSettings()
				.setPluginState(WebSettings.PluginState.ON);

		this.btn_read = ((ImageButton) findViewById(R.id.btn_notice_read));
		this.btn_vote = ((ImageButton) findViewById(R.id.btn_notice_vote));
		Drawable statusDrawable = getResources().getDrawable(
				R.drawable.notice_recieved_icon);
		this.tv_notice_fromOrTo = ((TextView) findViewById(R.id.tv_notice_fromOrTo));
		this.notice_time = ((TextView) findViewById(R.id.notice_time));
		this.tv_notice_fromOrTo.setCompoundDrawablesWithIntrinsicBounds(
				statusDrawable, null, null, null);

		this.btn_read.setOnClickListener(this);
		this.btn_vote.setOnClickListener(this);
		this.tv_share = ((TextView) findViewById(R.id.tv_share));
		getSupportActionBar().setTitle(getString(R.string.notice_board_details));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 0 is vote and id 1 is attach, and onOptionsItemSelected dispatches on these ids.
		// For example, a VOTE_RESOURCE notice sets the count to 2 and shows both items.
		if (menuItemCount == 2) {
			menu.add(0, 0, 0, "vote").setIcon(R.drawable.vote)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(0, 1, 0, "attach").setIcon(R.drawable.attach)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else if (menuItemCount == 1) {
			if (isVoteMenu)
				menu.add(0, 0, 0, "vote").setIcon(R.drawable.vote)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			else
				menu.add(0, 1, 0, "attach").setIcon(R.drawable.attach)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			// Each time the dialog opens, it preselects the stored vote rather than the last
			// option clicked in an earlier dialog.
			this.choosedVotePosition = officeNotice.votePositon;
			List<String> voteTxt = new ArrayList<String>();
			for (NoticeModelOfficeOption op : officeNotice.options) {
				voteTxt.add(op.opttext);
			}
			final String[] items = voteTxt.toArray(new String[voteTxt.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.notice_voted_choose));
			builder.setSingleChoiceItems(items, this.choosedVotePosition,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							OfficeDetailActivity.this.choosedVotePosition = whichButton;
						}
					});
			// A notice already voted on gets no OK or Cancel buttons. Clicking options then only
			// moves choosedVotePosition, and nothing is sent.
			if (!"true".equals(officeNotice.isVote)) {
				builder.setPositiveButton(getString(R.string.OkButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The position is read when OK is pressed, so the last radio click
								// decides which option is sent.
								final NoticeModelOfficeOption op = officeNotice.options
										.get(choosedVotePosition);

								LZL.i("notice_reply", op.toString());
								new AsyncTask<Void, Void, Boolean>() {
									Dialog pd = null;

									@Override
									protected void onPreExecute() {
										pd = ViewUtils
												.createLoadingDialog(
														OfficeDetailActivity.this.context,
														R.string.notice_content_advice);
									}

									@Override
									protected Boolean doInBackground(
											Void... params) {
										try {
											// The vote is a plain GET to the option's own URL. Any
											// exception or non-200 response makes the task return
											// false.
											URL url = new URL(op.opturl);
											HttpURLConnection conn = (HttpURLConnection) url
													.openConnection();
											conn.setRequestMethod("GET");
											conn.setConnectTimeout(10 * 1000);
											conn.setReadTimeout(10 * 1000);
											LZL.i(
													"notice_reply",
													"http request result code = "
															+ conn.getResponseCode());
											if (conn.getResponseCode() == 200) {
												return true;
											}
										} catch (Exception e) {
										}
										return false;
									}

									@Override
									protected void onPostExecute(Boolean result) {
										pd.dismiss();
										// On failure the loading dialog closes with no message and
										// nothing is stored, so the user can vote again.
										if (result) {
											Toast.makeText(
													OfficeDetailActivity.this,
													OfficeDetailActivity.this
															.getString(R.string.notice_voted_successed),
													Toast.LENGTH_LONG).show();
											try {
												OfficeNoticeQuery db = new OfficeNoticeQuery(
														OfficeDetailActivity.this,
														selfJID);
												// The local record and the in-memory notice change
												// only after the server accepted the vote. Reopening
												// the dialog then shows the choice and no OK button.
												db.updateVoted(
														String.valueOf(officeNotice
																.getId()),
														choosedVotePosition);
												db.close();
												officeNotice.isVote = "true";
												officeNotice.votePositon = OfficeDetailActivity.this.choosedVotePosition;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}.execute();
							}
						});
				builder.setNegativeButton(getString(R.string.CancelButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
			}
			builder.create().show();
		} else if (item.getItemId() == 1) {
			try {
				final Dialog dialog = ViewUtils
						.createLoadingDialog(
								this,
								getResources().getString(
										R.string.notice_resdownloading));
				LZL.i("notice res url <%s>", officeNotice.resourceurl);
				String url = officeNotice.resourceurl;
				// A null or empty resource URL ends the activity instead of starting a download.
				if ((url != null) && (!"".equals(url))) {
					// Everything from the first "&" is dropped, and the file name is the text
					// after the last "/". For example, ".../files/a.pdf&x=1" becomes
					// ".../files/a.pdf", saved as "a.pdf". The download itself uses the shortened
					// URL.
					if (url.contains("&")) {
						url = url.substring(0, url.indexOf("&"));
					}
					int p = url.lastIndexOf("/");
					String fileName = url.substring(p + 1);
					final File currentPath = new File(AppFileDirManager
							.getInstance().getNoticeFileRootDir(), fileName);

					HttpUtils.getInstance().exeDownloadFile(url, currentPath,
							this.httpControl, new HttpProgressCallBack() {
								@Override
								public void onComplete(Exception e,
										String strResponse) {
									// The dialog is dismissed directly, but every later UI action
									// in this callback is posted through myHandler.
									dialog.dismiss();
									// On an error, any file already written is deleted so no
									// partial file stays in the notice directory.
									if (e != null) {
										if ((currentPath != null)
												&& (currentPath.exists())) {
											currentPath.delete();
										}
									} else if ((currentPath == null)
											|| (!currentPath.isFile())
											|| (!currentPath.exists())
											|| (currentPath.length() == 0L)) {
										OfficeDetailActivity.this.myHandler
												.post(new Runnable() {
													@Override
													public void run() {
														OfficeDetailActivity.this
																.showToast(R.string.notice_redownload_vediofail);
													}
												});
									} else {
										// IntentSkip picks an intent for the file. A null result
										// means nothing can open it, and a toast says so.
										final Intent intent = IntentSkip
												.getSkipIntent(currentPath);
										if (intent == null) {
											OfficeDetailActivity.this.myHandler
													.post(new Runnable() {
														@Override
														public void run() {
															OfficeDetailActivity.this
																	.showToast(R.string.notice_res_cannot_open);
														}
													});
										} else {
											OfficeDetailActivity.this.myHandler
													.post(new Runnable() {
														@Override
														public void run() {
															OfficeDetailActivity.this
																	.startActivity(intent);
														}
													});
										}
									}
								}

								@Override
								public void onLoading(int progress) {
									LZL.i("progress is <%d>", progress);
								}
							});
				} else {
					this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any item id other than 0 or 1 ends the activity.
			this.finish();
		}

		return true;
	}

	/**
	 * The binder is wrapped but never kept. The connection only serves as the trigger that loads
	 * and shows the notice.
	 */
	private class ServerConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			IXmppFacade.Stub.asInterface(service);

			try {
				String noticeId = OfficeDetailActivity.this.getIntent()
						.getStringExtra("noticeID");
				// Without the extra nothing loads: the progress bar stays, no buttons appear and
				// the menu stays empty.
				if (noticeId != null) {
					OfficeNoticeQuery db = new OfficeNoticeQuery(
							OfficeDetailActivity.this,
							OfficeDetailActivity.this.selfJID);
					OfficeDetailActivity.this.officeNotice = db
							.findOffice(noticeId);
					db.close();

					new AsyncTask<Void, Void, Boolean>() {
						Dialog pd  = null;
						boolean replyFailed = false;

						@Override
						protected void onPreExecute() {
							// The dialog is shown only when isReplyUrl is "false" in any case, but
							// the receipt is sent for any value other than "true". A null flag
							// therefore sends without a dialog.
							if (!"".equals(officeNotice.replyurl)
									&& ("false".equalsIgnoreCase(officeNotice.isReplyUrl))) {
								pd = ViewUtils
										.createLoadingDialog(
												OfficeDetailActivity.this.context,
												R.string.notice_content_advice);
							}
						}

						@Override
						protected Boolean doInBackground(Void... params) {
							// The "true" check keeps the receipt from being sent again after one
							// success. A non-200 code or an exception sets replyFailed, yet the
							// task still returns true, so onPostExecute always runs its update
							// branch.
							try {
								// Send the read receipt only once
								if (!"".equals(officeNotice.replyurl)
										&& !"true".equalsIgnoreCase(officeNotice.isReplyUrl)) {
									URL url = new URL(officeNotice.replyurl);
									HttpURLConnection conn = (HttpURLConnection) url
											.openConnection();
									conn.setRequestMethod("GET");
									conn.setConnectTimeout(10 * 1000);
									conn.setReadTimeout(10 * 1000);
									int code = conn.getResponseCode();
									LZL.i("http request result code = "
											+ code);
									replyFailed = code != 200;
								}
							} catch (Exception e) {
								e.printStackTrace();
								replyFailed = true;
							}
							return true;
						}

						@SuppressLint("NewApi")
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if ((pd != null) && (pd.isShowing())) {
								pd.dismiss();
							}
							if (result) {
								// The receipt is recorded only on success, so the next open
								// retries it. The read flag is stored and set whatever the
								// outcome.
								if (!replyFailed) {
									OfficeNoticeQuery db3 = new OfficeNoticeQuery(
											OfficeDetailActivity.this, selfJID);
									db3.updateReply(String
											.valueOf(officeNotice.getId()));
									db3.close();
								}
								OfficeNoticeQuery db2 = new OfficeNoticeQuery(
										OfficeDetailActivity.this, selfJID);
								db2.update(String.valueOf(officeNotice.getId()));
								db2.close();
								if (!replyFailed)
									officeNotice.isReplyUrl = "true";
								officeNotice.setIsRead("true");

								// The share text is shown only when canshare is exactly "shared",
								// and only then does it get this activity as its click listener.
								if ((officeNotice.canshare != null)
										&& (officeNotice.canshare
												.equals("shared"))) {
									tv_share.setVisibility(View.VISIBLE);
									tv_share.setOnClickListener(OfficeDetailActivity.this);
								} else {
									tv_share.setVisibility(View.INVISIBLE);
								}
								// Announces the notice id under SystemNoticeObserver's local-read
								// action once the notice is marked read.
								Intent it = new Intent(
										SystemNoticeObserver.AC_SYS_LOCAL_READED);
								it.putExtra("noticeid", officeNotice.getId());
								OfficeDetailActivity.this.sendBroadcast(it);
								Drawable statusDrawable = getResources()
										.getDrawable(R.drawable.notice_recieved_icon);
								tv_notice_fromOrTo
										.setCompoundDrawablesWithIntrinsicBounds(
												statusDrawable, null, null,
												null);
								tv_notice_fromOrTo
										.setText(officeNotice.nickname);
								notice_time
										.setText(ZHGUtils
												.getShowTime(officeNotice
														.getCreateTime()));

								// The page loads only after the database and receipt work, so the
								// progress bar from onCreate covers that whole time.
								webView.loadUrl(officeNotice.noticeurl);

								// Work out from the notice type whether it offers an attachment and/or a vote
								boolean hasResUrl = false;
								boolean hasOption = false;
								// Maps msgtype, ignoring case, to two flags. NEED_REPLY and any
								// unlisted type leave both false, so no button or menu item
								// appears.
								if (officeNotice.msgtype
										.equalsIgnoreCase("NEED_REPLY")) {
									hasResUrl = false;
									hasOption = false;
								} else if (officeNotice.msgtype
										.equalsIgnoreCase("VOTE")) {
									hasResUrl = false;
									hasOption = true;
								} else if (officeNotice.msgtype
										.equalsIgnoreCase("RESOURCE")) {
									hasResUrl = true;
									hasOption = false;
								} else if (officeNotice.msgtype
										.equalsIgnoreCase("NEED_REPLY_VOTE")) {
									hasResUrl = false;
									hasOption = true;
								} else if (officeNotice.msgtype
										.equalsIgnoreCase("NEED_REPLY_RESOURCE")) {
									hasResUrl = true;
									hasOption = false;
								} else if (officeNotice.msgtype
										.equalsIgnoreCase("VOTE_RESOURCE")) {
									hasResUrl = true;
									hasOption = true;
								} else if (officeNotice.msgtype
										.equalsIgnoreCase("NEED_REPLY_RESOURCE_VOTE")) {
									hasResUrl = true;
									hasOption = true;
								}

								// Buttons are only ever made visible here, never hidden. A
								// vote-only type also sets isVoteMenu so the single menu item is
								// vote.
								if (hasResUrl && hasOption) {
									btn_vote.setVisibility(View.VISIBLE);
									btn_read.setVisibility(View.VISIBLE);
									menuItemCount = 2;
								} else if (hasResUrl && !hasOption) {
									btn_read.setVisibility(View.VISIBLE);
									menuItemCount = 1;
								} else if (!hasResUrl && hasOption) {
									btn_vote.setVisibility(View.VISIBLE);
									menuItemCount = 1;
									isVoteMenu = true;
								}
								// Makes the framework call onCreateOptionsMenu again, which builds
								// the items from the menuItemCount just set.
								invalidateOptionsMenu();
								if ((btn_vote != null)
										&& (!"false"
												.equalsIgnoreCase(officeNotice.isVote)))
									;
							}
						}
					}.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * The extra key must match the "noticeID" read in onServiceConnected, or no notice loads.
	 */
	public static Intent createIntent(Context context, String noticeID) {
		Intent it = new Intent(context, OfficeDetailActivity.class);
		it.putExtra("noticeID", noticeID);
		return it;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbinding here pairs with the bind in onResume, so each visible period holds exactly one
		// binding.
		unbindService(this.sconnect);
		if (this.webView != null)
			this.webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.webView != null)
			this.webView.destory();
	}

	@Override
	public void onClick(View v) {
		if ((v == this.btn_read) || (v == this.btn_vote)) {
			return;
		}
		if (!(v.equals(this.tv_share)))
			;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.sconnect = new ServerConnection();
		// SERVICE_INTENT comes from the base class, and BIND_AUTO_CREATE creates the service if
		// needed. Every resume reconnects, which reloads the notice and repeats the read-state
		// updates.
		bindService(SERVICE_INTENT, this.sconnect, Context.BIND_AUTO_CREATE);
		if (this.webView != null)
			this.webView.onResume();
	}
}
