/*
 * Lets a user pick a picture either by taking a new photo or by choosing an existing image, then
 * starts the matching activity for a result. selectImage shows the choice dialog, and the camera
 * and gallery branches call startActivityForResult with REQ_CAMERA or REQ_CHOOSE, so the calling
 * activity's onActivityResult must handle those codes. For the camera branch, the output location
 * is kept in the static cameraUri and imagePaths. That state is shared across calls and can be
 * read back by the result handler.
 */
package com.obtelor.android.project.readKids.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtelor.android.project.lib.R;

import java.io.File;

public class ImageUploadtoWebUtil {
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int REQ_CAMERA = 2;
    public static final int REQ_CHOOSE = 3;
    /**
     * Set by each camera launch to the file the camera app is told to write into. A later launch
     * overwrites it, so only the most recent capture is tracked.
     */
    public static Uri cameraUri;
    private static String compressPath = "";
    private static String imagePaths = "";

    public static final void selectImage(final Activity activity, DialogInterface.OnDismissListener dismissListener){
        // Without external storage the dialog is never built. The user only sees a toast, and the
        // dismiss listener is never attached.
        if(!FileUtils.hasSDCard()){
            Toast.makeText(activity.getApplicationContext(), R.string.no_sd, Toast.LENGTH_SHORT).show();
        }else {
            String[] selectPicTypeStr = {activity.getString(R.string.take_photo), activity.getString(R.string.upload_photo),activity.getString(R.string.CancelButton)};
            Dialog dialog=new AlertDialog.Builder(activity)
                    .setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Before launching, the caller's dismiss listener is removed, so
                                // closing the dialog after a real choice does not trigger it. Only
                                // the cancel item, or backing out of the dialog, lets that
                                // listener run.
                                case 0:
                                    ((Dialog)dialog).setOnDismissListener(null);
                                    openCarcme(activity);
                                    break;
                                case 1:
                                    ((Dialog)dialog).setOnDismissListener(null);
                                    chosePic(activity);
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).create();
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        }
    }

    private static void openCarcme(Activity activity) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(AppFileDirManager.getInstance().getPhotoFileRootDir()
                .getAbsolutePath(), FileUtils.getOutputMediaFileName(1));
        imagePaths = file.getAbsolutePath();
        File vFile = new File(imagePaths);
        // A missing file only needs its parent folder created. An existing file with the same name
        // is deleted, so the camera writes a fresh photo instead of leaving an old image there.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        cameraUri = Uri.fromFile(vFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    private static void chosePic(Activity activity) {
        delFile(compressPath);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i,
                activity.getString(R.string.pick));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        activity.startActivityForResult(chooserIntent, REQ_CHOOSE);
    }

    /**
     * Null or empty paths, and files that don't exist, are ignored. The result of delete is not
     * checked, so a failed delete is silent.
     */
    public static void delFile(String path) {
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if (file.exists()) file.delete();
        }
    }
}
