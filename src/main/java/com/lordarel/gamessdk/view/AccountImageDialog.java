/*
 * A modal dialog that shows an account name and password and, once shown through showDialog, saves
 * a picture of itself to a file and adds it to the gallery. Android runs onCreate on the first
 * show(); it inflates the views and creates mHandler, which showDialog needs. showDialog posts a
 * capture task to that handler. The task sends MSG_OK with the saved path, or MSG_ERROR if it
 * throws. The handler callback then sets the title icon and text through setTipsState and shows a
 * toast.
 */
package com.lordarel.gamessdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.gamessdk.utils.images.FileUtils;
import com.lordarel.gamessdk.utils.util.BitmapUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKUtil;

import java.io.File;
import java.io.FileNotFoundException;

/*
个人帐号信息弹框,显示时自动保存帐号截图
 */
public class AccountImageDialog extends android.app.Dialog implements View.OnClickListener{

    /**
     * Title texts used by setTipsState, one for each of the three states.
     */
    public static final String TIPS_ACCOUNTINFO_SAVE_OK="帐号截图自动保存成功";
    public static final String TIPS_ACCOUNTINFO_SAVING="帐号截图自动保存到相册中..";
    public static final String TIPS_ACCOUNTINFO_SAVE_ERROR="帐号截图自动保存失败，请手动截屏保存！";

    /**
     * State codes accepted by setTipsState; any other value leaves the icon id at -1 and the title
     * text empty.
     */
    public static final int STATE_SAVING = 0;
    public static final int STATE_SAVE_OK = 1;
    public static final int STATE_SAVE_ERROR = -1;

    /**
     * Message codes sent from the capture task in showDialog to the handler created in onCreate.
     */
    private static final int MSG_OK=100;
    private static final int MSG_ERROR=-100;

    private View rootView;
    private View okView;
    private TextView accountTextView;
    private TextView pwdTextView;
    private TextView titleTextView;
    /**
     * If non-null, pop calls this before it dismisses the dialog.
     */
    private DialogDismissCallback dismissListn;

    private Context mContext;
    /**
     * Created in onCreate, so showDialog can only post to it after show() has run onCreate at
     * least once.
     */
    private Handler mHandler;


    public AccountImageDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, "sdk_dialog_style"));
        mContext=context;
    }

    public AccountImageDialog(Context context, int theme) {
        super(context, ResourceMan.getStyleId(context, "sdk_dialog_style"));
        mContext=context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The callback runs on the looper of the thread that called onCreate; it returns false
        // only when MSG_OK arrives with an empty path.
        mHandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean result=true;
                if(msg.what==MSG_OK){
                    String filePath=(String) msg.obj;
                    Logger.i("保存截图成功:"+filePath);
                    // A null or empty path counts as a failure: for example, saveBitmap returning
                    // "" gives the error icon and the storage-permission toast.
                    setTipsState(TextUtils.isEmpty(filePath)?STATE_SAVE_ERROR:STATE_SAVE_OK);
                    if(TextUtils.isEmpty(filePath)){
                        CommonUtils.showToast(getContext(),"图片保存失败，请开启[存储权限]后重试!");
                        result=false;
                    }else{
                        try {
                            CommonUtils.showToast(getContext(),"图片已保存:\n"+filePath);
                            // The substring starts at the last separator, so the separator stays
                            // in the title: "/a/b/x.png" gives "/x.png". A path without a
                            // separator makes substring(-1) throw, and the generic catch below
                            // handles it.
                            String fileName=filePath.substring(filePath.lastIndexOf(File.separator));
                            Logger.d("onImageLoaded ，fileName："+fileName);
                            MediaStore.Images.Media.insertImage(getContext().getApplicationContext().getContentResolver(), filePath, fileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This is a separate try so that the media scan broadcast is still sent
                        // when insertImage fails.
                        try {
                            // 通知媒体库扫描新保存的图片
                            getContext().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Logger.i("帐号截图自动保存失败，请手动截屏保存！");
                    // On MSG_ERROR only the error title is shown; no toast is raised.
                    setTipsState(STATE_SAVE_ERROR);
                }
                return result;
            }
        });

    }

    /**
     * Before onCreate both text views are still null, so calls made before the dialog is first
     * shown are silently dropped.
     */
    public void setAccountInfo(String account,String pwd){
        if(accountTextView!=null && pwdTextView!=null){
            accountTextView.setText(account);
            pwdTextView.setText(pwd);
        }
    }

    public void setTips(String titleTips){
        if(titleTextView!=null) titleTextView.setText(titleTips);
    }

    /**
     * The views are found by resource name. btn_ok is cast to Button, so the layout must declare
     * it as a Button.
     */
    private void initView(){
        rootView= LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sdk_dialog_save_account"),null,false);
        titleTextView= (TextView) findView("text_dialog_title");
        accountTextView= (TextView) findView("text_save_account_account");
        pwdTextView= (TextView) findView("text_save_account_pwd");
        okView= (Button) findView("btn_ok");
        okView.setOnClickListener(this);
        this.setCanceledOnTouchOutside(false); //触摸时不消失
    }

    private View findView(String res){
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(),res));
    }

    @Override
    public void onClick(View v) {
        if(v==okView){
            pop();
        }
    }

    private void pop(){
        if(dismissListn!=null){
            dismissListn.onDismiss();
        }
        dismiss();
    }

    /**
     * 设置state状态信息
     *
     * @param state {@link #STATE_SAVING} {@link #STATE_SAVE_OK} {@link #STATE_SAVE_ERROR}
     */
    public void setTipsState(int state){
        // All three drawable ids are looked up on every call, even though only one is used.
        int res_id_ok=ResourceMan.getDrawableId(getContext(), "sdk_icon_ok");
        int res_id_error=ResourceMan.getDrawableId(getContext(), "sdk_icon_error");
        int res_id_saving=ResourceMan.getDrawableId(getContext(), "sdk_drawable_loading");
        // This stays -1 only when state matches none of the three constants.
        int res_id_icon=-1;//初始值
        String titleTips="";
        switch (state){
            case STATE_SAVE_ERROR:
                res_id_icon=res_id_error;
                titleTips=TIPS_ACCOUNTINFO_SAVE_ERROR;
                break;
            case STATE_SAVE_OK:
                res_id_icon=res_id_ok;
                titleTips=TIPS_ACCOUNTINFO_SAVE_OK;
                break;
            case STATE_SAVING:
                res_id_icon=res_id_saving;
                titleTips=TIPS_ACCOUNTINFO_SAVING;
                break;
            default:
                break;
        }
        // Before onCreate there is no title view, so the state change is not shown.
        if(titleTextView!=null) {
            Drawable drawableLeft = getContext().getResources().getDrawable(res_id_icon);

            titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null); // 设置左图标

            //设置图片和内容之间的间隔
            titleTextView.setCompoundDrawablePadding(20);
            titleTextView.setText(titleTips);
        }
    }

    /**
     * If the dialog is not yet showing, show() is called first, so onCreate has built the views
     * and mHandler before the post below.
     */
    public void showDialog(){
        if(!isShowing()){
            this.show();
        }

        SDKUtil.showToastByData(getContext().getApplicationContext(),"保存图片开始");
        // The task is posted rather than run inline, so it runs later on the handler's looper,
        // after the current message has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i("开始处理保存图片逻辑");
                //保存图片
                try{
                    FileUtils fileUtils=new FileUtils(mContext);
                    // Captures the whole window decor, so the image holds the account and password
                    // exactly as they are shown at that moment.
                    Bitmap accountImgBitmap= BitmapUtils.convertViewToBitmap(getWindow().getDecorView());
                    // The name is the app name, the fixed suffix and the current milliseconds, for
                    // example "Game_帐号截图12345", so repeated saves get different names.
                    String fileName=CommonUtils.getAppName(getContext())+"_帐号截图"+System.currentTimeMillis();
                    // The returned path may be empty; the MSG_OK handler treats that case as a
                    // failure.
                    String saveFileName=fileUtils.saveBitmap(fileName,accountImgBitmap);//保存成功后获得路径名称
                    Message msg=new Message();
                    msg.what=MSG_OK;
                    msg.obj=saveFileName;//保存成功后的路径
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        });

    }


    public interface DialogDismissCallback{
        void onDismiss();
    }

}
