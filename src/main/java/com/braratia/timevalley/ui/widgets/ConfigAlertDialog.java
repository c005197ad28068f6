/*
 * Confirmation dialog that inflates a layout with a message and two tappable labels. Taps on the
 * labels go to one DialogInterface.OnClickListener as BUTTON_NEGATIVE or BUTTON_POSITIVE. The
 * views exist only after onCreate runs, so setText needs the dialog to have been created first.
 */
package com.braratia.timevalley.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;

public class ConfigAlertDialog extends Dialog {

    private TextView tv_content;
    private TextView tv_cancel;
    private TextView tv_send;

    /**
     * May be null, and then taps on either label do nothing. A tap never dismisses the dialog by
     * itself, so closing it is up to the listener.
     */
    private final OnClickListener onClickListener;

    public ConfigAlertDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        super(context, R.style.DialogNoFrame);
        this.onClickListener = onClickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Back press still cancels because of setCancelable(true); only outside touches are
        // ignored.
        setCanceledOnTouchOutside(false);// 外部区域点击不取消对话框

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_config, null, false);

        tv_content = (TextView) mView.findViewById(R.id.tv_content);
        tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tv_send = (TextView) mView.findViewById(R.id.tv_send);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(ConfigAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(ConfigAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        tv_send.setTextColor(getContext().getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));

        setContentView(mView);
    }

    /**
     * tv_content is null until onCreate has run, so this needs the dialog to be created or shown
     * before it is called.
     */
    public void setText(String msg) {
        tv_content.setText(msg);
    }

    public void setText(int resID) {
        tv_content.setText(resID);
    }
}
