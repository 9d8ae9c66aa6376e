/*
 * Holds fixed values shared across the app: the key names under which settings and config values
 * are stored, share text, a default album name, an image count and two feature flags. It has no
 * state or behaviour of its own. MyApplication reads the saved login record through UserConfig
 * under CONFIG_APP_LOGIN_INFO.
 */
package com.app.utils;

/**
 * Has only static final fields. The CONFIG_ and SETTING_ strings are key names, not stored values,
 * so renaming one leaves data saved under the old key unreachable.
 */
public class Const
{
    /**
     * app包名
     */
    public static final String PACKAGE_NAME = "com.fenvinor.app";

    public static final String TEST_STRING = "";

    /**
     * 分享基本内容
     */
    public static final String SHARE_CONTENT_BASE = "我在用示例母婴app，孕期、月子、育儿遇到问题可以免费咨询知名医生，你也来试试吧。http://download.example/app/d.html";

    // 设置
    public static final String SETTING_SPEED_INDEX_SELECTED = "setting_speed_index_selected";

    /**
     * Like the entry above, this names the stored selected index rather than holding the index
     * itself.
     */
    public static final String SETTING_MUSIC_INDEX_SELECTED = "setting_music_index_selected";

    // ////////////////////////////////////////////////////////////////////////////
    // 配置
    /**
     * 是否第一次开启app
     */
    public static final String CONFIG_APP_FIRST_USE = "appFirstUse";

    /**
     * 是否已经跟新过界面
     */
    public static final String CONFIG_APP_UPGRADE_USE = "appUpgradeUse";

    /**
     * 是否不在提示从服务器同步数据
     */
    public static final String CONFIG_APP_FIRST_SYNC_DATA_NO_NOTIFY = "appAppFirstSyncDataNoNotify";

    /**
     * 选择同步服务器数据或取消：０表示同步 1 表示取消
     */
    public static final String CONFIG_APP_FIRST_SYNC_DATA_CANCEL_INDEX = "appAppFirstSyncDataCancelIndex";

    /**
     * 服务器是否含有同步数据：<0表示没有数据>0表示有数据
     */
    public static final String CONFIG_APP_FIRST_SYNC_DATA = "appAppFirstSyncData";

    /**
     * 异常状态是否询问: true需要询问，false不需要询问
     */
    public static final String CONFIG_APP_EXCEPTION_IF = "appExceptionIf";

    /**
     * 异常状态的选择结果：0　表示无症　，　1 表示出血
     */
    public static final String CONFIG_APP_EXCEPTION_VALUE = "appExceptionValue";

    /**
     * 生育方式选择： <=0表示没有选择>0表示选择了一种生育方式
     */
    public static final String CONFIG_APP_BIRTH_WAY_SELECT = "appAppBirthWaySelect";

    /**
     * 申请成长豆豆相册申请 ：""或null表示没有申请
     */
    public static final String CONFIG_APP_ALBUM_APPLY_DESC = "appAlbumApplyDesc";

    /**
     * 默认相册名称
     */
    public static final String DEFAULT_CUSTOM_ALBUM_NAME = "从出生到十八岁，给孩子最好的成人礼";

    /**
     * 相册名称： ""或null表示没有申请 有值：显示相册自定义名称
     */
    public static final String CONFIG_APP_ALBUM_NAME = "appAlbumName";

    /**
     * 成长豆豆云端转换状态:1转换中。2转换失败
     */
    public static final String CONFIG_APP_GROW_CLOUD_TURN_STATE = "appGrowCloudTurnState";

    /**
     * 成长豆豆:是否填写宝宝相关资料: < 0 没有填写 ； > 0 已经填写
     */
    public static final String CONFIG_APP_GROW_MAIL_REQUEST = "appAppGrowMailRequest";

    /**
     * 成长豆豆:是否填写了妈妈必须的资料: < 0 没有填写 ； > 0 已经填写
     */
    public static final String CONFIG_APP_MOTHER_MAIL_REQUEST = "appAppGrowMotherRequest";

    /**
     * 登陆用户信息：""或null没有登陆
     */
    public static final String CONFIG_APP_LOGIN_INFO = "appLoginInfo";

    // 示例播放的图片数量
    public static final int SAMPLE_PLAY_IMAGE_COUNT = 15;

    /**
     * Both flags are compile-time constants, so their values are inlined where they are read and
     * changing one means recompiling the code that tests it.
     */
    public static final boolean IS_SHARE_SYSTEM = false;

    /**
     * Fixed at false here. Any branch guarded by this flag is skipped.
     */
    public static final boolean IS_BAIDU_MARKET = false;
}
