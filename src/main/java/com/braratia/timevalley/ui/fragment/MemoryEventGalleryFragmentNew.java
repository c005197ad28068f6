/*
 * Shows an album's media items as swipeable pages, deletes the album through an HTTP request, and
 * plays video items after downloading them to external storage. The album bean, chat id and delete
 * URL arrive as intent extras written by createIntent; initView reads them, and initData turns
 * each content entry into a MemoryMomentModel and hands the array to the pager adapter. This
 * fragment is passed to the adapter as the listener, so video play requests come back through
 * onPlayVideo. Downloaded video paths are remembered in the "time_video" preferences, keyed by
 * remote URL, so a later play skips the download. The delete task reports back through onSuccess
 * or onException under the TASK_GET_DELETE_ALBUM id.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Watson;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.data.bean.AlbumContentBean;
import com.braratia.timevalley.data.bean.TimeImageBean;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.task.DownLoadFileTask;
import com.braratia.timevalley.service.task.HttpTask;
import com.braratia.timevalley.service.task.HttpTaskListener;
import com.braratia.timevalley.ui.activity.MemoryEventGalleryActivityNew;
import com.braratia.timevalley.ui.activity.VitamioVideoView;
import com.braratia.timevalley.ui.adapter.MemoryMomentsPageAdapgerNew;
import com.braratia.timevalley.ui.controller.MemoryEventGalleryFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventGalleryFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class MemoryEventGalleryFragmentNew extends TimeValleySuperFragment implements HttpTaskListener,View.OnClickListener,MemoryEventGalleryFragmentListener ,Watson.OnOptionsItemSelectedListener,Watson.OnCreateOptionsMenuListener{
	
	
	/**
	 * Only set by initTitleView, so they stay null when the action bar is used; every use checks
	 * for null.
	 */
	private ImageView iv_fuction3,iv_fuction2;
	private LinearLayout ll_head;
	/**
	 * Holds the send time; findViews takes it from the fragment layout, and initTitleView replaces
	 * it with the header's button.
	 */
	private Button btn_time;
	/** 数据源 */
	private MemoryMomentsPageAdapgerNew memoryMomentsPageAdapger;
	/**
	 * Current pager position: read from the intent or saved state, updated on each page change and
	 * saved in onSaveInstanceState.
	 */
	private int currentPageIndex;
	private ViewPager vp_thumbs;
	private TextView tv_description;
	/**
	 * Extra keys shared by createIntent and initView; PAGEINDEX is also the saved-state key.
	 */
	private static final String  MEMORYEVENTID="memoryEventId";
	private static final String  PAGEINDEX="pageIndex";
	/**
	 * Album shown by this screen; when the intent carries none, the activity finishes.
	 */
	private AlbumContentBean memoryEventModel;
	private static final int REQUESTCODE_DESCRIPTION=0;
	/**
	 * Sent as "bytalkjid" in the delete request; sendUrl is the address that request goes to.
	 */
	private String jid;
	private String sendUrl;
	/**
	 * Request id that onSuccess compares against to recognise the delete result.
	 */
	public static final int TASK_GET_DELETE_ALBUM= 101;
	@Override
	protected MemoryEventGalleryFragmentController getController() {
		return (MemoryEventGalleryFragmentController) controller;
	}

	@Override
	protected int layoutId() {
		
		return R.layout.fragment_memoryevent_gallery;
	}

	@Override
	protected void findViews() {
		btn_time=(Button) mContextView.findViewById(R.id.tv_tilte_left);
		vp_thumbs=(ViewPager)mContextView.findViewById(R.id.vp_thumbs);
		tv_description=(TextView)mContextView.findViewById(R.id.tv_description);
	
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		 // First launch takes the page from the intent, defaulting to 0; recreation uses the saved
		 // value.
		 if (savedInstanceState == null) { // 第一次启动
		    	currentPageIndex= getActivity().getIntent().getIntExtra(PAGEINDEX, 0);
		    } else {
		    	currentPageIndex = savedInstanceState.getInt(PAGEINDEX);
		 }
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		// Any exception while building the custom header hides the header instead of crashing the
		// screen.
		try {
			if(!Constants.Has_ActionBar) {
				initTitleView();
			}else {
				ll_head.setVisibility(View.GONE);
				setHasOptionsMenu(true);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
		vp_thumbs=(ViewPager) mContextView.findViewById(R.id.vp_thumbs);
		memoryEventModel=(AlbumContentBean) getActivity().getIntent().getSerializableExtra(MEMORYEVENTID);
		jid = getActivity().getIntent().getStringExtra("jid");
		sendUrl = getActivity().getIntent().getStringExtra("sendUrl");
		  // Without an album there is nothing to show: the activity finishes, initData is skipped
		  // and the adapter stays null.
		  if (memoryEventModel == null) {
		    	getActivity().finish();
		    } else {
		    	 initData(memoryEventModel);
		 }
		  // With more than one item the header delete button is hidden; onCreateOptionsMenu hides
		  // the matching menu item. Deletion is therefore only offered for a single-item album.
		  if (memoryMomentsPageAdapger != null && memoryMomentsPageAdapger.getCount() > 1) {
			  if (iv_fuction2 != null) {
				  iv_fuction2.setVisibility(View.GONE);
			  }
			  if(Constants.Has_ActionBar) {
					setHasOptionsMenu(true);
			}
		  }
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// item_fuction1 is the delete action (see onOptionsItemSelected), hidden by the same
		// more-than-one-item rule as the header button.
		MenuItem item = menu.findItem(R.id.item_fuction1);
		if ((item != null) && memoryMomentsPageAdapger != null && memoryMomentsPageAdapger.getCount() > 1) {
			item.setVisible(false);
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Home closes the screen, then the delete item is checked separately; true is returned for
	    // every item, so all menu events stop here.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	getActivity().finish();
	            break;
	     }
		if (item.getItemId() == R.id.item_fuction1) {
			delete(memoryEventModel.getAlbumid(), memoryEventModel.getPhotoalbumid());
		}
		return true;
	};
	
	
	private void initTitleView() {
		// Header layout and its views are looked up by resource name through Constants.getId, and
		// the views are read from the inflated header, not from the fragment layout.
		int id =Constants.getId("layout","timealbum_view_header_fuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		int id_left=Constants.getId("id","tv_tilte_left");
		btn_time=(Button)headViewer.findViewById(id_left);
		btn_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();				
			}
		});
		btn_time.setTextColor(getResources().getColor(Constants.getId("color","timevalley_theme_head_side_text_color")));
		int id_iv_fuction1=Constants.getId("id","iv_fuction1");
		ImageView iv_fuction1=(ImageView)headViewer.findViewById(id_iv_fuction1);
		// The first header icon is hidden; the second gets the delete image and the third the edit
		// image.
		iv_fuction1.setVisibility(View.GONE);
		int id_iv_fuction2=Constants.getId("id","iv_fuction2");
		iv_fuction2=(ImageView)headViewer.findViewById(id_iv_fuction2);
		iv_fuction2.setImageResource(R.drawable.btn_big_white_delete_selector);
		int id_iv_fuction3=Constants.getId("id","iv_fuction3");
		iv_fuction3=(ImageView)headViewer.findViewById(id_iv_fuction3);
		iv_fuction3.setImageResource(R.drawable.btn_big_white_edit_selector);
		int bgColor=Constants.getId("drawable","view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
		
		
	}
	/**
	    * 初始化参数
	    */
	   private void initData(AlbumContentBean memoryEventModel) {
		   // When no time button exists, the send time is shown as the action bar text.
		   if (btn_time != null) {
			   btn_time.setText(memoryEventModel.getSendtime());
		   }else {
			   setActionBarText(memoryEventModel.getSendtime());
		   }
		   
	      String description =memoryEventModel.getTitle();
	       // INVISIBLE rather than GONE, so the empty description still keeps its space in the
	       // layout.
	       if (TextUtils.isEmpty(description)) {
	        	   tv_description.setVisibility(View.INVISIBLE);
	       } else {
	        	tv_description.setVisibility(View.VISIBLE); 
	        	tv_description.setText(description);
	        }
	      
	        	// Array length equals the content size, or 0 when content is null, so the adapter
	        	// always receives a non-null array.
	        	MemoryMomentModel[] modes = new MemoryMomentModel[memoryEventModel.getContent() == null ? 0 : memoryEventModel.getContent().size()];
	        	if(memoryEventModel.getContent()!=null&&memoryEventModel.getContent().size()>0){
	        		// Each entry is cast to TimeImageBean, and the compressed URLs fill both the
	        		// remote and local fields. A non-numeric type makes Integer.parseInt throw
	        		// NumberFormatException.
	        		for(int i = 0;i<memoryEventModel.getContent().size();i++){
	        			MemoryMomentModel dd = new MemoryMomentModel();
	        			Log.e("dddd:%s", ((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressvideourl()+"  d:"+((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressimgurl());
	        			dd.setFilename(((TimeImageBean) memoryEventModel.getContent().get(i)).getFilename());
	        			dd.setImageUrl(((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressimgurl());
	        			dd.setLocalImageUrl(((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressimgurl());
	        			dd.setLocalVideoUrl(((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressvideourl());
	        			dd.setVideoUrl(((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressvideourl());
	        			dd.setMomentType(Integer.parseInt(((TimeImageBean) memoryEventModel.getContent().get(i)).getType()));
	        			dd.setVideoLength(((TimeImageBean) memoryEventModel.getContent().get(i)).getLength());
	        			dd.setImgHeight(((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressimgheight());
	        			dd.setImgWidth(((TimeImageBean) memoryEventModel.getContent().get(i)).getCompressimgwidth());
	        			modes[i]=dd;
	        		}
	        		
	        	}
	        	// The adapter is set before setCurrentItem so the restored index applies to the
	        	// new pages; ViewPager clamps an index beyond the last page.
	        	memoryMomentsPageAdapger = new MemoryMomentsPageAdapgerNew(this, modes);
	           vp_thumbs.setAdapter(memoryMomentsPageAdapger);
	           vp_thumbs.setCurrentItem(currentPageIndex);
	    }

	   /**
	     * 保存状态
	     */
	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	    	super.onSaveInstanceState(outState);
	       // Lets initView restore the same page after recreation.
	       outState.putInt(PAGEINDEX, currentPageIndex);
	    } 
	@Override
	protected void setListener() {
		// These buttons exist only when the custom header was built.
		if (iv_fuction2 != null) {
			iv_fuction2.setOnClickListener(this);
		}
		if (iv_fuction3 != null) {
			iv_fuction3.setOnClickListener(this);
		}
		vp_thumbs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The description is the album title, so it is the same on every page; only its
				// visibility is re-evaluated.
				currentPageIndex = position;
				String description =memoryEventModel.getTitle();
				if (TextUtils.isEmpty(description)) {
					tv_description.setVisibility(View.INVISIBLE);
				} else {
					tv_description.setVisibility(View.VISIBLE); 
				}
				tv_description.setText(description);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
		});
	}
	
	/**
	 * Sends the chat id, current time in milliseconds, both album ids and an empty search key to
	 * sendUrl. The timestamp is also given to the task, and the result arrives in onSuccess or
	 * onException.
	 */
	private void delete(String albumId, String photoalbumid) {
		String url=sendUrl;
		String timestamp = Long.toString(new Date().getTime());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("bytalkjid", jid);
		params.put("timestamp", timestamp);
		params.put("photoalbumid", photoalbumid);
		params.put("albumid", albumId);
		params.put("searchkey", "");
		Log.e("url:%s param:%s", url, params.toString());
		new HttpTask(TASK_GET_DELETE_ALBUM,this, params, timestamp).execute(url);
		}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onEvent(BaseEvent event) {
		
	}
	
	/**
	 * Opens the gallery at page pos; the overload below leaves PAGEINDEX out, so initView falls
	 * back to page 0.
	 */
	public static Intent createIntent(Context context, AlbumContentBean memoryEventId,String jid,String sendUrl, int pos) {
		Intent intent = new Intent(context, MemoryEventGalleryActivityNew.class);
		intent.putExtra(MEMORYEVENTID,memoryEventId);
		intent.putExtra("jid", jid);
		intent.putExtra("sendUrl", sendUrl);
		intent.putExtra(PAGEINDEX, pos);
		return intent;
	}
	public static Intent createIntent(Context context, AlbumContentBean memoryEventId,String jid,String sendUrl) {
		Intent intent = new Intent(context, MemoryEventGalleryActivityNew.class);
		intent.putExtra(MEMORYEVENTID,memoryEventId);
		intent.putExtra("jid", jid);
		intent.putExtra("sendUrl", sendUrl);
		return intent;
	}
	@Override
	public void onPlayVideo(MemoryMomentModel memoryMomentModel) {
		  // The target file lies under external storage Android/data/<package>/timehut/. Its name
		  // joins the formatted time and a random UUID, so each download gets a new file.
		  final String loadUrl=memoryMomentModel.getVideoUrl();
		  SimpleDateFormat sdf=new SimpleDateFormat("yyyymmddhhmmsss",Locale.getDefault());
		  String time=sdf.format(new Date());
		  String appPkg=LZApplication.getAppContext().getResources()
	                	.getResourcePackageName(R.string.app_name);
	      String SDCARD_APP_ROOT_DIR= Environment.getExternalStorageDirectory() +File.separator+"Android"+File.separator+"data"+File.separator+appPkg;
		  String SDCARD_ALBUM_DIR=SDCARD_APP_ROOT_DIR+File.separator+"timehut"+File.separator;
		  final String videoPath=SDCARD_ALBUM_DIR+time+"_"+UUID.randomUUID().toString()+".mp4";
		  Log.e("视频地址%s", memoryMomentModel.getVideoUrl()+"  "+videoPath);
		  // Looks up a path saved by an earlier download of the same URL; an empty result means a
		  // download is needed.
		  String saveAdress=getActivity().getSharedPreferences("time_video", 0).getString(loadUrl,"");
		  Log.e("保存地址:%s",saveAdress);
	  if (saveAdress!=null&&saveAdress.length()>0) {
		  Intent intent=new Intent(getActivity(),VitamioVideoView.class);
				intent.putExtra("path",saveAdress);
				startActivity(intent);
	}else {
		 // Cancelable dialog; onProgressUpdate writes the percentage into its title.
		 progressDialog = ProgressDialog.show(getActivity(), null, "加载视频中。。。。。。", true);
		 progressDialog.setCancelable(true);
			DownLoadFileTask downLoadFileTask =new DownLoadFileTask(){
                /**
                 * 下载完成后记录保存地址并播放
                 */
				@Override
				public void onSuccess(Object result) {
					MemoryEventGalleryFragmentNew.this.progressDialog.dismiss();
			  
			    		// The mapping is stored with the application context before the activity
			    		// check, so the file is reused even if the fragment was detached during
			    		// the download.
			    		SharedPreferences sp=LZApplication.getAppContext().getSharedPreferences("time_video", 0);
						sp.edit().putString(loadUrl, videoPath).commit();
						// The fragment may have left its activity while downloading; starting the
						// player then would fail.
						if (getActivity() == null) {
							return;
						}
						Intent intent=new Intent(getActivity(),VitamioVideoView.class);
						intent.putExtra("path",videoPath);
						startActivity(intent);
						Log.e("trr 成功");
				}
 
                /**
                 * 下载失败
                 * @param exception 下载异常
                 */
				@Override
				public void onFailure(Exception exception) {
							  // Nothing is saved on failure, so the next tap downloads again.
							  MemoryEventGalleryFragmentNew.this.progressDialog.dismiss();
					Log.e("trr 失败");
					
				}

                /**
                 * 下载进度
                 * @param values values[0]为进度百分比
                 */
				@Override
				public void onProgressUpdate(Integer... values) {
					 MemoryEventGalleryFragmentNew.this.progressDialog.setTitle(values[0] + "%");
					Log.e("trr 进度"+values[0]);
					
				}

				
			};
			// The save path and URL must be set before execute starts the download.
			downLoadFileTask.withSaveFilePath(videoPath).withDownloadUrl(loadUrl).execute();;
			
}
	}
  

	@Override
	public void onDeleteMemoryEvent(boolean result) {
		
		
	}

	@Override
	public void onSendMemoryMomentDescription(boolean result, String description) {
		// Feedback icon and text appear only when the current dialog is a TimeAlbumLoadingDialog;
		// the description updates on success either way.
		if (mDialog instanceof TimeAlbumLoadingDialog) {
			TimeAlbumLoadingDialog loadingDialog = (TimeAlbumLoadingDialog) mDialog;
			if (result) {
				loadingDialog.setProgress(R.drawable.btn_done_normal,false);
				loadingDialog.setText(R.string.edit_description_success);
			} else {
				loadingDialog.setProgress( R.drawable.btn_delete_normal,false);
				loadingDialog.setText(R.string.edit_description_fail);
			}
		}
		if (result) {
			tv_description.setVisibility(View.VISIBLE);
			tv_description.setText(description);
		}
	
	
		// Dismissing after 1500 ms keeps the result icon visible briefly.
		mHandler.postDelayed( new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	dismissDialog();
		    }
		},1500) ;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onSuccess(int id, String result) {
		// Only the delete request is handled: the activity reports RESULT_OK to its caller and
		// closes.
		if (id == TASK_GET_DELETE_ALBUM) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
		
	}

	@Override
	public void onException(int id, String message) {
		// An empty error message is replaced with a generic server-error text before the toast.
		message = TextUtils.isEmpty(message) ? "服务器异常，请稍后再试！" : message;
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		
	}
	  /**
	   * Shared between onPlayVideo and the download callbacks, which dismiss it or update its
	   * title.
	   */
	  public ProgressDialog progressDialog;
}
