/*
 * Marker callback type that only extends ControllerListener and declares nothing of its own.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

public interface CurlFragmentListener extends ControllerListener{
}
