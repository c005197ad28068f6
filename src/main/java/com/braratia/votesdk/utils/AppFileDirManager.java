/*
 * Builds per-account storage paths for the SDK and returns the app root and votes directories,
 * creating them when they are missing. The constructor fills static path strings from the package
 * name and the account id. The getters pass those strings to createFileDir, which picks external
 * storage when it is mounted and the internal data directory otherwise. A single lazily created
 * instance holds the paths, and destory drops it so that the next getInstance rebuilds them from
 * the current configuration.
 */
package com.braratia.votesdk.utils;

import android.content.res.Resources;
import android.os.Environment;

import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;

import java.io.File;

public class AppFileDirManager {

    /**
     * Set by the constructor, so each new instance overwrites these four static paths.
     */
    private static String SDCARD_APP_ROOT_DIR = null;

    private static String SDCARD_VOTES_DIR = null;

    private static String CACHE_APP_ROOT_DIR = null;

    private static String CACHE_VOTES_DIR = null;

    private static AppFileDirManager instance = null;

    private File appRootDir = null;
    private File cacheFileDir = null;

    private AppFileDirManager() {
        Resources resources = VoteSDK.getInstance().getContext().getResources();
        String packagename = VoteSDK.getInstance().getPackageName();
        int appname_id = resources.getIdentifier(Constants.appname, "string", packagename);
        String account = null;
        try {
            account = VoteSDK.getInstance().getDataConfiguration().getJid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The second path level is package/account. If getJid threw, account stays null and string
        // concatenation writes the text "null" into the path.
        String secondDir = VoteSDK.getInstance().getContext().getResources().getResourcePackageName(appname_id) + File.separator + account;
        SDCARD_APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + secondDir + File.separator + File.separator;
        SDCARD_VOTES_DIR = SDCARD_APP_ROOT_DIR + "votes" + File.separator;
        CACHE_APP_ROOT_DIR = Environment.getDataDirectory() + File.separator + "data" + File.separator +secondDir + File.separator + File.separator;
        CACHE_VOTES_DIR = CACHE_APP_ROOT_DIR + "votes" + File.separator;
    }

    public static AppFileDirManager getInstance() {
        if (instance == null) {
            synchronized (AppFileDirManager.class) {
                if (instance == null) {
                    instance = new AppFileDirManager();
                }
            }
        }
        return instance;
    }

    public static void destory() {
        instance = null;
    }

    /**
     * APP根目录路径，有SDCard的话放到SDCard上，没有的话放到内存空间；
     */
    public File getAppRootFileDir() {
        return createFileDir(appRootDir,SDCARD_APP_ROOT_DIR,CACHE_APP_ROOT_DIR);
    }

    public File getVoteFileRootDir() {
        return createFileDir(cacheFileDir,SDCARD_VOTES_DIR,CACHE_VOTES_DIR);
    }

    /**
     * Only the parameter is assigned, so the fields passed in stay null. Each call therefore
     * re-checks the storage state and calls mkdirs when the directory is missing.
     */
    private File createFileDir(File goalFile, String SDPATH, String CACHEPATH) {
        if (goalFile == null) {
            if (FileUtils.hasSDCard()) {
                goalFile = new File(SDPATH);
            } else {
                goalFile = new File(CACHEPATH);
            }
            if (!goalFile.exists()) {
                goalFile.mkdirs();
            }
        }
        return goalFile;
    }

}
