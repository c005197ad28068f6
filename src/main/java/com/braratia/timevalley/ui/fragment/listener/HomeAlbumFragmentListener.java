/*
 * Callbacks for an album screen backed by MemoryEventModel records: user info ready, the initial
 * event list, further loaded events, and the history-sync outcome.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;

import java.util.List;

public interface HomeAlbumFragmentListener extends ControllerListener {

	void onInitUserInfo();

	void onInitMemoryEvents(List<MemoryEventModel> memoryEventModels);

	void onLoadMoreMemoryEvents(List<MemoryEventModel> memoryEventModels);

	void onSyncHistoryCompleted(boolean isSuccess);
}
