/*
 * Holds string keys for pages and user actions, grouped by screen. The value of each page_ field
 * is its name without the page_ prefix, and the value of each event_ field is its name without the
 * event_ prefix. As a result, most event keys begin with the key of the page they belong to. All
 * fields are compile-time constants and are copied into the classes that use them.
 */
package com.app.utils;

/**
 * Contains only constants. Changing a value changes the string every user of that field receives,
 * while renaming a field leaves the value as it is.
 */
public class UmengEvent {

    /**
     * 页面
     */
    public static final String page_chengzhangxiyue = "chengzhangxiyue";
    /**
     * These page keys follow the chengzhangxiyue entry above in the same form. Most event groups
     * below reuse them as prefixes; the mamaquan events and sign_up have no page key here.
     */
    public static final String page_kexueyunyu = "kexueyunyu";
    public static final String page_muyingyiyuan = "muyingyiyuan";
    public static final String page_wode = "wode";
    public static final String page_qingganbagua = "qingganbagua";
    public static final String page_remenxiangce = "remenxiangce";
    /**
     * Last page key. qingganbagua, remenxiangce and baomayiqxiu have no event keys in this class.
     */
    public static final String page_baomayiqxiu = "baomayiqxiu";


    /**
     * 成长系列
     */
    // 设置
    public static final String event_chengzhangxiyue_set = "chengzhangxiyue_set";
    // 播放相册
    public static final String event_chengzhangxiyue_playalbum = "chengzhangxiyue_playalbum";
    // 前一天
    public static final String event_chengzhangxiyue_lastday = "chengzhangxiyue_lastday";
    // 后一天
    public static final String event_chengzhangxiyue_nextday = "chengzhangxiyue_nextday";
    // 查看日历
    public static final String event_chengzhangxiyue_checkcalendar = "chengzhangxiyue_checkcalendar";
    // 增加照片
    public static final String event_chengzhngxiyue_addphoto = "chengzhngxiyue_addphoto";
    // 播放照片
    public static final String event_chengzhangxiyue_playdemo = "chengzhangxiyue_playdemo";

    /**
     * 科学孕育
     */
    // 有料上面的分享
    public static final String event_kexueyunyu_share = "kexueyunyu_share";
    // 有料中的搜索
    public static final String event_kexueyunyu_search = "kexueyunyu_search";
    // 有料中的稍后阅读
    public static final String event_kexueyunyu_readitlater = "kexueyunyu_readitlater";
    // 孕起中的必读上的更多
    public static final String event_kexueyunyu_yunqi_more = "kexueyunyu_yunqi_more";
    // 孕起中的必读上的置顶
    public static final String event_kexueyunyu_yunqi_top = "kexueyunyu_yunqi_top";
    // 孕子中的必读上的更多
    public static final String event_kexueyunyu_yuezi_more = "kexueyunyu_yuezi_more";
    // 孕子中的必读上的置顶
    public static final String event_kexueyunyu_yuezi_top = "kexueyunyu_yuezi_top";
    // 育儿中的必读上的更多
    public static final String event_kexueyunyu_yuer_more = "kexueyunyu_yuer_more";
    // 育儿中的必读上的置顶
    public static final String event_kexueyunyu_yuer_top = "kexueyunyu_yuer_top";

    /**
     * 母婴医院
     */
    // 付费问妇科专家
    public static final String event_muyingyiyuan_consult = "muyingyiyuan_consult";
    // 拨打电话咨询
    public static final String event_muyingyiyuan_makeaphonecall = "muyingyiyuan_makeaphonecall";
    // 查看常见问题
    public static final String event_muyingyiyuan_checkcommonquestions = "muyingyiyuan_checkcommonquestions";

    /**
     * 我的
     */
    // 分享
    public static final String event_wode_share = "wode_share";
    /**
     * 妈妈圈
     */
    // 发布新照片
    public static final String event_mamaquan_releasenewphoto = "mamaquan_releasenewphoto";
    // 发布新问题
    public static final String event_mamaquan_releasenewarticle = "mamaquan_releasenewarticle";

    /**
     *注册
     */
    public static final String event_sign_up = "sign_up";

}
