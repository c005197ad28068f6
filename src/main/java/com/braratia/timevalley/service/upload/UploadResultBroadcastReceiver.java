/*
 * Turns an upload-result broadcast into an app event. createIntent builds an intent carrying a
 * memory event id. When onReceive gets an intent with ACTION_RESULT, it looks up that event for
 * the current owner inside a UserTask and posts a successful MemoryEventHandlerEvent through
 * BaseController. If no matching row is found, nothing is posted.
 */
package com.braratia.timevalley.service.upload;

import android.content.Context;
import android.content.Intent;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.UserTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.event.MemoryEventHandlerEvent;
import com.braratia.timevalley.utils.IBroadCastReceiver;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.util.List;

public class UploadResultBroadcastReceiver extends IBroadCastReceiver {
    /**
     * The action onReceive accepts. Intents built by createIntent are handled only when this value
     * is passed as their action.
     */
    public static final String ACTION_RESULT = "UploadResultBroadcastReceiver" + AC_SUFFER;

    /**
     * Extra key shared by createIntent and onReceive to carry the event id.
     */
    private static final String EVENTMODELID = "eventModelId";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        // Any other action is ignored.
        if (action.equals(ACTION_RESULT)) {

            // The database lookup runs in the task's doInBackground rather than directly in
            // onReceive.
            new UserTask<Object, Object, Object>() {
                @Override
                public Object doInBackground(Object... params) {


                    String id = intent.getStringExtra(EVENTMODELID);
                    String ownerJID = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());

                    // Filters on both the event id and the owner name parsed from the current JID.
                    List<MemoryEventModel> memoryEventModelList = MemoryEventModelDaoImpl.query(new Property[]{MemoryEventModelDao.Properties.Id, MemoryEventModelDao.Properties.Ownerjid}, new String[]{id, ownerJID});
                    MemoryEventModel memoryEventModel = null;

                    // A null or empty result leaves the model null. With several matches, only the
                    // first is used.
                    if (memoryEventModelList != null && !memoryEventModelList.isEmpty()) {
                        memoryEventModel = memoryEventModelList.get(0);
                    }

                    if (memoryEventModel != null) {

                        MemoryEventHandlerEvent memoryEventHandlerEvent = new MemoryEventHandlerEvent(0);
                        // The posted event is always marked successful; this receiver never posts
                        // a failure.
                        memoryEventHandlerEvent.setSuccess(true);
                        memoryEventHandlerEvent.setMemoryEventModel(memoryEventModel);
                        BaseController.post(memoryEventHandlerEvent);

                    }

                    return null;
                }
            }.execute();

        }
    }

    /**
     * The action is a parameter, so only ACTION_RESULT makes the intent match onReceive here.
     */
    public static Intent createIntent(String id, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EVENTMODELID, id);
        return intent;
    }

}
