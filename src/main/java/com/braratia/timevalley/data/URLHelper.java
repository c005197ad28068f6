/*
 * Collects server action names in "action!method" form for two action classes, one scoped to a
 * class and one per user. Both offer the same write, update, delete and list operations, but the
 * first fetches a user's classes while the second fetches user info. The constants hold only
 * paths, so they must be joined to a base web address before they can be requested.
 */
package com.braratia.timevalley.data;

/**
 * WEB URL 地址定义
 *
 */
public class URLHelper {

    /**
     * Scheme prefix only; none of the action constants below include it.
     */
    public static final String HTTP_SECHEM = "http://";

    public static final String ACTION_TIMEHUT_CLASS_GET_USERCLASSES = "bytalkClassTimeHutAction!getUserClassInfo";
    public static final String ACTION_TIMEHUT_CLASS_GET_DIARY_LIST = "bytalkClassTimeHutAction!getNotesList";
    public static final String ACTION_TIMEHUT_CLASS_DELETE_DIARY = "bytalkClassTimeHutAction!deleteNotes";
    public static final String ACTION_TIMEHUT_CLASS_WRITE_DIARY_TEXT = "bytalkClassTimeHutAction!writeNotes";
    public static final String ACTION_TIMEHUT_CLASS_WRITE_DIARY_IMAGE = "bytalkClassTimeHutAction!writeImageNotes";
    public static final String ACTION_TIMEHUT_CLASS_WRITE_DIARY_VIDEO = "bytalkClassTimeHutAction!writeVideoNotes";
    public static final String ACTION_TIMEHUT_CLASS_WRITE_DIARY_IMAGE_ANDR_VIDEO = "bytalkClassTimeHutAction!writeImageVideoNotes";
    public static final String ACTION_TIMEHUT_CLASS_UPDATE_DIARY = "bytalkClassTimeHutAction!updateNotes";

    /**
     * Per-user counterparts of the constants above: the same method names after a different action
     * class.
     */
    public static final String ACTION_TIMEHUT_GETUSER_INFO = "bytalkTimeHutAction!getUserInfo";
    public static final String ACTION_TIMEHUT_DELETE_DIARY = "bytalkTimeHutAction!deleteNotes";
    public static final String ACTION_TIMEHUT_GET_DIARY_LIST = "bytalkTimeHutAction!getNotesList";
    public static final String ACTION_TIMEHUT_WRITE_DIARY_TEXT = "bytalkTimeHutAction!writeNotes";
    public static final String ACTION_TIMEHUT_WRITE_DIARY_IMAGE = "bytalkTimeHutAction!writeImageNotes";
    public static final String ACTION_TIMEHUT_WRITE_DIARY_VIDEO = "bytalkTimeHutAction!writeVideoNotes";
    public static final String ACTION_TIMEHUT_WRITE_DIARY_IMAGE_ANDR_VIDEO = "bytalkTimeHutAction!writeImageVideoNotes";
    public static final String ACTION_TIMEHUT_UPDATE_DIARY = "bytalkTimeHutAction!updateNotes";
}
