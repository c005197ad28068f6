/*
 * Holds resource names for theme colours, the app icon, the avatar and two custom title-bar
 * layouts, plus status strings, and turns such names into resource ids at runtime through the
 * SDK's application context.
 */
package com.braratia.timevalley;

public class Constants {

    /**
     * Mutable and not final, so any code may switch it at runtime; it starts as true.
     */
    public static boolean Has_ActionBar = true;

    public static final String HTTP_BACK_STATUS = "true";
    public static final String HTTP_PHP_BACK_STATUS = "OK";


    //主题背景
    public static final String theme_color = "timevalley_theme_color";
    public static final String theme_text_color = "timevalley_theme_text_color";
    public static final String theme_head_bg_color = "timevalley_theme_head_bg_color";
    public static final String theme_head_side_text_color = "timevalley_theme_head_side_text_color";
    public static final String theme_head_center_text_color = "timevalley_theme_head_center_text_color";


    public static final String app_icon = "app_icon";

    public static final String avatar = "avatar";


    //自定义标题栏无图标
    public static final String view_header_nofuction_layout = "timealbum_view_header_nofuction_layout";
    public static final String view_header_nofuction_left_id = "tv_tilte_left";
    public static final String view_header_nofuction_right_id = "tv_tilte_right";
    public static final String view_header_nofuction_center_id = "tv_title_center";
    public static final String view_header_nofuction_fuction2_id = "iv_fuction2";
    public static final String view_header_nofuction_fuction3_id = "iv_fuction3";

    //自定义标题栏有功能按钮
    public static final String view_header_fuction_layout = "timealbum_view_header_fuction_layout";
    public static final String view_header_bg_drawable = "view_header_bg_drawable";
    public static final String view_header_fuction_fuction1_id = "iv_fuction1";


    /**
     * 根据资源名称获取资源ID
     *
     * @param type 资源类型
     * @param name 资源名称
     */
    public static int getId(String type, String name) {
        // Needs TimeValleySDK.init to have run, since getInstance throws otherwise;
        // Resources.getIdentifier returns 0 when no resource of that type and name exists in the
        // package, e.g. getId("layout", view_header_fuction_layout) looks up the layout
        // timealbum_view_header_fuction_layout.
        int id = TimeValleySDK.getInstance().getContext().getResources().getIdentifier(name, type, TimeValleySDK.getInstance().getPackageName());
        return id;
    }

}
