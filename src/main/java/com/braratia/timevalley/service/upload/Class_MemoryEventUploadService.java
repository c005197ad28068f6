/*
 * Runs queued diary uploads in the background and shows their state in status-bar notifications.
 * onStartCommand loads the stored UploadDataModel for the id that createIntent put in. It picks a
 * send strategy from the model's video and image counts and submits it to a five-thread pool. Each
 * strategy reports back through EventSendingObserver, whose callbacks become messages on the main
 * looper, so builderMap and every notify call run on the main thread. One builder per upload id
 * lives from the first message until SUCCESS or FAILURE. The notification id is the upload id's
 * hashCode, so each upload updates a single notification in place.
 */
package com.braratia.timevalley.service.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.ui.activity.Class_MultiPhotoUploadActivity;
import com.braratia.timevalley.ui.fragment.Class_TakePhotoUploadFragment;
import com.braratia.timevalley.ui.fragment.Class_WriteDiaryFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Class_MemoryEventUploadService extends Service {
    /**
     * Core and maximum sizes are equal and the queue below is unbounded, so at most five uploads
     * run at once and further strategies wait in the queue rather than being rejected.
     */
    private final static int CORE_POOL_SIZE = 5;

    private final static int MAXIMUM_POOL_SIZE = 5;
    /**
     * Keep-alive is in seconds, but it only reclaims threads above the core size, and core equals
     * maximum here, so idle threads stay.
     */
    private final static int KEEP_ALIVE = 10;
    private final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 upward; for example, the third thread created is named
            // "Class_MemoryEventUploadService #3".
            return new Thread(r, "Class_MemoryEventUploadService #" + mCount.getAndIncrement());
        }
    };
    private final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), sThreadFactory);
    private NotificationManager mNotifyManager;
    private EventSendingObserver eventSendingObserver;
    /**
     * Keyed by upload id: an entry is created on the first message for an id and removed on
     * SUCCESS or FAILURE, and it is only touched from the main-looper handler.
     */
    private Map<String, NotificationCompat.Builder> builderMap;

    @Override
    public void onCreate() {
        super.onCreate();
        eventSendingObserver = new EventSendingObserver();
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builderMap = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the observer nulled, successNotification skips scheduling its delayed cancel.
        eventSendingObserver = null;
        // shutdownNow interrupts running strategies and drops queued ones that have not started;
        // killProcess then ends the whole process, not just this service.
        sExecutor.shutdownNow();
        mNotifyManager.cancelAll();
        builderMap.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The id is the key of an UploadDataModel row that onStartCommand loads, so the row has to be
     * stored before the service is started.
     */
    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, Class_MemoryEventUploadService.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Because START_REDELIVER_INTENT is returned below, a killed process gets this intent
        // again, and a new strategy for the same id runs from its start.
        String id = intent.getStringExtra("id");
        UploadDataModel uploadDataModel = GreenDaoHelper.getInstance().getUploadDataModelDao().load(id);

        ClassEventStrategy eventStrategy;
        // More than one of either kind goes to the multi strategy, and otherwise a video wins over
        // an image: 2 videos with 0 images gives multi, 1 and 1 gives single video, 0 and 1 gives
        // single image, and 0 and 0 gives text.
        if (uploadDataModel.getVideonum() > 1 || uploadDataModel.getImagenum() > 1) {

            eventStrategy = new Class_SendMultiImageAndVideoStrategy(uploadDataModel, eventSendingObserver);
        } else {
            if (uploadDataModel.getVideonum() > 0) {
                eventStrategy = new Class_SendSingleVideoEventStrategy(uploadDataModel, eventSendingObserver);
            } else if (uploadDataModel.getImagenum() > 0) {
                eventStrategy = new Class_SendSingleImageEventStrategy(uploadDataModel, eventSendingObserver);
            } else {
                eventStrategy = new Class_SendTextEventStrategy(uploadDataModel, eventSendingObserver);
            }
        }
        sExecutor.submit(eventStrategy);
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding is not supported.
        return null;
    }

    /**
     * Called for every message, so the content text is reset each time and a progress update then
     * overwrites it. The content intent set here is the default that SUCCESS keeps and FAILURE may
     * replace.
     */
    private void initNotification(UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        if (uploadDataModel.getVideonum() > 0) {
            if (uploadDataModel.getImagenum() > 0) {
                builder.setContentText(getString(R.string.diary_video_image, String.valueOf(uploadDataModel.getVideonum()), String.valueOf(uploadDataModel.getImagenum())));
            } else {
                builder.setContentText(getString(R.string.diary_video, String.valueOf(uploadDataModel.getVideonum())));
            }
        } else {
            if (uploadDataModel.getImagenum() > 0) {
                builder.setContentText(getString(R.string.diary_image, String.valueOf(uploadDataModel.getImagenum())));
            } else {
                builder.setContentText(getString(R.string.diary_text));
            }
        }

        // If the lookup throws or returns 0, no large icon is set.
        int appIcon = 0;
        try {
            appIcon = Constants.getId("drawable", "app_icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appIcon > 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), appIcon));
        }
        Intent intent = new Intent();
        // Request code 0 with FLAG_CANCEL_CURRENT makes each call replace the previous pending
        // intent for this empty intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
    }

    private Notification sendNotification(NotificationCompat.Builder builder) {
        builder.setTicker(getString(R.string.diary_sending));
        builder.setContentTitle(getString(R.string.diary_sending)).setSmallIcon(
                R.drawable.ic_sending);
        return builder.build();
    }

    private Notification successNotification(final UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        builder.setTicker(getString(R.string.diary_send_success));
        builder.setContentTitle(getString(R.string.diary_send_success)).setSmallIcon(
                R.drawable.ic_send_success);
        if (eventSendingObserver != null) {
            // Posted to the main-looper handler so the success notification stays for 3000 ms and
            // is then removed by the same hashCode id that notify used.
            eventSendingObserver.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotifyManager.cancel(uploadDataModel.getId().hashCode());
                }
            }, 3000);
        }
        return builder.build();
    }

    /**
     * Returns null for negative progress, so handlerMessage posts nothing for that update;
     * progress 42 shows the sending-progress text for "42" followed by "%".
     */
    private Notification progressNotification(UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        Notification notification = null;
        builder.setTicker(null);
        int progress = uploadDataModel.getProgress();
        if (progress >= 0) {
            builder.setContentText(getString(R.string.diary_sending_progress, String.valueOf(progress)) + "%");
            builder.setContentTitle(getString(R.string.diary_sending));
            notification = builder.build();
        }
        return notification;
    }

    private Notification failureNotification(UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        Intent intent;
        // Each branch reopens the screen for this upload kind, and the request code is the id's
        // hashCode so that the pending intents of different uploads don't replace each other.
        if (uploadDataModel.getVideonum() == 0 && uploadDataModel.getImagenum() == 0) {
            Gson gson = new Gson();
            ClassMemoryEventModel classMemoryEventModel = gson.fromJson(uploadDataModel.getJsondata(), ClassMemoryEventModel.class);
            // Text-only upload: the first moment's content and the class id are handed back to the
            // diary-writing screen.
            intent = Class_WriteDiaryFragment.createIntent(this, classMemoryEventModel.getMemoryMomentModels().get(0).getContent(), classMemoryEventModel.getClassid());

            PendingIntent contentIntent = PendingIntent.getActivity(this, uploadDataModel.getId().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(contentIntent);
        } else if (uploadDataModel.getImagenum() <= 1 && uploadDataModel.getVideonum() <= 1) {
            Gson gson = new Gson();
            ClassMemoryEventModel classMemoryEventModel = gson.fromJson(uploadDataModel.getJsondata(), ClassMemoryEventModel.class);
            MemoryMomentModel memoryMomentModel = null;
            // If the parsed model or its moment list is missing or empty, the exception is printed
            // and the default content intent from initNotification stays.
            try {
                memoryMomentModel = classMemoryEventModel.getMemoryMomentModels().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (memoryMomentModel != null) {
                intent = Class_TakePhotoUploadFragment.createIntent(this, memoryMomentModel.getLocalImageUrl(),
                        memoryMomentModel.getLocalVideoUrl(), memoryMomentModel.getContent(), classMemoryEventModel.getClassid());
                PendingIntent contentIntent = PendingIntent.getActivity(this, uploadDataModel.getId().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(contentIntent);
            }
        } else {
            // More than one image or video: the multi-photo screen opens with no extras.
            intent = new Intent(this, Class_MultiPhotoUploadActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, uploadDataModel.getId().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(contentIntent);
        }

        builder.setTicker(getString(R.string.diary_send_fail));
        builder.setContentTitle(getString(R.string.diary_send_fail)).setSmallIcon(
                R.drawable.ic_send_fail);
        Notification notification = builder.build();
        // This assignment overwrites the flags that build() set, leaving only auto-cancel, so a
        // tap dismisses the failure notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Bound to the main looper and holding the observer weakly: messages that arrive after the
     * observer has been collected are dropped.
     */
    private static class InternalHandler extends Handler {

        private WeakReference<EventSendingObserver> reference;

        public InternalHandler(EventSendingObserver observer) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(observer);
        }

        @Override
        public void handleMessage(Message msg) {
            EventSendingObserver observer = reference.get();
            if (observer != null) {
                observer.handlerMessage(msg);
            }
        }
    }

    /**
     * Listener handed to every strategy. Its callbacks may be called from pool threads and only
     * post messages; the notification work happens in handlerMessage on the main thread.
     */
    private class EventSendingObserver implements MemoryEventUploadService.EventSendingListener {
        private static final int START = 0;
        private static final int SUCCESS = 1;
        private static final int PROGRESS = 2;
        private static final int FAILURE = 3;

        protected InternalHandler mHandler = new InternalHandler(this);

        protected void handlerMessage(Message msg) {
            Notification notification = null;
            // Each of the four callbacks below sends the UploadDataModel as obj, so the cast holds
            // for their messages.
            UploadDataModel uploadDataModel = (UploadDataModel) msg.obj;

            NotificationCompat.Builder builder = builderMap.get(uploadDataModel.getId());
            if (builder == null) {
                builder = new NotificationCompat.Builder(Class_MemoryEventUploadService.this);
                builderMap.put(uploadDataModel.getId(), builder);
            }
            initNotification(uploadDataModel, builder);

            // A what value outside the four cases leaves notification null, so nothing is posted.
            switch (msg.what) {
                case START:
                    notification = sendNotification(builder);
                    break;

                case PROGRESS:
                    notification = progressNotification(uploadDataModel, builder);
                    break;

                case SUCCESS:
                    notification = successNotification(uploadDataModel, builder);
                    // With the builder removed, a later message for the same id starts a fresh
                    // builder.
                    builderMap.remove(uploadDataModel.getId());
                    break;
                case FAILURE:
                    notification = failureNotification(uploadDataModel, builder);
                    builderMap.remove(uploadDataModel.getId());
                    break;

            }
            if (notification != null) {
                // Because every state of an upload uses the id's hashCode, each post replaces that
                // upload's previous notification.
                mNotifyManager.notify(uploadDataModel.getId().hashCode(), notification);
            }
        }

        @Override
        public void onStart(UploadDataModel uploadDataModel) {
            mHandler.obtainMessage(START, uploadDataModel).sendToTarget();
        }

        @Override
        public void onSuccess(UploadDataModel uploadDataModel) {
            mHandler.obtainMessage(SUCCESS, uploadDataModel).sendToTarget();
        }

        @Override
        public void onProgress(UploadDataModel uploadDataModel) {
            mHandler.obtainMessage(PROGRESS, uploadDataModel).sendToTarget();
        }

        @Override
        public void onFailure(UploadDataModel uploadDataModel) {
            mHandler.obtainMessage(FAILURE, uploadDataModel).sendToTarget();
        }
    }

}
