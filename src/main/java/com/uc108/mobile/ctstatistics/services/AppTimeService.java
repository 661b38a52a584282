/*
 * Measures foreground online time in seconds. onResume and onPause write timestamps to shared
 * preferences, and a scheduled check compares them to tell a restart after a long pause, a move to
 * the background, or continued foreground use. While in the foreground it saves the running
 * duration; on going to the background it reports that duration once as a custom event. init
 * clears the timestamps, starts the check and reports any duration left over from the previous
 * run.
 */
package com.uc108.mobile.ctstatistics.services;

import android.util.Log;

import com.tcy365.m.ctthread.TaskBase;
import com.tcy365.m.ctthread.ThreadManager;
import com.uc108.mobile.ctstatistics.CtStatistics;

import tcy.log.sdk.libs.TcySharedPreferencesHelper;

/**
 * 统计应用在线时长
 */
public class AppTimeService {
    private static AppTimeService appTimeService = new AppTimeService();
    /**
     * Keeps one background period from being reported more than once.
     */
    private boolean isBackGroundRun = false;
    /**
     * Seconds; 0 until the first onResume, reset when a new session starts.
     */
    private long startTime;

    private AppTimeService() {
    }

    public void onResume() {
        //保存当前时间
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // Only the first resume sets the start, so brief pauses count toward the same
                // session.
                if (startTime == 0) startTime = System.currentTimeMillis() / 1000;
                long currentTime = System.currentTimeMillis() / 1000;
                TcySharedPreferencesHelper.getInstance().setLongValue("onResume", currentTime);
                Log.d("dev_appservices", "onResume current Time:" + currentTime);
            }
        });
    }

    public void onPause() {
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis() / 1000;
                TcySharedPreferencesHelper.getInstance().setLongValue("onPause", currentTime);
            }
        });
    }

    public static AppTimeService getInstance() {
        return appTimeService;
    }

    public void init() {
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // Clearing both keeps timestamps from a previous run from triggering a branch of
                // the check.
                TcySharedPreferencesHelper.getInstance().setLongValue("onPause", 0);
                TcySharedPreferencesHelper.getInstance().setLongValue("onResume", 0);
                ThreadManager.getInstance().addScheduledTask(taskBase, 2 * 1000, 8 * 1000);
                // A duration saved in the foreground but never reported is sent now, then zeroed
                // so it is not sent twice.
                long apponLineTime = TcySharedPreferencesHelper.getInstance().getLongValue("logsdk_app_online_time");
                Log.d("dev_appservices", "AppTimeService onCreate:" + apponLineTime);
                if(apponLineTime>0){
                    Log.d("dev_appservices", "upload history time:" + apponLineTime);
                    CtStatistics.customEvent("tcyapp_online_time",apponLineTime,null);
                    TcySharedPreferencesHelper.getInstance().setLongValue("logsdk_app_online_time",0);
                }
            }
        });

    }

    private TaskBase taskBase = new TaskBase() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis() / 1000;
            long onPauseTime = TcySharedPreferencesHelper.getInstance().getLongValue("onPause");
            long onResumeTime = TcySharedPreferencesHelper.getInstance().getLongValue("onResume");

            // Pause at 100 and resume at 140 gives 40 > 30, so a new session starts; setting
            // onPause to the resume time makes the gap 0 so this does not repeat on the next tick.
            if (onResumeTime - onPauseTime > 30 && onPauseTime != 0) {//暂停超过30秒后又调用了onResume，重新开始统计
                Log.d("dev_appservices", "统计开始");
                isBackGroundRun = false;
                startTime = currentTime;
                TcySharedPreferencesHelper.getInstance().setLongValue("onPause", onResumeTime);
            } else if (onResumeTime - onPauseTime < 0 && currentTime - onPauseTime > 30) {//暂停超过30秒，代表应用在后台
                if (isBackGroundRun) {//已经在后台运行过了
                    Log.d("dev_appservices", "应用在后台运行,不统计时间");
                } else {
                    Log.d("dev_appservices", "应用在后台运行:" + (onPauseTime - startTime));
                    CtStatistics.customEvent("tcyapp_online_time",onPauseTime-startTime,null);//只统计暂停前的前台时长
                    isBackGroundRun = true;
                    // Zeroed so the next init does not report the same duration again.
                    TcySharedPreferencesHelper.getInstance().setLongValue("logsdk_app_online_time", 0);
                }
            } else {//仍在前台，记录当前时长
                // A resume time of 0 means no resume since init. A short pause still counts: start
                // 1000, pause 1600, check 1620 saves 620.
                if(!isBackGroundRun&&onResumeTime != 0) {
                    Log.d("dev_appservices", "记录当前时长:" + (currentTime - startTime));
                    TcySharedPreferencesHelper.getInstance().setLongValue("logsdk_app_online_time", currentTime - startTime);
                }
            }
        }
    };


}
