/*
 * Loads the watch list for the signed-in account. run takes the part of the self JID that
 * StringUtils.parseName returns and asks SercuityApi.getWatchList for it. It returns the student
 * watch list when ZHGUtils.checkJson accepts the response, and null otherwise. The task has no
 * fields, so nothing needs to be set before it runs.
 */
package com.android.wellchat.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.wellchat.api.SercuityApi;
import com.android.wellchat.bean.StudentWatchJsonBean;
import com.android.wellchat.bean.StudentWatchListJsonBean;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public abstract class GetSercurityWatchListTask extends SafeAsyncTask<Object, Object, List<StudentWatchJsonBean>> {


	@Override
	protected List<StudentWatchJsonBean> run(Object... params) {
		SercuityApi mSercuityApi = new SercuityApi();

		BaseJsonData<StudentWatchListJsonBean> result = null;
		try {
			result = mSercuityApi.getWatchList(
					StringUtils.parseName(AccountManager.getInstance().getSelfJID()));

		} catch (Exception e) {
			// On an exception, result stays null and is still passed to checkJson, which decides
			// between the list and null.
			e.printStackTrace();
		}
		// The -1 is passed where the other tasks pass a string resource id.
		if (ZHGUtils.checkJson(result, -1))
			return result.getResultData().getStudentWatchList();
		else return null;
	}

}
