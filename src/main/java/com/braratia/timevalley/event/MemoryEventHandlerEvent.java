/*
 * Result event for an operation on a memory event, shaped like the class variant but without a
 * class id: the constructor's code marks it as a send, delete or update result, with the model and
 * a success flag set afterwards.
 */
package com.braratia.timevalley.event;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;

public class MemoryEventHandlerEvent extends BaseEvent {
    public static final int EVENT_SEND_RESULT = 0;
    public static final int EVENT_DELETE_RESULT = 1;
    public static final int EVENT_UPDATE_RESULT = 2;
    private MemoryEventModel memoryEventModel;
    /**
     * Defaults to false.
     */
    private boolean success;

    public MemoryEventHandlerEvent(int eventCode) {
        super(eventCode);
    }

    public MemoryEventModel getMemoryEventModel() {
        return memoryEventModel;
    }

    public void setMemoryEventModel(MemoryEventModel memoryEventModel) {
        this.memoryEventModel = memoryEventModel;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
