/*
 * Loads one page of the current user's memory events from the local database and attaches each
 * event's moments, parsed from its datajson field. The page comes from withPageCount and defaults
 * to 0; MemoryEventModelDaoImpl.query decides page size and order. An event whose JSON is missing
 * or malformed is still returned, just without moments set, so one bad row does not drop the page.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载记事
 * 
 */
public abstract class MemoryEventLoadTask extends
		SafeAsyncTask<Object, Integer, List<MemoryEventModel>> {
	/**
	 * Passed unchanged to MemoryEventModelDaoImpl.query as the page to load.
	 */
	private int pageCount = 0;

	@Override
	protected List<MemoryEventModel> run(Object... params) {
		// 20 is only the list's initial capacity; the result holds however many rows the query
		// returns.
		List<MemoryEventModel> mMemoryEventModels = new ArrayList<MemoryEventModel>(
				20);

		String ownerJid = TimeValleySDK.getInstance().getDataConfiguration()
				.getJid();

		List<MemoryEventModel> tempMemoryEventModels = MemoryEventModelDaoImpl
				.query(StringUtils.parseName(ownerJid), pageCount);
		Gson gson = new Gson();

		final int size = tempMemoryEventModels.size();
		for (int i = 0; i < size; i++) {
			MemoryEventModel mMemoryEventModel = tempMemoryEventModels.get(i);
			String datajson = mMemoryEventModel.getDatajson();
			List<MemoryMomentModel> tempMemoryMomentModels = null;
			try {
				// The anonymous TypeToken subclass keeps the generic List<MemoryMomentModel> type
				// that Gson needs to build typed elements.
				tempMemoryMomentModels = gson.fromJson(datajson,
						new TypeToken<List<MemoryMomentModel>>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Null means datajson was null or failed to parse; the event keeps whatever moments it
			// already had.
			if (tempMemoryMomentModels != null) {
				mMemoryEventModel.setMemoryMomentModels(tempMemoryMomentModels);
			}
		}
		// Copies the events in query order into the returned list.
		mMemoryEventModels.addAll(tempMemoryEventModels);
		return mMemoryEventModels;
	}

	public MemoryEventLoadTask withPageCount(int pagecount) {
		this.pageCount = pagecount;
		return this;
	}
}
