/*
 * Holds the app's custom permission names as string constants, nested in a permission class so
 * code can refer to them instead of repeating the literals.
 */
package com.android.wellchat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.android.wellchat.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.android.wellchat.permission.MIPUSH_RECEIVE";
        public static final String MESSAGE="com.android.wellchat.push.permission.MESSAGE";
        public static final String MAPS_RECEIVE="com.android.wellchat.permission.MAPS_RECEIVE";
    }
}
