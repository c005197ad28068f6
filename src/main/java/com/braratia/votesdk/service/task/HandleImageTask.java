/*
 * Shrinks an image file into a JPEG at another path as a SafeAsyncTask. withFilePath and
 * withThumbPath must be called before the task runs; run does nothing when the source path is
 * empty or the file is missing. compressedBitmap decodes the image with a sample size aimed at
 * 960×960, rotates it by the degree that ImageUtil.readPictureDegree returns, and then lowers JPEG
 * quality until the output is small enough. run retries the whole step on OutOfMemoryError and
 * always returns null.
 */
package com.braratia.votesdk.service.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述: 压缩图片异步任务
 */
public abstract class HandleImageTask extends SafeAsyncTask<Object, Integer, Object> {
    /**
     * Source image path; also used for reading the rotation degree.
     */
    private String filePath;
    /**
     * Destination path; its parent directories are created before writing.
     */
    private String thumbPath;
    public static final int DEFAULT_IMG_HEIGHT = 960;
    public static final int DEFAULT_IMG_WIDTH = 960;

    @Override
    protected Object run(Object... params) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                boolean flag = true;
                int i = 0;
                // Up to three attempts; flag is cleared after a success, so a normal run makes one
                // attempt.
                while (flag && i < 3) {
                    try {
                        // 解析指定大小图片文件并进行压缩和配置修改
                        compressedBitmap(filePath, thumbPath, DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT);
                        flag = false;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // Requests garbage collection before retrying so the next decode has a
                        // chance to find enough memory.
                        System.gc();
                        flag = true;
                        i++;
                    }
                }
            }
        }
        return null;
    }

    public HandleImageTask withFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public HandleImageTask withThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }

    /**
     * 比例压缩图片
     *
     * @param filepath 原图路径
     * @param savaPath 存储压缩路径
     * @param width    目标图片宽度
     * @param height   目标图片高度
     */
    private void compressedBitmap(String filepath, String savaPath, int width, int height) {
        // Read from the original file before decoding, since the decoded Bitmap carries no
        // orientation.
        int degree = ImageUtil.readPictureDegree(filepath);
        BitmapFactory.Options op = new BitmapFactory.Options();
        // 配置只需要读取原图片的尺寸大小，而不加载整个图片到内存中
        op.inJustDecodeBounds = true;
        // 拿到读取的原图片的尺寸大小并写入到op中
        BitmapFactory.decodeFile(filepath, op);
        // 配置不是仅仅拿到原图片尺寸大小，而是将图片并加载到内存中
        op.inJustDecodeBounds = false;
        // 计算采样率
        op.inSampleSize = ImageUtil.calculateInSampleSize(op, width, height);
        // 根据配置项重新加载图片到内存中
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, op);
        FileOutputStream baos = null;
        ByteArrayOutputStream bStream = null;
        // 重新配置图片方向
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap newBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
            // createBitmap can return the same object when no change is needed, so the source is
            // recycled only when a new bitmap was produced.
            if ((bitmap != null) && (!bitmap.isRecycled()) && (newBitmap != bitmap)) {
                bitmap.recycle();
            }
            int options = 80;
            File file2 = new File(savaPath);
            file2.getParentFile().mkdirs();
            try {
                baos = new FileOutputStream(file2);
                bStream = new ByteArrayOutputStream();
                // 判断如果图片大于200K, 进行压缩至200K以内
                while (((bStream.toByteArray().length / 1024 > 200) || (bStream.toByteArray().length <= 0))) {
                    bStream.reset();// 重置bStream即清空bStream
                    // 这里压缩options%，把压缩后的数据存放到bStream
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, options, bStream);
                    options -= 10;
                }
                // The bytes are written to the file only after the size loop ends, so the file
                // holds just the final compression.
                baos.write(bStream.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                    if (bStream != null) {
                        bStream.flush();
                        bStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The rotated bitmap is released in finally whether or not the write succeeded.
                if (newBitmap != null && !newBitmap.isRecycled()) {
                    newBitmap.recycle();
                }
            }
        }
    }
}
