/*
 * Fetches the signed-in owner's user info from the server and caches it locally. run derives the
 * owner name from the configured JID through StringUtils.parseName and asks the data facade for
 * that user's info. If ZHGUtils.checkJson accepts the reply and it has result data, run stamps the
 * owner JID on the model, inserts or replaces its row, and returns true. Otherwise it returns
 * false.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.facade.TimeHutDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.UserInfoModel;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

public abstract class UserInfoLoadTask extends
		SafeAsyncTask<Object, Integer, Boolean> {

	@Override
	protected Boolean run(Object... params) {
		BaseJsonData<UserInfoModel> retval = null;
		String ownerJid = StringUtils
				.parseName(TimeValleySDK.getInstance().getDataConfiguration()
						.getJid());

		TimeHutDataFacade timeHutDataFacade = new TimeHutDataFacade();
		try {
			retval = timeHutDataFacade.getUserInfo(ownerJid);
		} catch (Exception e) {
			// A thrown request is only printed, and control moves on to the response check with
			// retval still null.
			e.printStackTrace();
		}

		if (ZHGUtils.checkJson(retval, -1)) {
			UserInfoModel userInfoModel = retval.getResultData();
			if (userInfoModel != null) {
				userInfoModel.setOwnerjid(ownerJid);
				GreenDaoHelper.getInstance().getUserInfoModelDao()
						.insertOrReplace(userInfoModel);
				return true;
			}
		}
		return false;
	}
}
