/*
 * Forwards a Runnable to View.postOnAnimation, an API 16 call, so it runs on the next animation
 * frame.
 */
package com.obtelor.android.project.readKids.imageview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16
{
    public static void postOnAnimation(View view, Runnable r)
    {
        view.postOnAnimation(r);
    }
}
