/*
 * Result event for an operation on a class memory event: the code given to the constructor marks
 * it as a send, delete or update result, and the caller then attaches the affected model and
 * whether the operation succeeded.
 */
package com.braratia.timevalley.event;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;

public class ClassMemoryEventHandlerEvent extends BaseEvent {
    public static final int EVENT_SEND_RESULT = 0;
    public static final int EVENT_DELETE_RESULT = 1;
    public static final int EVENT_UPDATE_RESULT = 2;
    private ClassMemoryEventModel classMemoryEventModel;
    /**
     * Stays false unless setSuccess(true) is called.
     */
    private boolean success;

    public ClassMemoryEventHandlerEvent(int eventCode) {
        super(eventCode);
    }

    public ClassMemoryEventModel getClassMemoryEventModel() {
        return classMemoryEventModel;
    }

    public void setClassMemoryEventModel(ClassMemoryEventModel classMemoryEventModel) {
        this.classMemoryEventModel = classMemoryEventModel;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
