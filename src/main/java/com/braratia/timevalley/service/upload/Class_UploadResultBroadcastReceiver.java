/*
 * Turns an upload-result broadcast into a class memory event on the event bus. createIntent packs
 * an event id and a class id into an intent. When onReceive gets one carrying ACTION_RESULT, it
 * looks up the matching stored ClassMemoryEventModel inside a UserTask's doInBackground. If a row
 * is found, it posts a successful ClassMemoryEventHandlerEvent through BaseController.
 */
package com.braratia.timevalley.service.upload;

import android.content.Context;
import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.UserTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.event.ClassMemoryEventHandlerEvent;
import com.braratia.timevalley.utils.IBroadCastReceiver;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class Class_UploadResultBroadcastReceiver extends IBroadCastReceiver {
    /**
     * The action is this class's name followed by the suffix inherited from IBroadCastReceiver;
     * onReceive ignores intents with any other action.
     */
    public static final String ACTION_RESULT = "Class_UploadResultBroadcastReceiver"
            + AC_SUFFER;
    private static final String EVENTMODELID = "eventModelId";
    private static final String CLASSID = "classid";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_RESULT)) {
            new UserTask<Object, Object, Object>() {
                @Override
                public Object doInBackground(Object... params) {
                    String id = intent.getStringExtra(EVENTMODELID);
                    String classid = intent.getStringExtra(CLASSID);
                    // The owner is the current account's jid reduced by StringUtils.parseName, so
                    // only rows belonging to the signed-in user can match.
                    String ownerJID = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration()
                            .getJid());
                    // Each property is paired by position with a value: Id with the event id,
                    // Ownerjid with the owner, and Classid with the class id.
                    List<ClassMemoryEventModel> classMemoryEventModelList = ClassMemoryEventModelDaoImpl.query(
                            new Property[] {
                                    ClassMemoryEventModelDao.Properties.Id, ClassMemoryEventModelDao.Properties.Ownerjid,
                                    ClassMemoryEventModelDao.Properties.Classid
                            }, new String[] {
                                    id, ownerJID, classid
                            });
                    ClassMemoryEventModel classMemoryEventModel = null;
                    // Only the first matching row is used; when the query gives null or an empty
                    // list, nothing is posted.
                    if (classMemoryEventModelList != null && !classMemoryEventModelList.isEmpty()) {
                        classMemoryEventModel = classMemoryEventModelList.get(0);
                    }
                    if (classMemoryEventModel != null) {
                        ClassMemoryEventHandlerEvent handlerEvent = new ClassMemoryEventHandlerEvent(0);
                        handlerEvent.setSuccess(true);
                        handlerEvent.setClassMemoryEventModel(classMemoryEventModel);
                        BaseController.post(handlerEvent);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * The action comes from the caller, so onReceive handles the intent only when ACTION_RESULT is
     * passed here.
     */
    public static Intent createIntent(String id, String intentAction, String classId) {
        Intent intent = new Intent();
        intent.setAction(intentAction);
        intent.putExtra(EVENTMODELID, id);
        intent.putExtra(CLASSID, classId);
        return intent;
    }
}
