/*
 * Background service that uploads queued diary entries and shows their state as notifications.
 * Each start request carries the id of a stored UploadDataModel; onStartCommand loads it, picks a
 * sending strategy from its video and image counts, and queues it on a five-thread pool.
 * Strategies report start, progress, success and failure through EventSendingListener, which
 * forwards each report as a message to a main-thread handler. There, one notification builder per
 * upload id is kept in builderMap, and the notification, keyed by the id's hash code, is rebuilt
 * and shown.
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

import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.ui.activity.MultiPhotoUploadActivity;
import com.braratia.timevalley.ui.fragment.TakePhotoUploadFragment;
import com.braratia.timevalley.ui.fragment.WriteDiaryFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryEventUploadService extends Service {

    /**
     * Core and maximum sizes are both five and the queue is unbounded, so at most five uploads run
     * at once and later ones wait in submission order.
     */
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 5;
    private static final int KEEP_ALIVE = 10;
    /**
     * Names the pool threads "MemoryEventUploadService #1", "#2" and so on, counting per service
     * instance.
     */
    private final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MemoryEventUploadService #" + mCount.getAndIncrement());
        }
    };
    private final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), sThreadFactory);
    private EventSendingObserver eventSendingObserver;
    private NotificationManager mNotifyManager;
    /**
     * Maps an upload id to its notification builder; it is read and written only in
     * handlerMessage, which runs on the main looper, so all access happens on one thread.
     */
    private Map<String, NotificationCompat.Builder> builderMap;

    @Override
    public void onCreate() {
        super.onCreate();
        eventSendingObserver = new EventSendingObserver();
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builderMap = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LZL.e("MemoryEventUploadService====onDestroy");
        // With the observer cleared, successNotification no longer schedules its delayed cancel;
        // shutdownNow interrupts running uploads and drops queued ones before notifications are
        // removed and the process is ended.
        eventSendingObserver = null;
        sExecutor.shutdownNow();
        mNotifyManager.cancelAll();
        builderMap.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through start
        // requests.
        return null;
    }

    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, MemoryEventUploadService.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 取指定的数据，放入线程池，开始上传
        String id = intent.getStringExtra("id");
        UploadDataModel uploadDataModel = GreenDaoHelper.getInstance().getUploadDataModelDao().load(id);
        EventStrategy eventStrategy = null;
        // Counts of at most one each select a single-item strategy, with video taking priority.
        // One video plus one image goes to SendSingleVideoEventStrategy, one image alone goes to
        // SendSingleImageEventStrategy, and none goes to SendTextEventStrategy. Two or more
        // images, or two or more videos, go to SendMultiImageAndVideoStrategy.
        if (uploadDataModel.getVideonum() <= 1 && uploadDataModel.getImagenum() <= 1) {
            if (uploadDataModel.getVideonum() > 0) {
                eventStrategy = new SendSingleVideoEventStrategy(uploadDataModel, eventSendingObserver);
            } else if (uploadDataModel.getImagenum() > 0) {
                eventStrategy = new SendSingleImageEventStrategy(uploadDataModel, eventSendingObserver);
            } else {
                eventStrategy = new SendTextEventStrategy(uploadDataModel, eventSendingObserver);
            }
        } else {
            eventStrategy = new SendMultiImageAndVideoStrategy(uploadDataModel, eventSendingObserver);
        }
        sExecutor.submit(eventStrategy);
        // START_REDELIVER_INTENT makes the system restart the service and hand back the same
        // intent if the process dies, so the id extra is present again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs for every message, so the content text, large icon and default tap intent are reset
     * before each state method adjusts them. Example: two videos and three images fill
     * diary_video_image with "2" and "3".
     */
    private void initNotification(final UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        if (uploadDataModel.getVideonum() > 0) {
            if (uploadDataModel.getImagenum() > 0) {
                builder.setContentText(getString(R.string.diary_video_image, String.valueOf(uploadDataModel
                        .getVideonum()), String.valueOf(uploadDataModel.getImagenum())));
            } else {
                builder.setContentText(getString(R.string.diary_video, String.valueOf(uploadDataModel.getVideonum())));
            }
        } else if (uploadDataModel.getImagenum() > 0) {
            builder.setContentText(getString(R.string.diary_image, String.valueOf(uploadDataModel.getImagenum())));
        } else {
            builder.setContentText(getString(R.string.diary_text));
        }
        // Zero means no icon; a failed lookup is printed and also leaves zero, so the large icon
        // is skipped.
        int resId = 0;
        try {
            resId = Constants.getId("drawable", "app_icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resId > 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), resId));
        }
        // An empty intent with request code 0 is the default tap action; failureNotification
        // replaces it with one that reopens the entry where it can.
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
    }

    private Notification sendNotification(NotificationCompat.Builder builder) {
        builder.setTicker(getString(R.string.diary_sending));
        builder.setContentTitle(getString(R.string.diary_sending)).setSmallIcon(R.drawable.ic_sending);
        return builder.build();
    }

    private Notification successNotification(final UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        builder.setTicker(getString(R.string.diary_send_success));
        builder.setContentTitle(getString(R.string.diary_send_success)).setSmallIcon(R.drawable.ic_send_success);
        // 如果eventSendingObserver为null，说明服务可能已经destroy了，所以直接取消notification无意义
        if (eventSendingObserver != null) {
            // After 3000 ms the main-thread handler removes the success notification, using the
            // same hash-code id it was shown under.
            eventSendingObserver.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotifyManager.cancel(uploadDataModel.getId().hashCode());
                }
            }, 3000);
        }
        return builder.build();
    }

    private Notification progressNotification(final UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        Notification notification = null;
        // Clearing the ticker means progress updates carry no ticker text.
        builder.setTicker(null);
        int progress = uploadDataModel.getProgress();
        // A negative progress returns null, so handlerMessage shows nothing. Example: progress 42
        // sets the content text to diary_sending_progress filled with "42", followed by "%".
        if (progress >= 0) {
            builder.setContentText(getString(R.string.diary_sending_progress, String.valueOf(progress)) + "%");
            builder.setContentTitle(getString(R.string.diary_sending));
            notification = builder.build();
        }
        return notification;
    }

    private Notification failureNotification(final UploadDataModel uploadDataModel, NotificationCompat.Builder builder) {
        Intent intent;
        // The tap target mirrors the strategy choice in onStartCommand. Text-only entries reopen
        // WriteDiaryFragment with the event title from the stored JSON. Entries with more than one
        // image or video open MultiPhotoUploadActivity. Single-item entries reopen
        // TakePhotoUploadFragment.
        if (uploadDataModel.getVideonum() == 0 && uploadDataModel.getImagenum() == 0) {
            Gson gson = new Gson();
            String content = gson.fromJson(uploadDataModel.getJsondata(), MemoryEventModel.class).getTitle();
            intent = WriteDiaryFragment.createIntent(this, content);
            // Using the id's hash code as the request code keeps each upload's pending intent
            // apart, so FLAG_CANCEL_CURRENT only replaces an earlier one for the same id.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, uploadDataModel.getId().hashCode(), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        } else if (uploadDataModel.getImagenum() > 1 || uploadDataModel.getVideonum() > 1) {
            intent = new Intent(this, MultiPhotoUploadActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, uploadDataModel.getId().hashCode(), intent, PendingIntent
                    .FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        } else {
            Gson gson = new Gson();
            MemoryEventModel memoryEventModel = gson.fromJson(uploadDataModel.getJsondata(), MemoryEventModel.class);
            MemoryMomentModel memoryMomentModel = null;
            // A missing or empty moment list throws here; the exception is printed and the default
            // tap intent from initNotification stays in place.
            try {
                memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (memoryMomentModel != null) {
                intent = TakePhotoUploadFragment.createIntent(this, memoryMomentModel.getLocalImageUrl(),
                        memoryMomentModel.getLocalVideoUrl(), memoryMomentModel.getContent());
                PendingIntent pendingIntent = PendingIntent.getActivity(this, uploadDataModel.getId().hashCode(), intent, PendingIntent
                        .FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pendingIntent);
            }
        }
        builder.setTicker(getString(R.string.diary_send_fail));
        builder.setContentTitle(getString(R.string.diary_send_fail)).setSmallIcon(R.drawable.ic_send_fail);
        Notification notification = builder.build();
        // Assigning the flag replaces the flags that were built, and tapping the failure
        // notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Bound to the main looper, so every report is handled on the main thread. It holds the
     * observer only weakly, and messages arriving after the observer has been collected are
     * dropped.
     */
    private static class InternalHandler extends Handler {
        private WeakReference<EventSendingObserver> reference;

        public InternalHandler(EventSendingObserver eventSendingObserver) {
            super(Looper.getMainLooper());
            this.reference = new WeakReference<EventSendingObserver>(eventSendingObserver);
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
     * Each listener call wraps the UploadDataModel in a message whose what field is one of the
     * four state codes below and sends it to the main-thread handler.
     */
    private class EventSendingObserver implements EventSendingListener {
        private static final int START = 0;
        private static final int SUCCESS = 1;
        private static final int PROGRESS = 2;
        private static final int FAILURE = 3;
        protected InternalHandler mHandler = new InternalHandler(this);

        protected void handlerMessage(Message msg) {
            Notification notification = null;
            final UploadDataModel uploadDataModel = (UploadDataModel) msg.obj;
            // A builder is created on the first report for an id and reused for later ones, so
            // start, progress and the final state update one notification.
            NotificationCompat.Builder builder = builderMap.get(uploadDataModel.getId());
            if (builder == null) {
                builder = new NotificationCompat.Builder(MemoryEventUploadService.this);
                builderMap.put(uploadDataModel.getId(), builder);
            }
            initNotification(uploadDataModel, builder);
            switch (msg.what) {
                case START:
                    notification = sendNotification(builder);
                    break;
                case SUCCESS:
                    notification = successNotification(uploadDataModel, builder);
                    // The builder is dropped after a final state; a later report for the same id
                    // would start with a fresh builder.
                    builderMap.remove(uploadDataModel.getId());
                    break;
                case PROGRESS: //将会很频繁的被调用
                    notification = progressNotification(uploadDataModel, builder);
                    break;
                case FAILURE:
                    notification = failureNotification(uploadDataModel, builder);
                    builderMap.remove(uploadDataModel.getId());
                    break;
            }
            if (notification != null) {
                // The id's hash code is the notification id, so each state of one upload replaces
                // the same notification, and successNotification's delayed cancel targets it.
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

    /**
     * EventSendingObserver accepts these calls from any thread and hands them to the main thread.
     */
    public interface EventSendingListener {
        void onStart(UploadDataModel uploadDataModel);

        void onSuccess(UploadDataModel uploadDataModel);

        void onProgress(UploadDataModel uploadDataModel);

        void onFailure(UploadDataModel uploadDataModel);
    }
}
