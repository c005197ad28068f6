package com.android.wellchat.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;

/**
 * Billing stand-in for the payment screen (renewal, top-up, paid features): no payment service can
 * be reached here, so the screen only says that nothing was paid. The account's paid status stays
 * as the server reports it.
 */
public class PayStyleActivity extends ActionBarBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_style);
		getSupportActionBar().setTitle(R.string.pay_style_title);
		TextView tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
		tv_pay_state.setText(R.string.pay_state_unpaid);
	}
}
