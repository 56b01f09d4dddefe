package com.telsanix.gitartune.constant;

/**
 * Preference keys and the app-wide state shared by the activity and its fragments.
 */
public class Constant {
    /**
     * Empty means logged out: logout stores "" and reads default to "".
     */
    public static final String NETTOKEN = "net_token";
    public static final String PERMISSION_REFUSE = "permission_refuse";
    public static final String AUTO = "auto";
    public static final String yq_type = "yq_type";

    /**
     * Held in memory only; MineFragment re-reads it from PayServer whenever a token is stored.
     */
    public static boolean isMember = false;
    //设置页注销登录后为true，SecondActivity.onResume据此退出登录
    public static boolean isZx = false;
    //为false时调音器停止绘制
    public static boolean isShowQq = true;
    //手动模式下选中的吉他弦，-1表示未选
    public static int jtType = -1;
    public static String AUTOTXT = "";
}
