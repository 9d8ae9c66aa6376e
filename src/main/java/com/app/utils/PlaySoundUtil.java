package com.app.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.core.lib.utils.CallBack;

/**
 * 播放声音
 */
public class PlaySoundUtil
{
    private static PlaySoundUtil mInstance = null;

    /**
     * 播放声音
     */
    private MediaPlayer mMediaplayer = null;
    

    /**
     * Constructor
     */
    private PlaySoundUtil()
    {

    }

    /**
     * 单例模式
     * 
     * @return
     */
    public static PlaySoundUtil getInstance()
    {
        // The instance is created on first use and shared after that.
        if (mInstance == null)
        {
            mInstance = new PlaySoundUtil();
        }

        return mInstance;
    }

    /**
     * 播放音乐
     * 
     * @param context
     * @param resId
     * @param isRepeat
     */
    public void play(Context context, int resId, boolean isRepeat,final CallBack callBack)
    {
        // Each call releases the previous player, playing or finished, before it makes the next.
        // create returns null on failure, and then callBack is not called.
        if (mMediaplayer != null)
            mMediaplayer.release();
        mMediaplayer = MediaPlayer.create(context, resId);
        if (mMediaplayer != null)
        {
            mMediaplayer.setLooping(isRepeat);
            mMediaplayer.start();
            mMediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    
                }
            });
            // Success is reported as soon as playback starts, not when it finishes.
            if(callBack != null)callBack.callBackSuccess(null);
        }
    }

    /**
     * 停止播放
     */
    public void stop(CallBack callBack)
    {
    	try{
	        // Only a player that is currently playing is stopped and released. callBack still
	        // succeeds otherwise.
	        if (mMediaplayer != null && mMediaplayer.isPlaying())
	        {
	            mMediaplayer.stop();
	            mMediaplayer.release();
	            mMediaplayer = null;
	        }
	        if(callBack != null)callBack.callBackSuccess(null);
    	}catch(Exception ex){
    		ex.printStackTrace();
    		if(callBack != null)callBack.callBackFail(null);
    	}
    }
}
