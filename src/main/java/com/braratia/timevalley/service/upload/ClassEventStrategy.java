/*
 * Contract for a runnable job that submits a class memory event, handles the server's reply and
 * stores the outcome; AbstractClassEventStrategy implements the reply and storage steps.
 */
package com.braratia.timevalley.service.upload;

import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;

public interface ClassEventStrategy extends Runnable {
	public BaseJsonData<WriteDiaryResultJsonData> submit(
			ClassMemoryEventModel classMemoryEventModel);

	public void handleResult(BaseJsonData<WriteDiaryResultJsonData> baseJsonData);

	public void updateDB(ClassMemoryEventModel classMemoryEventModel);

}
