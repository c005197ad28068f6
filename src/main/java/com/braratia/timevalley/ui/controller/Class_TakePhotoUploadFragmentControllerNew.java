/*
 * Binds the newer take-photo fragment to a controller that declares the same static path fields
 * and task fields as the older take-photo controller. It adds nothing beyond its constructor.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.braratia.timevalley.service.task.Class_SubmitTakePhotoDiaryTask;
import com.braratia.timevalley.service.task.HandleImageTask;
import com.braratia.timevalley.service.task.HandleVideoTask;
import com.braratia.timevalley.ui.fragment.Class_TakePhotoUploadFragmentNew;

public class Class_TakePhotoUploadFragmentControllerNew extends BaseController<Class_TakePhotoUploadFragmentNew> {
    public Class_TakePhotoUploadFragmentControllerNew(Class_TakePhotoUploadFragmentNew context) {
        super(context);
    }
    /**
     * These static fields are separate from the fields of the same names in the older controller,
     * and they are shared by every instance of this class.
     */
    public static String TempFilePath;
    public static String ThumbnailPath;
    private Class_SubmitTakePhotoDiaryTask takePhotoDiarySubmitTask;
    private HandleImageTask handleImageTask;
    private HandleVideoTask handleVideoTask;

}
