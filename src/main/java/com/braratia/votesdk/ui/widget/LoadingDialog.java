/*
 * Frameless modal dialog that shows an animated image and a message while work is in progress.
 * onCreate builds the view, starts the loading animation, fixes the window height and shows the
 * default wait text. setProgress swaps the image and can restart the animation, and the setText
 * overloads change the message.
 */
package com.braratia.votesdk.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.zhihuigtuan.votesdk.R;

public class LoadingDialog extends Dialog {
    private ImageView loadingImage;
    private TextView tv_message;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogNoFrame);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not dismiss it, so the wait indicator stays up until
        // code dismisses it.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.vote_dialog_loading, null);
        loadingImage = ((ImageView) view
                .findViewById(R.id.vote_progress_dialog_image));
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.loading);
        loadingImage.startAnimation(hyperspaceJumpAnimation);
        tv_message = ((TextView) view.findViewById(R.id.tv_dialog_message));
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window height is fixed at 80dp, converted to pixels for the current screen density.
        lp.height = MeasureUtil.getInstance().dip2px(80.0F);
        dialogWindow.setAttributes(lp);
        setText(R.string.please_wait);
    }

    /**
     * setProgressDialogImage
     *
     * @param resId
     */
    public void setProgress(int resId, boolean isAnimation) {
        // The old animation is cleared first so the new image does not keep it; the animation
        // restarts only when isAnimation is true.
        loadingImage.clearAnimation();
        loadingImage.setImageResource(resId);
        if (isAnimation) {
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.loading);
            loadingImage.startAnimation(hyperspaceJumpAnimation);
        }
    }

    /**
     * tv_message is assigned only in onCreate, so calling either setText before the dialog is
     * created (normally by show()) fails with a null reference.
     */
    public void setText(String message) {
        tv_message.setText(message);
    }

    public void setText(int resId) {
        tv_message.setText(resId);
    }
}
