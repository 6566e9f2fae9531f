/*
 * A fullscreen splash dialog that cannot be cancelled. It shows a notice text and an optional list
 * of messages, and closes itself after splashTime milliseconds. The constructor inflates and sets
 * the content right away, so setTips and setMsgs work before show(). Each show() schedules its own
 * delayed dismiss on the root view.
 */
package com.lordarel.gamessdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordarel.gamessdk.utils.util.ResourceMan;

import java.util.ArrayList;

/**
 * 闪屏界面
 *
 */
public class SplashView extends android.app.Dialog{

    /** 默认闪屏界面消失时间 */
    public static final long SPLASH_SHOW_TIME_DEFAULT=3000;

    private TextView tv_notices;
    private TextView tv_msgs;
    private Context mContext;
    private View view;

    /**
     * The delay in milliseconds before the automatic dismiss. It is read when show() schedules the
     * dismiss, so changing it affects only later shows.
     */
    private long splashTime=SPLASH_SHOW_TIME_DEFAULT;

    private String msgs=null;
    /**
     * The default notice; setTips replaces it only with non-empty text.
     */
    private String tips="健康游戏公告\n\n抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。";

    public SplashView(Context context){
        this(context,SPLASH_SHOW_TIME_DEFAULT);
    }

    public SplashView(Context context,long splashTime){
        super(context, ResourceMan.getStyleId(context, "sdk_fullscreen_dialog_style"));
        this.mContext=context;
        this.splashTime=splashTime;
        initView();
    }

    private void initView(){
        view=LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext,
                "sdk_splash_layout"),null);
        tv_notices= (TextView) view.findViewById(ResourceMan.getResourceId(mContext, "sdk_splash_notices"));
        tv_msgs= (TextView) view.findViewById(ResourceMan.getResourceId(mContext, "sdk_splash_msgs"));

        tv_notices.setText(tips);

        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setSplashTime(long splashTime) {
        this.splashTime = splashTime;
    }

    public void setTips(String tips){
        // A null or empty tips value keeps the current text.
        if(!TextUtils.isEmpty(tips)) {
            tv_notices.setText(tips);
        }
    }


    /**
     *
     * @param msgsList 闪屏界面滚动消息内容
     */
    public void setMsgs(ArrayList msgsList){
        // A null list is ignored. Each element is appended with a trailing newline, so ["a","b"]
        // becomes "a\nb\n", and a null element appears as "null".
        if(msgsList!=null){
            StringBuffer tempBuffer=new StringBuffer();
            for (int i=0;i<msgsList.size();i++){
                tempBuffer=tempBuffer.append(msgsList.get(i));
                tempBuffer.append("\n");
            }
            msgs=tempBuffer.toString();
            tv_msgs.setText(msgs);
        }

    }


    @Override
    public void show() {
        if(view!=null) {
            super.show();
            // Posted on the root view, so the dismiss runs splashTime ms after show(), for example
            // 3000 ms by default. Calling show() again queues another dismiss.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, splashTime);
        }
    }

}
