/*
 * Shows a centred, undimmed recording dialog that the user cannot dismiss, with a volume animation
 * playing. Its views are bound in onCreate, so showText, showCancel and showNormal need the dialog
 * to have been shown first. showCancel and showNormal switch between the cancel look and the
 * recording look and set the flag that isCancel returns.
 */
package com.android.wellchat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.wellchat.R;

/**
 * @ClassName RecodeDialog
 * @Annotation 描述 录音动画显示个人类,可以显示通用的一些信息
 */
public class RecodeDialog extends Dialog{
	private Context mContext;
	/**
	 * 录音动画
	 */
	private AnimationDrawable animation;
	
	/**
	 * 录音动画
	 * dialog_recode.xml
	 */
	private TextView tv_recode;
	
	/**
	 * 上滑取消
	 */
	private TextView tv_cancel;
	
	/**
	 * 上滑取消字体
	 */
	private TextView tv_text;
	
	/**
	 * 录音时声音大小
	 */
	private TextView tv_animation;
	
	/**
	 * 是否取消录音
	 */
	private boolean mCancel=false;
	
	/**
	 * 构造函数
	 */
	public RecodeDialog(Context context) {
		super(context, R.style.dialog_style);
		this.mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_recode, null);
		tv_recode = (TextView) root.findViewById(R.id.tv_recode);
		tv_text = (TextView) root.findViewById(R.id.tv_text);
		tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
		tv_animation = (TextView) root.findViewById(R.id.tv_volume);
		setContentView(root);
		// The back key and outside taps do not close it, so the caller must dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();  
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f;
        lp.alpha = 1.0f;	//透明度
        getWindow().setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM keeps the dialog from interacting with the soft keyboard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
       
        // The tv_volume background must be an AnimationDrawable, or this cast fails.
        animation = (AnimationDrawable) tv_animation.getBackground();
        // The start is posted so that it runs after the view is attached to the window.
        tv_animation.post(new Runnable(){
			@Override
			public void run() {
				animation.start();
			}
        });
	}
	
	public void showText(String msg){
		tv_text.setText(msg);
		tv_text.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the flag read by isCancel and swaps in the cancel icon and cancel text.
	 */
	public void showCancel(){
		mCancel=true;
		tv_recode.setBackgroundResource(R.drawable.rcd_cancel_icon);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_text.setVisibility(View.GONE);
		tv_animation.setVisibility(View.GONE);
	}
	
	public void showNormal(){
		mCancel=false;
		tv_recode.setBackgroundResource(R.drawable.voice_rcd_hint);
		tv_cancel.setVisibility(View.GONE);
		tv_text.setVisibility(View.VISIBLE);
		tv_animation.setVisibility(View.VISIBLE);
	}
	
	public boolean isCancel(){
		return mCancel;
	}


}
