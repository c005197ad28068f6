/*
 * Callbacks for an album screen backed by ClassMemoryEventModel records: user info ready, the
 * initial event list, further loaded events, and the history-sync outcome.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;

import java.util.List;

public interface Class_HomeAlbumFragmentListener extends ControllerListener {

	void onInitUserInfo();

	void onInitMemoryEvents(List<ClassMemoryEventModel> memoryEventModels);

	void onLoadMoreMemoryEvents(List<ClassMemoryEventModel> memoryEventModels);

	void onSyncHistoryCompleted(boolean isSuccess);
}
