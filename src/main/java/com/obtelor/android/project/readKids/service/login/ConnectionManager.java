/*
 * Drives the XMPP login over a bound remote connection and reports progress to registered
 * listeners. A caller first binds with bindService. After that, connect(), disconnect() and
 * disconnectWithNoMessage() queue tasks on a single worker thread, while reconnect() starts its
 * own thread that retries with a delay. Every path goes through the synchronized login(), which
 * posts status codes to a handler on the main looper that passes each code to every listener. The
 * flags isCancelled, isReConnecting and isContinue are shared across these threads and decide
 * whether an attempt stops early, retries or skips the server-info step.
 */
package com.obtelor.android.project.readKids.service.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.service.aidl.IXmppConnection;
import com.obtelor.android.project.readKids.utils.NetTool;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.XMPPException;

/**
 * 在基础服务完成之后,也就是说xmpp是始终可以登陆的
 *
 */
public class ConnectionManager {
    private final static Byte[] LOCK = new Byte[]{'a'};// lock
    /**
     * Codes posted by login() and the tasks, and turned into listener callbacks in handleMessage.
     * Each value must stay distinct for the switch there to work.
     */
    private static final int MESSAGE_PRECONNECTION = 0;// 预连接
    private static final int MESSAGE_CONNECTED = 1;// 已经链接
    private static final int MESSAGE_DISCONNECTED = 2;// 链接已关闭
    private static final int MESSAGE_ERROR = 3;// 出现错误
    private static final int MESSAGE_AUTHORIZED = 4;// 通过授权
    private static final int MESSAGE_CANCELLED = 5;// 被取消
    private static final int MESSAGE_UPDATE = 6;// 服务器在升级

    private static final int MESSAGE_COLSED = 7;//链接关闭

    public static final int MESSAGE_LOGINSUCCESS = 8;//登录成功
    private static ConnectionManager connectionManager;
    /**
     * Static and copy-on-write, so handleMessage can iterate on the main thread while other
     * threads add or remove listeners.
     */
    private static final List<ConnectionListener> listenerList = new CopyOnWriteArrayList<ConnectionListener>();// 监听List
    /**
     * One worker thread, so queued connect, shutdown and close tasks run strictly in submission
     * order and never overlap.
     */
    private final ExecutorService executorService = Executors
            .newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "Connection Task!");
                    return thread;
                }
            });//线程池
    /**
     * Future of the most recently queued login task. cancel() interrupts it.
     */
    private Future<?> taskFuture;//任务表示异步计算的结果.
    private final ReconnectionTask reconnectionTask = new ReconnectionTask();//重接任务
    /**
     * One-shot flag. It is set when getInfoFromServer reports true, so the next login() skips that
     * call once and then clears it.
     */
    private Boolean isContinue = false;
    /**
     * While true, login() skips the getInfoFromServer step entirely.
     */
    public static boolean hasLoginSuccess = false;
    private IXmppConnection xmppConnectionAdapter;//跨进程互动
    private final StartXmppTask startXmppTask = new StartXmppTask();//开始登录服务器任务线程
    private final ShutdownTask shutdownTask = new ShutdownTask();// 关闭线程任务
    private final Handler handler = new InternalHandler(this);// 管理handler
    /**
     * Set by disconnect() and cancel(), cleared at the start of each login(). It is volatile
     * because the worker thread, the reconnect thread and callers all read it.
     */
    private volatile boolean isCancelled = false;
    /**
     * Stops two reconnect loops from running at once. The loop keeps going while this stays true.
     */
    private volatile boolean isReConnecting = false;


    public static ConnectionManager getInstance() {
        if (connectionManager == null) {
            synchronized (LOCK) {
                if (connectionManager == null) {
                    connectionManager = new ConnectionManager();
                }
            }
        }
        return connectionManager;
    }

    private ConnectionManager() {
    }

    /**------------------------------------------------------------------------
     * 绑定服务
     * @param beemService 服务
     */
    public void bindService(BeemService beemService) {
        // Must succeed before connect, disconnect or cancel, which throw IllegalStateException
        // while the adapter is still null.
        if (beemService == null) {
            throw new IllegalStateException("Variable beemService is null.");
        }
        try {
            //保持链接建立
            xmppConnectionAdapter = beemService.getBind().createConnection();
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException from createConnection is rethrown as IllegalStateException, and
            // the adapter keeps its previous value.
            throw new IllegalStateException("Error caused by " + e.getCause());
        }
    }

    /*登录服务器LOGIN
     --------------------------------------------------------------------------*/
    public void connect() {
        if (xmppConnectionAdapter == null) {
            throw new IllegalStateException(
                    "Variable xmppConnectionAdapter is null.Please bindservice first.");
        }
        // Only queued here. The login runs later on the worker thread, and its outcome arrives
        // only through listener callbacks.
        addTask(startXmppTask);
    }

    /*关闭服务器
     --------------------------------------------------------------------------*/
    public void disconnect() {
        if (xmppConnectionAdapter == null) {
            throw new IllegalStateException(
                    "Variable xmppConnectionAdapter is null.Please bindservice first .");
        }
        // Set before queuing so that a reconnect loop, or a login already running, sees it at its
        // next check and stops with onCancelled.
        isCancelled = true;
        LZL.i("Xmppconnect is disconnecting");
        addTask(shutdownTask);
    }

    //别的地方注销调用,外部调用
    public void disconnectWithNoMessage() {
        // Like ShutdownTask, but it posts only the closed code and not the disconnected one.
        // Listeners get onClosed and stay registered.
        addTask(new Runnable() {
            @Override
            public void run() {
                reconnectionTask.reset();
                try {
                    //先关闭通路
                    xmppConnectionAdapter.disconnect();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(MESSAGE_COLSED).sendToTarget();
            }
        });
    }



    public void cancel() {
        if (xmppConnectionAdapter == null) {
            throw new IllegalStateException(
                    "Variable xmppConnectionAdapter is null.Please bindservice first .");
        }
        isCancelled = true;
        // Interrupts the login task. taskFuture is null when the last queued task was something
        // else, and then only the flag changes.
        if (taskFuture != null && !taskFuture.isCancelled()) {
            taskFuture.cancel(true);
        }
    }

    /*重连服务器
     *--------------------------------------------------------------------------*/
    public void reconnect() {
        // Runs on a new thread outside the worker, so the sleeps between retries do not block
        // queued tasks. Because login() is synchronized, a retry cannot overlap a login running on
        // the worker.
        new Thread(reconnectionTask).start();
    }

    private void addTask(Runnable r) {
        Future<?> future = executorService.submit(r);
        // Only login futures are kept. Queuing any other task clears the reference, so cancel()
        // never interrupts a shutdown or close task.
        if (r instanceof StartXmppTask) {
            taskFuture = future;
        } else {
            taskFuture = null;
        }
    }

    public void addListener(ConnectionListener listener) {
        // Adding the same listener twice does nothing; equality follows the listener's equals.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        listenerList.remove(listener);
    }


    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * 重连接
     */
    private class ReconnectionTask implements Runnable {
        /**
         * Number of attempts since the last reset. It sets the delay returned by waiting().
         */
        private int waiting;
        @Override
        public void run() {
            // 这步一定要做
            handler.obtainMessage(MESSAGE_COLSED).sendToTarget();
            // The closed code has already been posted even when no retry follows. An already
            // running loop or a cancel ends this call at once, and without a network no retry
            // starts until reconnect() is called again.
            if (isCancelled() || isReConnecting) {
                return;
            }
            //如果没有网络
            if (!NetTool.isConnected(BeemApplication.getContext())) {
                return;
            }
            // Set before the loop so that a second reconnect() arriving now returns at the check
            // above.
            isReConnecting = true;
            while (isReConnecting) {
                LZL.i("Trying to reconnect in " + waiting() + " seconds");
                try {
                    // Sleeps before every attempt, using the counter's value before it is
                    // incremented. Attempts 1 to 14 each wait 5 s. From attempt 15 the counter is
                    // above 13, so each wait is 30 s.
                    Thread.sleep(waiting() * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Checked after the sleep so that a disconnect or cancel during the wait ends the
                // loop without another login.
                if (isCancelled()) {
                    isReConnecting = false;
                    return;
                }
                waiting++;
                Log.e("waiting++", waiting + "");

                LZL.i("%s", "开始重登..");

                //登录
                login();
                // login() reports through posted codes and not a return value, so success is read
                // back from the adapter here. A successful login has also reset the counter.
                if (isConnected()) {
                    LZL.i("%s", "重新登录成功!");
                    //间接连接广播.
                    Intent os = new Intent();
                    os.setAction("connected");
                    BeemApplication.getContext().sendBroadcast(os);

                    //重新链接成功
                    isReConnecting = false;
                    return;
                } else {

                    LZL.i("%s", "重新登录失败!");
                    // On failure the loop carries on with no limit on attempts. Only success,
                    // cancellation or isReConnecting turning false ends it.
                    Intent os = new Intent();
                    os.setAction("unconnected");
                    BeemApplication.getContext().sendBroadcast(os);
                }
            }
        }

        /**
         * 等待时间
         * @return 等待秒数,重试超过13次后为30秒,否则为5秒
         */
        private int waiting() {
            // After reset, waiting is 0 and this returns 5. Once 14 attempts have run, waiting is
            // 14 and this returns 30.
            if (waiting > 13) {
                return 30;
            }
            return 5;
        }

        /**
         * Called by both shutdown paths and by a successful login(), so the next reconnect loop
         * starts again at the short delay.
         */
        void reset() {
            waiting = 0;
        }
    }

    private class StartXmppTask implements Runnable {
        @Override
        public void run() {
            login();
        }
    }

    /**
     * 退出
     */
    private class ShutdownTask implements Runnable {
        @Override
        public void run() {
            // Resets the backoff first. A RemoteException from disconnect is only printed, and
            // both codes are still posted.
            reconnectionTask.reset();
            try {
                xmppConnectionAdapter.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            handler.obtainMessage(MESSAGE_COLSED).sendToTarget();
            // Posted after the closed code because handleMessage removes all listeners on this
            // one. Listeners therefore get onClosed, then onDisconnect, and must register again
            // afterwards.
            handler.obtainMessage(MESSAGE_DISCONNECTED).sendToTarget();
        }
    }

    /**
     * 设置布尔值
     * @param isContinue
     */
    public void setIsContinue(boolean isContinue) {
        // Called from login() to set or clear the one-shot skip of getInfoFromServer.
        synchronized (this.isContinue) {
            this.isContinue = isContinue;
        }
    }

    /**
     * 链接服务器 采用的binder连接
     *
     */
    private synchronized void login() {

        try {
            // Cleared at the start, so a cancel() made before this attempt begins does not stop
            // it. Only a cancel made during the attempt is seen by the checks below.
            isCancelled = false;
            handler.obtainMessage(MESSAGE_PRECONNECTION).sendToTarget();
            // If the connection is already authenticated, report authorized and skip the whole
            // connect sequence.
            if (xmppConnectionAdapter.isAuthentificated()) {
                //已经建立连接
                LZL.i("Connection has been created");
                handler.obtainMessage(MESSAGE_AUTHORIZED).sendToTarget();
                return;
            }
            if (isCancelled()) {
                handler.obtainMessage(MESSAGE_CANCELLED).sendToTarget();
                return;
            }
            //断开连接
            xmppConnectionAdapter.disconnect();
            // Any existing connection is dropped before a fresh connect. The cancel checks between
            // remote calls let disconnect() or cancel() end the attempt with onCancelled rather
            // than onError.
            if (isCancelled()) {
                handler.obtainMessage(MESSAGE_CANCELLED).sendToTarget();
                return;
            }
            //只要一登录就等于有重连的可能
            if (!hasLoginSuccess) {
                // Until a login has succeeded, attempts alternate. When getInfoFromServer returns
                // true, this attempt posts the update code and stops with isContinue set, and the
                // next call clears isContinue and goes straight to connect. A false result goes on
                // to connect in the same call.
                if (!isContinue) {
                    if (xmppConnectionAdapter.getInfoFromServer()) {//这里还是会调适配器的登录服务器端
                        setIsContinue(true);
                        handler.obtainMessage(MESSAGE_UPDATE).sendToTarget();
                        return;
                    } else {
                        if (isCancelled()) {
                            handler.obtainMessage(MESSAGE_CANCELLED).sendToTarget();
                            return;
                        }
                    }
                } else {
                    setIsContinue(false);
                }
            }
            //初始化连接
            //初始化连接配置
            if (!xmppConnectionAdapter.connect()) {
                // A false result from connect or login becomes an exception, so both failures take
                // the catch path below.
                throw new XMPPException("xmppconnect connect failure.");
            }
            //登录服务器
            if (!xmppConnectionAdapter.login()) {
                //如果连接不成功抛出错误.
                throw new XMPPException("xmppconnect login failure.");
            }
            handler.obtainMessage(MESSAGE_CONNECTED).sendToTarget();
            if (isCancelled()) {
                handler.obtainMessage(MESSAGE_CANCELLED).sendToTarget();
                return;
            }
            if (isCancelled()) {
                handler.obtainMessage(MESSAGE_CANCELLED).sendToTarget();
                return;
            }
            // Resets the backoff before reporting authorized. A reconnect loop then sees
            // isConnected() as true and ends.
            reconnectionTask.reset(); //连接成功够立即停止
            handler.obtainMessage(MESSAGE_AUTHORIZED).sendToTarget();
        } catch (Exception e) {
            // Any failure, including a RemoteException, drops the connection. It then reports
            // cancelled if a cancel arrived, or otherwise passes the adapter's error text as
            // msg.obj for onError.
            LZL.e(e);
            try {
                xmppConnectionAdapter.disconnect();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            try {
                if (isCancelled()) {
                    handler.obtainMessage(MESSAGE_CANCELLED).sendToTarget();
                    return;
                }

                handler.obtainMessage(MESSAGE_ERROR, xmppConnectionAdapter.getErrorMessage())
                        .sendToTarget();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * 预备方法
     */
    public static abstract class ConnectionListener {
        /**
         * Only onAuthorized must be implemented; the other callbacks default to doing nothing.
         */
        public abstract void onAuthorized();
        public void onPreConnect() {
        }
        public void onConnected() {
        }
        public void onDisconnect() {
        }
        /**
         * @param Message remoteService抛出的异常
         */
        public void onError(String Message) {
        }
        public void onCancelled() {
        }
        public void onUpdate() {
        }

        public void onClosed() {

        }

        public void onLoginSuccess() {

        }

    }

    static class InternalHandler extends Handler {

        private WeakReference<ConnectionManager> mHandler;

        protected InternalHandler(ConnectionManager manager) {
            // Bound to the main looper, so every listener callback runs on the UI thread whatever
            // thread posted the code.
            super(Looper.getMainLooper());
            // Holds the manager weakly, so messages that arrive after it has been collected are
            // dropped.
            mHandler = new WeakReference<ConnectionManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectionManager manager = mHandler.get();
            if (manager != null) {
                manager.handleMessage(msg);
            }
        }

    }

    /**
     * 是否连接成功
     *
     * @return
     */
    public boolean isConnected() {
        // Returns false when the remote call fails or no adapter is bound yet (the
        // NullPointerException case).
        try {
            return xmppConnectionAdapter.isAuthentificated();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 链接服务器状态
     *
     * @param msg
     */
    private void handleMessage(Message msg) {
        // Each listener gets the callback for msg.what in list order. An unknown code calls
        // nothing.
        for (int i = 0; i < listenerList.size(); i++) {
            switch (msg.what) {
                case MESSAGE_PRECONNECTION:
                    listenerList.get(i).onPreConnect();
                    break;
                case MESSAGE_CONNECTED:
                    listenerList.get(i).onConnected();
                    break;
                case MESSAGE_DISCONNECTED:
                    listenerList.get(i).onDisconnect();
                    break;
                case MESSAGE_ERROR: //连接错误的时候
                    listenerList.get(i).onError((String) msg.obj);
                    break;
                case MESSAGE_AUTHORIZED: //连接成功的时候
                    listenerList.get(i).onAuthorized();
                    break;
                case MESSAGE_CANCELLED: // 取消
                    listenerList.get(i).onCancelled();
                    break;
                case MESSAGE_UPDATE:
                    listenerList.get(i).onUpdate(); // 更新
                    break;
                case MESSAGE_COLSED: //退出服务器
                    listenerList.get(i).onClosed();
                    break;
                case MESSAGE_LOGINSUCCESS:
                    listenerList.get(i).onLoginSuccess();
                    break;
            }
        }
        // Clearing after the loop means the disconnected callback still reaches every listener
        // before they are all removed.
        if (msg.what == MESSAGE_DISCONNECTED) {
            listenerList.clear();// 关闭之后同样清除监听
        }
    }
}
