/*
 * Holds the app's server addresses and request identifiers. A scheme, a host and a slash are
 * joined into base URLs once, when the class loads. Each getter either appends one fixed endpoint
 * path to a base or returns a fixed absolute page address. The main API and image hosts can be
 * overridden through JVM system properties, while the partner hosts are fixed. Share links are
 * built on each call from a format template, and the device and application ids are sent with the
 * version check in UpdateManager.
 */
package com.app.utils;

public class Setting {

    public static final boolean DEBUG = false;

    /**
     * Sent as DeviceID in UpdateManager's version check body. As a compile-time constant it is
     * copied into the classes that use it, so changing it means recompiling those classes too.
     */
    public static final int DEVICEID = 2;

    /**
     * Sent as ApplicationID next to DEVICEID in the same version check request, and inlined into
     * callers in the same way.
     */
    public static final int APPLICATIONID = 8;

    /**
     * Every API and image base below uses HTTPS. Only the share, official, protocol, privacy and
     * test addresses further down are written out in full, and they use plain http.
     */
    private static final String HTTP = "https://";
    /**
     * Each base ends with this separator, so endpoint paths below are appended without a leading
     * slash; adding one would give a double slash.
     */
    private static final String SPLIT = "/";
    // 没用到 测试机
    private static final String HOST_TEST = "apitest.babyapp.example";
    private static final String HOST_TEST_IMG = "imgtest.babyapp.example";

    // 没用到
    private static final String HOST_ONLINE_TEST = "api.test.babyapp.example";
    private static final String HOST_ONLINE_TEST_IMG = "img.test.babyapp.example";

    // 妈妈圈app线上
    private static final String HOST_ONLINE = "api.babyapp.example";
    private static final String HOST_ONLINE_IMG = "img.babyapp.example";

    /**
     * Partner API and image hosts. Only the online pair feeds HOST_IXZ and HOST_IXZ_IMG, and no
     * system property overrides them.
     */
    private static final String HOST_IXZ_TEST = "apitest.partnerapp.example";
    private static final String HOST_IXZ_ONLINE = "api.partnerapp.example";
    private static final String HOST_IXZ_IMG_ONLINE = "img.partnerapp.example";
    private static final String HOST_IXZ_IMG_TEST = "imgtest.partnerapp.example";

    private static final String HOST_DEV = "192.168.21.101:8012";
    private static final String HOST_DEV_IMG = "192.168.21.101:8012" + ".babyapp.example";

    // 线上妈妈圈的宏变量
    private static final String HOST = System.getProperty("babyapp.api.host", HOST_ONLINE);
    /**
     * Like HOST on the line above, this is read once from a system property when the class
     * initializes, falling back to the online host; setting babyapp.img.host after Setting has
     * loaded has no effect. The value must be a bare host with an optional port, because the
     * scheme and slash are added below.
     */
    private static final String HOST_IMG = System.getProperty("babyapp.img.host", HOST_ONLINE_IMG);

    private static final String HOST_IXZ = HOST_IXZ_ONLINE;
    private static final String HOST_IXZ_IMG = HOST_IXZ_IMG_ONLINE;


    public static final String URL_API_HOST_HTTP = HTTP + HOST + SPLIT;
    /**
     * Image base that getImageUrl puts in front of relative paths. It follows babyapp.img.host,
     * not the API host.
     */
    public static final String URL_API_HOST_HTTP_IMG = HTTP + HOST_IMG + SPLIT;

    /**
     * Partner bases are built the same way but from the fixed online partner hosts, so neither
     * system property affects them.
     */
    public static final String URL_API_HOST_IXZ_HTTP = HTTP + HOST_IXZ + SPLIT;

    public static final String URL_API_HOST_IXZ_IMG_HTTP = HTTP + HOST_IXZ_IMG + SPLIT;

    /**
     * Template with three %s slots, filled in order with the page name, the detail id and the user
     * id. The field is non-final and is read on every call, so reassigning it changes every later
     * share link.
     */
    public static String SHARE_BASE_DETAIL_URL = "http://www.babyapp.example/appShare/%s?detailID=%s&userID=%s";

    public static String getUploadLogUrl() {
        return "";
    }

    public static String getAppOfficialUrl() {
        return "http://www.babyapp.example";
    }

    /**
     * With id 5 and userId 9 the query part becomes appShare/article.jsp?detailID=5&userID=9.
     * String.format inserts the values as given, without URL encoding, and a null becomes the text
     * null.
     */
    public static String getShareArticleUrl(String id, String userId) {
        return String.format(SHARE_BASE_DETAIL_URL, "article.jsp", id, userId);
    }

    /**
     * Uses the same template as article sharing and differs only in the page slot, raffle.jsp.
     */
    public static String getShareRaffleUrl(String id, String userId) {
        return String.format(SHARE_BASE_DETAIL_URL, "raffle.jsp", id, userId);
    }

    /**
     * Unlike the share pages, this address sits on the API base, so it follows babyapp.api.host.
     */
    public static String getShareSuccessUrl() {
        return URL_API_HOST_HTTP + "share/notifyShare";
    }

    /**
     * Fixed absolute address that does not depend on the configured hosts. The page is formatted
     * with %d, so 3 puts page=3 at the end of the query.
     */
    public static String getTestJsonUrl(int page) {
        return String.format("http://api.hospitaldata.example?api=0&app=nursetf&method=getHospitalList&checkcode=abc&from=1&page=%d", page);
    }

    public static String getTestUrl(int code) {
        return "http://www.baidu.com";
    }

    /**
     * Appends src to the image base unchanged, so src must be a relative path such as a/b.jpg. A
     * null src gives a URL ending in null.
     */
    public static String getImageUrl(String src) {
        return URL_API_HOST_HTTP_IMG + src;
    }

    /**
     * UpdateManager posts its version check JSON to this endpoint.
     */
    public static String getCheckUpdate() {
        return URL_API_HOST_HTTP + "system/checkUpdate";
    }


    public static String getRegisterUrl() {
        return URL_API_HOST_HTTP + "user/register";
    }

    /* 获取注册验证码Url */
    public static String getRegisterCodeUrl() {
        return URL_API_HOST_HTTP + "user/sendRegisterCAPTCHA";
    }

    /* 发送重置密码验证码请求 */
    public static String getResetPasswordCodeUrl() {
        return URL_API_HOST_HTTP + "user/sendResetPasswordCAPTCHA";
    }

    /* 提交重置密码且提供验证码的重置密码 */
    public static String getResetPasswordByCodeUrl() {
        return URL_API_HOST_HTTP + "user/resetPasswordByCAPTCHA";
    }

    public static String getPwdQuestionUrl() {
        return URL_API_HOST_HTTP + "user/getSecurityQuestionList";
    }

    public static String getPwdQuestionByPhoneUrl() {
        return URL_API_HOST_HTTP + "user/getUserSecurityQuestionList";
    }


    public static String getResetPwdByPwdQuestionUrl() {
        return URL_API_HOST_HTTP + "user/resetPasswordBySecurityQuestion";
    }


    public static String getUpdateSecurityQuestionUrl() {
        return URL_API_HOST_HTTP + "user/updateSecurityQuestion";
    }


    public static String getModifyPwdUrl() {
        return URL_API_HOST_HTTP + "user/editUserPassword";
    }

    public static String getFeedbackUrl() {
        return URL_API_HOST_HTTP + "other/advice";
    }

    /**
     * The protocol and privacy pages are fixed absolute addresses and ignore both host properties.
     */
    public static String getUserProtocolUrl() {
        return "http://dl.babyapp.example/app/disclaimer.html";
    }

    public static String getUserSecretUrl() {
        return "http://dl.babyapp.example/app/privacy/privacy.html";
    }

    /**
     * 登陆
     */
    public static String getLoginUrl() {
        return URL_API_HOST_HTTP + "user/login";
    }

    /**
     * 修改用户资料
     */
    public static String getModifyUserInfoUrl() {
        return URL_API_HOST_HTTP + "user/postProfile";
    }

    public static String getUpdateNickNameUrl() {
        return URL_API_HOST_HTTP + "user/updateUserNickName";
    }

    /**
     * 获取用户资料
     */
    public static String getUserInfoUrl() {
        return URL_API_HOST_HTTP + "user/getProfile";
    }

    public static String getUserHeadIconUrl() {
        return URL_API_HOST_HTTP + "user/updateAvatar";
    }

    public static String getAddPhotoUrl() {
        return URL_API_HOST_HTTP + "album/addPhoto";
    }

    public static String getModifyPhotoUrl() {
        return URL_API_HOST_HTTP + "album/editPhoto";
    }

    /**
     * 分享相册
     */
    public static String getShareAlbumUrl() {
        return URL_API_HOST_HTTP + "album/shareAlbum2";
    }

    /**
     * 获取热门相册列表
     */
    public static String getHotPhotoListUrl() {
        return URL_API_HOST_HTTP + "album/getShareAlbumList";
    }

    /**
     * 获取相册评论列表
     */
    public static String getCommentsHotPhotoUrl() {
        return URL_API_HOST_HTTP + "album/getReplyList";
    }

    /**
     * 获取相册详情
     */
    public static String getHotPhotoDetailUrl() {
        return URL_API_HOST_HTTP + "album/getAlbumDetail";
    }

    /**
     * 用户点评热门相册
     */
    public static String getPubCommentHotPhotoUrl() {
        return URL_API_HOST_HTTP + "album/userReply";
    }

    /**
     * 喜爱
     */
    public static String getLikeHotPhotoUrl() {
        return URL_API_HOST_HTTP + "album/favourAlbum";
    }

    public static String getCancelLikeHotPhotoUrl() {
        return URL_API_HOST_HTTP + "album/cancelFavourAlbum";
    }

    public static String getModiyAlbumNameUrl() {
        return URL_API_HOST_HTTP + "album/editAlbumName";
    }

    public static String getModiyAlbumMusicUrl() {
        return URL_API_HOST_HTTP + "album/selectAlbumMusic";
    }

    public static String getModiyAlbumCoverUrl() {
        return URL_API_HOST_HTTP + "album/editAlbumCover";
    }

    /**
     * 科学孕育获取科学育儿列表
     */
    public static String getArticleListUrl() {
        return URL_API_HOST_HTTP + "article/getArticleList";
    }

    /**
     * 获取科学育儿详情
     */
    public static String getArticleDetailUrl() {
        return URL_API_HOST_HTTP + "article/getArticleDetail";
    }

    /**
     * 获取热门话题列表
     */
    public static String getTopicListUrl() {
        return URL_API_HOST_HTTP + "bbs/getTopicList";
    }

    /**
     * 获取用户话题列表
     */
    public static String getMyTopicListUrl() {
        return URL_API_HOST_HTTP + "bbs/getMyTopicList";
    }

    /**
     * 获取我的分享相册列表
     */
    public static String getMyShareAlbumListUrl() {
        return URL_API_HOST_HTTP + "album/getMyShareAlbumList";
    }

    /**
     * 获取话题详情
     */
    public static String getMyTopicDetailUrl() {
        return URL_API_HOST_HTTP + "bbs/getTopic";
    }

    /**
     * 喜爱话题
     */
    public static String getFavourTopicUrl() {
        return URL_API_HOST_HTTP + "bbs/favourTopic";
    }

    /**
     * 取消喜爱话题
     */
    public static String getCancelFavourTopicUrl() {
        return URL_API_HOST_HTTP + "bbs/cancelFavourTopic";
    }

    /**
     * 获取话题评论列表
     */
    public static String getReplyListUrl() {
        return URL_API_HOST_HTTP + "bbs/getReplyList";
    }

    /**
     * 点评话题
     */
    public static String getSubmitReplyUrl() {
        return URL_API_HOST_HTTP + "bbs/submitReply";
    }

    /*
     * 提交话题（提交新话题）
     */
    public static String getSubmitTopicUrl() {
        return URL_API_HOST_HTTP + "bbs/submitTopic";
    }

    /*
     * 上传图片到话题附件
     */
    public static String getUploadMediaUrl() {
        return URL_API_HOST_HTTP + "bbs/uploadMedia";
    }

    /*
     * 获取知识焦点标签
     */
    public static String getKnowledgeUrl() {
        return URL_API_HOST_HTTP + "tabData/getKXYYTab";
    }

    /*
     * 获取医院简介标签
     */
    public static String getHospitalUrl() {
        return URL_API_HOST_HTTP + "tabData/getYZHSTab";
    }

    /**
     * 获取最新提示信息 妈妈圈
     *
     */
    public static String getMotherNewMessageListUrl() {
        // The message list getters for bbs and album share the path getNewMessageList2; only the
        // prefix tells them apart, so keep the prefix when editing either one.
        return URL_API_HOST_HTTP + "bbs/getNewMessageList2";
    }

    /**
     * 获取最新提示信息 成长系列
     *
     */
    public static String getGrowNewMessageListUrl() {
        return URL_API_HOST_HTTP + "album/getNewMessageList2";
    }

    /**
     * 得到对应话题的自动回复
     *
     */
    public static String getAutoResponseUrl() {
        return URL_API_HOST_HTTP + "autoResponse/getAutoResponse";
    }

    /**
     * 得到所有的问题和回复
     *
     */
    public static String getAllQuestionsUrl() {
        return URL_API_HOST_HTTP + "autoResponse/getQuestionAnswerResponse";
    }

    /**
     * 搜索查询科学育儿列表
     *
     */
    public static String getSearchArticlesUrl() {
        return URL_API_HOST_HTTP + "article/searchArticle";
    }

    /**
     * 删除话题（用户自己删除）
     *
     */
    public static String getDeleteTopicUrl() {
        return URL_API_HOST_HTTP + "bbs/deleteTopic";
    }

    /**
     * 删除热门相册
     *
     */
    public static String getDeleteHotPhotoUrl() {
        return URL_API_HOST_HTTP + "album/deleteShareAlbum";
    }


    /**
     * 获取所有记录成长相册的月份
     */
    public static String getGrowMonthDateUrl() {
        return URL_API_HOST_HTTP + "album/getDataMonth";
    }

    /**
     * 有变动时进行同步
     */
    public static String getGrowSyncByTimeUrl() {
        // syncByTime, syncToApp and syncToCloud differ only in their final path segment under
        // album. The caller chooses the direction by choosing the getter.
        return URL_API_HOST_HTTP + "album/syncByTime";
    }

    /**
     * 同步到app
     */
    public static String getSyncToAppUrl() {
        return URL_API_HOST_HTTP + "album/syncToApp";
    }

    /**
     * 同步到cloud
     */
    public static String getSyncToCloudUrl() {
        return URL_API_HOST_HTTP + "album/syncToCloud";
    }

    /**
     * Raffle endpoints sit on the API base. The public page for sharing a raffle comes from
     * getShareRaffleUrl instead.
     */
    public static String getLotteryDetailUrl() {
        return URL_API_HOST_HTTP + "raffle/getRaffleDetail";
    }

    public static String getLotteryUrl() {
        return URL_API_HOST_HTTP + "raffle/userRaffle";
    }

}
