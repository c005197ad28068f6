/*
 * Deletes a diary entry for the current user on the server, then mirrors it locally. run ignores
 * its params and uses the model set through withMemoryEventModel, which must be called before
 * execution. Only when ZHGUtils.checkJson accepts the reply is the row removed from the greenDAO
 * table and a MemoryEventHandlerEvent posted through BaseController, returning true. Any other
 * outcome returns false and leaves the local row.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.facade.TimeHutDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.event.MemoryEventHandlerEvent;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

/**
 * 记事删除
 * 
 */
public abstract class MemoryEventDeleteTask extends
		SafeAsyncTask<MemoryEventModel, Integer, Boolean> {
	private MemoryEventModel memoryEventModel;

	@Override
	protected Boolean run(MemoryEventModel... params) {

		TimeHutDataFacade timeHutDataFacade = new TimeHutDataFacade();
		// The user id is the name part of the configured jid, parsed by StringUtils.parseName.
		String userid = StringUtils.parseName(TimeValleySDK
				.getInstance().getDataConfiguration().getJid());

		BaseJsonData<?> baseJsonData = null;
		// A request exception is only printed; baseJsonData stays null and is judged by checkJson
		// like any failed reply.
		try {
			baseJsonData = timeHutDataFacade.deleteDiary(userid,memoryEventModel.getNoteid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The local delete waits for server confirmation, so a failed request never removes the
		// row.
		if (ZHGUtils.checkJson(baseJsonData, -1)) {// 成功
			GreenDaoHelper.getInstance().getMemoryEventModelDao()
					.delete(memoryEventModel);

			// Event code 1, marked successful and carrying the deleted model, so subscribers can
			// update their views.
			MemoryEventHandlerEvent event = new MemoryEventHandlerEvent(1);
			event.setSuccess(true);
			event.setMemoryEventModel(memoryEventModel);
			BaseController.post(event);

			return true;
		}

		return false;
	}

	/**
	 * Returns this for chaining; run dereferences this model, so it must be set first.
	 */
	public MemoryEventDeleteTask withMemoryEventModel(
			MemoryEventModel mEventModel) {
		this.memoryEventModel = mEventModel;
		return this;
	}
}
