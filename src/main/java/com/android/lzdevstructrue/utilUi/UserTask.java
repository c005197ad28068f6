package com.android.lzdevstructrue.utilUi;

import android.os.AsyncTask;

/**
 * AsyncTask whose steps are public, so tasks and callers in other packages can define and call
 * them.
 */
public abstract class UserTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@Override
	public abstract Result doInBackground(Params... params);
}
