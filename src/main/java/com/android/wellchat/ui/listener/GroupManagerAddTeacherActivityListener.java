/*
 * Marker callback type for the add-teacher screen; it declares nothing beyond ControllerListener.
 */
package com.android.wellchat.ui.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

public interface GroupManagerAddTeacherActivityListener extends ControllerListener {
}
