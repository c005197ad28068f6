/*
 * Backs the diary-writing fragment with two background tasks. submit sends new text content, edit
 * updates the title of an existing memory event, and queryById reads a stored event belonging to
 * the signed-in owner. A new task is built only when the previous one stored in the same field is
 * not running, so each field refers to the latest task started. Both tasks are passed to
 * cancelTask when the controller is destroyed. The owner id always comes from the configured JID
 * through StringUtils.parseName.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.service.task.MemoryEventUpdateTask;
import com.braratia.timevalley.service.task.SubmitTextDiaryTask;
import com.braratia.timevalley.ui.fragment.WriteDiaryFragment;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class WriteDiaryFragmentController extends BaseController<WriteDiaryFragment>{
	
	private SubmitTextDiaryTask submitTextDiaryTask;
	private MemoryEventUpdateTask memoryEventUpdateTask;

	public WriteDiaryFragmentController(WriteDiaryFragment context) {
		super(context);
	}

	@Override
	public void onDestory() {
		super.onDestory();
		// Either field may still be null here if that action was never started.
		SafeAsyncTask.cancelTask(submitTextDiaryTask, false);
		SafeAsyncTask.cancelTask(memoryEventUpdateTask, false);
	}

	public MemoryEventModel queryById(String id){
		//查询出当前Id的日记数据
		String ownerJId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
		// Matches on both the id and the owner, so an event belonging to another account is not
		// returned. Callers must pass an id that exists for the current owner; with no match,
		// get(0) on the empty list throws IndexOutOfBoundsException.
		List<MemoryEventModel> models=MemoryEventModelDaoImpl.query(new Property[]{MemoryEventModelDao.Properties.Id,MemoryEventModelDao.Properties.Ownerjid}, new String[]{id,ownerJId});
		return models.get(0);
	}
	
	public void submit(String content) {
		if (!SafeAsyncTask.isRunning(submitTextDiaryTask)) {
			submitTextDiaryTask = new SubmitTextDiaryTask() {
				@Override
				public void onSuccess(Boolean result) {
					
				}

				@Override
				public void onFailure(Exception e) {
					
				}
			};
			submitTextDiaryTask.withContent(content).execute();
			// The hosting activity is finished right after the task starts, without waiting for
			// onSuccess or onFailure.
			mContext.getActivity().finish();
		}
	}

	public void edit(MemoryEventModel memoryEventModel, String title){
		//编辑
		if(!SafeAsyncTask.isRunning(memoryEventUpdateTask)){
			memoryEventUpdateTask = new MemoryEventUpdateTask(){
				@Override
				public void onSuccess(Boolean result) {
					// A failure is passed to onUpdated as false, so the fragment handles both
					// outcomes through one boolean.
					mContext.onUpdated(result);
				}
				@Override
				public void onFailure(Exception e) {
					mContext.onUpdated(false);
				}
			};
			String userid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
			memoryEventUpdateTask.withMemoryEventModel(memoryEventModel).withNoteid(memoryEventModel.getNoteid()).withUserid(userid).withTitle(title).execute();
		}
	}
	
}
