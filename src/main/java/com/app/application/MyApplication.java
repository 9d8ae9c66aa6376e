/*
 * Sets up process-wide state when the app starts, before any screen runs. onCreate stores this
 * instance in a static field that getInstance returns, then init configures the shared image
 * loader, restores the saved login record from the config store and starts push messaging. The
 * restored LoginInfo is kept in one field, and the check methods read it to answer login and
 * profile questions.
 */
package com.app.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.app.config.UserConfig;
import com.app.utils.Const;
import com.app.utils.SdLocal;
import com.baidu.android.pushservice.PushManager;
import com.core.lib.utils.main.LogUtilBase;
import com.welsanex.app.main.push.PushUtils;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class MyApplication extends Application
{
    /**
     * Assigned in onCreate, so getInstance returns null until the platform has created the
     * application object.
     */
    private static MyApplication mInstance = null;

    /**
     * Public and starting empty; nothing in this class assigns either push identifier.
     */
    public String mBaiduUserId = "";

    public String mBaiduChannelId = "";

    /**
     * Not null once init has run, because setLoginInfo swaps a null argument for a new LoginInfo.
     */
    private LoginInfo mLoginInfo = null;

    /******************************************* 初始化操作 *********************************/

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned before init because initWithApiKey passes mInstance as the context for reading
        // meta-data.
        mInstance = this;
        init();
    }

    /**
     * Image loading is configured first, then login state, then push startup.
     */
    private void init()
    {
        //ImageLoader的初始化
        initImageLoader(this);
        //获取用户登录info
        String loginInfo = UserConfig.getConfigString(getApplicationContext(), Const.CONFIG_APP_LOGIN_INFO, "");
        LogUtilBase.LogD(null,"user_info=="+loginInfo);
        // Whatever parseLoginInfo returns, including null, passes through setLoginInfo, which
        // guarantees a non-null field.
        LoginInfo info = LoginInfo.parseLoginInfo(loginInfo);
        setLoginInfo(info);
        //百度推送
        initWithApiKey();
    }

    /******************************************* 外部函数 **********************************/

    public static MyApplication getInstance()
    {
        return mInstance;
    }

    public LoginInfo getLoginInfo()
    {
        return mLoginInfo;
    }

    public void setLoginInfo(LoginInfo info)
    {
        if(info == null)
        {
            // An empty object instead of null lets callers of getLoginInfo read fields without a
            // null check.
            mLoginInfo = new LoginInfo();
        }
        else
        {
            mLoginInfo = info;
        }
    }

    // 判断用户是否登录
    public boolean checkIsLogin()
    {
        // Logged in means only that the stored LoginToken is non-empty. A record with LoginToken
        // "" returns false.
        if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.LoginToken))
        {
            return true;
        }
        return false;
    }

    // 判断是否填写生日
    public boolean checkIsBirthday()
    {
        // Both conditions must hold. A record with a birth date but BabyBirthed "0" returns false.
        if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.BabyBirthDate) && mLoginInfo.BabyBirthed.equals("1"))
        {
            return true;
        }
        return false;
    }

    // 判断是否填写生育方式
    public boolean checkIsBirthWay()
    {
        if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.BirthWay))
        {
            return true;
        }
        return false;
    }

    /******************************************* 内部函数 **********************************/

    public static void initImageLoader(Context context)
    {
        File cacheDir = new File(SdLocal.getTempFolder(context));
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so image loading threads run at priority 3, below normal UI work.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 100 * 1024 * 1024 = 104,857,600 bytes, which is 100 MB.
        builder.diskCacheSize(100 * 1024 * 1024);
        builder.discCache(new UnlimitedDiscCache(cacheDir));
        // LIFO loads the most recently requested image first, for example the items just scrolled
        // into view.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs(); // Remove for release app
        // ImageLoader must be initialised once before any image is displayed. Being static, this
        // can be called with any Context.
        ImageLoader.getInstance().init(builder.build());
    }

    // 百度推送：使用 meta-data 中的 api_key 启动
    private void initWithApiKey()
    {
        PushManager.startWork(getApplicationContext(), 0,
                PushUtils.getMetaValue(mInstance, "api_key"));
    }

}
