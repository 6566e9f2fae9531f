/*
 * Shows a draggable floating icon as a PopupWindow anchored to the host Activity's content view,
 * opens a menu dialog on tap and shows a timed voucher tip. Touch events feed screen coordinates
 * into updateViewPosition, which writes mParams and passes them to FloatViewManager.updateWindow;
 * on release the icon snaps to the nearest side edge. After a delay it fades and slides half off
 * that edge. The instance fields isLeftShow, isFloatViewStatic and mParams are shared between the
 * touch listener and the main-looper handler, which runs the delayed steps through the MSG_ codes.
 * The constructor prepares everything, startFloatView shows the icon, and hideView drops pending
 * messages and dismisses it.
 */
package com.lordarel.gamessdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.manager.InitConfigManager;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKUtil;
import com.lordarel.gamessdk.utils.util.ScreenUtils;
import com.lordarel.gamessdk.utils.util.VersionUtils;

public class FloatView2 extends PopupWindow{


    /**
     * Message codes read by mHander: ALPHA_HIDE fades the icon toward its edge, FLOAT_CLICK opens
     * the menu dialog, and SHOW_TIPS and HIDE_TIPS show and remove the voucher tip.
     */
    public static final int MSG_STATIC_ALPHA_HIDE = 1000;
    public static final int MSG_STATIC_FLOAT_CLICK = 1001;
    public static  final int MSG_STATIC_FLOAT_SHOW_TIPS = 1002;//显示文字提示
    public static  final int MSG_STATIC_FLOAT_HIDE_TIPS = 1003;//隐藏文字提示

    private long FLOAT_STATE_CHECK_THRESHOLD = 500;

    private long mFloatViewLastMoveTime = System.currentTimeMillis();
    private long  ALPHA_HIDE_TIME_THRESHOLD =5000;//透明隐藏时长

    private Context context;
    public static final int FLOAT_SHOW_SIDE_LEFT=1;
    public static final int FLOAT_SHOW_SIDE_RIGHT=2;

    private  FloatDialog floatDialog;
    private  TextTipsView textTipsView;

    /**
     * Static, so one count is shared by every instance; it is written by setTextTipVouchersCount
     * and read when the tip or the dialog is shown.
     */
    public static int vouchersCount=0;


    public FloatView2(Context context) {
        super(context);
        init(context);
    }

    public FloatView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FloatView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: initView inflates the layout and finds the views the later steps use.
     * initParams sets isLeftShow, which initFloatRedPoint and initTextTips read to pick a side.
     * The handler exists before anything posts to it.
     */
    private void init(Context context){
        this.context=context;
        initView(context);
        initParams();
        initFloatHander();
        initShowFloatView();
        initFloatRedPoint();
        initTextTips(vouchersCount);
    }

    public void initView(Context context){
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout params are not applied.
        mFloatLayout=inflater.inflate(ResourceMan.getLayoutId(context, "sdk_float_menu2"), null);

        // The context must be an Activity or this cast throws. The first child of the decor view
        // is the anchor for showAtLocation and for the dialog and tip popups.
        mParentView = (ViewGroup)((ViewGroup)((Activity) context).getWindow().getDecorView()).getChildAt(0);
        Logger.i("init float view");

        smallFloatLayout = findView("sdk_float_layout_small");
        // findView returns null if the id lookup throws, so a layout without this id fails here
        // with a NullPointerException.
        smallFloatImg = (ImageView) findView("sdk_float_img_small_logo");
        smallFloatImg.setVisibility(View.VISIBLE);
        smallFloatImg.setOnTouchListener(new TouchListener());

        mLeftRedPoint=(ImageView) findView("sdk_float_img_redpoint_left");
        mRightRedPoint=(ImageView)findView("sdk_float_img_redpoint_right");
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
    }


    /** 红点初始化,包含分享 */
    private  void  initFloatRedPoint(){
        // Both dots start hidden. One is revealed only when sharing is enabled in the float config
        // and the "key_float_share_isClick" preference is still false, which is also its default
        // when unset.
        Logger.i("initFloatRedPoint()");
        mLeftRedPoint.setVisibility(View.GONE);
        mRightRedPoint.setVisibility(View.GONE);

        //分享是否点击过
        if(InitConfigManager.getInstance().getFloatConfig().isFloatShowShare()
                && !ApplicationPrefUtils.getBoolean(context, "key_float_share_isClick", false)){
            updateFloatRedPointState(true);
        }

    }

    private void initParams() {
        // Created once and reused; the MATCH_PARENT size is replaced by WRAP_CONTENT below.
        if(mParams == null){
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        //显示小浮窗口
        int side = InitConfigManager.getInstance().getFloatConfig().getFloatSide();
        // Only FLOAT_SHOW_SIDE_RIGHT places the icon on the right. Any other value means left.
        setFloatShowSide(!(side== FLOAT_SHOW_SIDE_RIGHT));//配置为右边时显示在右边

        // On the right, x is screen width minus the 50dp icon size, so the icon's right edge meets
        // the screen edge. At a 1080px width and density 3 this gives 1080 - 150 = 930.
        if(!isFloatLeftShow()) {
            mParams.x = FloatViewManager.screenWidth - getFloatSize();
        }else{
            mParams.x = 0;
        }
        // The vertical position is a percentage of screen height from game.cfg, defaulting to 17.
        // Integer math gives 1920 * 17 / 100 = 326. A non-numeric value makes parseInt throw
        // NumberFormatException.
        String verticalPersent = SDKUtil.readPropertites(context, "game.cfg").getProperty("verticalPersent", "17");
        mParams.y = ScreenUtils.getScreenHeight(context) * Integer.parseInt(verticalPersent) / 100;

        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initFloatHander() {
        // Bound to the main looper, so every delayed step runs on the UI thread. The field is
        // static, so the last-constructed instance's handler is the one all instances post to.
        mHander = new Handler(context.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_STATIC_ALPHA_HIDE:
                        Logger.i("MSG_STATIC_ALPHA_HIDE");
                        // Acts only while the icon is static; any drag clears the flag, so a fade
                        // queued before a drag does nothing. The icon dims to 0.6 alpha and moves
                        // half its width outward. The end callback clears the flag, so a repeated
                        // message does not animate again.
                        if (smallFloatLayout!=null&&isFloatViewStatic) {
                            if (smallFloatLayout.getVisibility() != View.VISIBLE)
                                switchFloatShow(true);
                            final int offset_x = smallFloatImg.getMeasuredWidth() / 2;
                            if (isLeftShow) {
                                smallFloatLayout.animate().alpha(0.6f).translationX(-offset_x).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        isFloatViewStatic = false;
                                    }
                                });
                            } else {
                                // Starts from zero translation so the slide goes exactly half the
                                // icon's width to the right.
                                smallFloatLayout.setTranslationX(0);
                                smallFloatLayout.animate().alpha(0.6f).translationX(offset_x).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        isFloatViewStatic = false;
                                    }
                                });
                            }
                        }
                        break;
                    case MSG_STATIC_FLOAT_CLICK:
                        Logger.i("MSG_STATIC_FLOAT_CLICK");
                        // Re-snaps mParams from the last touch coordinates. That call queues a
                        // fade through handleFloatStaticStatus, which the next line cancels so the
                        // icon stays opaque while the dialog opens.
                        updateViewPosition(true);
                        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
                        // Created lazily on the first click and reused; it is shown only if it is
                        // not already visible.
                        if (floatDialog==null){
                            floatDialog=new FloatDialog(FloatView2.this.context,FloatView2.this);
                        }
                        floatDialog.setVouchersCount(vouchersCount);//更新代金券数
                        if (!floatDialog.isShowing()){
                            isFloatViewStatic = false;
                            floatDialog.updateTransitionState(isFloatLeftShow());
                            floatDialog.show(mParentView);
                        }
                        break;
                    case MSG_STATIC_FLOAT_SHOW_TIPS://显示文字提示
                        Logger.i("MSG_STATIC_FLOAT_SHOW_TIPS");
                        // The tip view is created before the checks, so a zero count or a repeat
                        // call on the same day still leaves it allocated for HIDE_TIPS.
                        if(textTipsView == null)textTipsView=new TextTipsView(FloatView2.this.context,vouchersCount,FloatView2.this);//设置可变参数
                        if(vouchersCount <= 0){
                            Logger.w(" show float text tips ignore! vouchers count is 0 !");
                            break;
                        }

                        // The tip appears only when SDKUtil.isTodayFirst reports true; otherwise
                        // the message is dropped.
                        if(!SDKUtil.isTodayFirst(FloatView2.this.context)){
                            Logger.w(" show float text tips ignore! NOT today first show!");
                            break;
                        }

                        //先还原默认左右位置
                        mParams.x = !isFloatLeftShow()?FloatViewManager.screenWidth-getFloatSize():0;
                        // Clears any fade or slide so the tip appears beside a fully visible icon
                        // at its edge.
                        isFloatViewStatic = true;
                        resetFloatViewState();
                        FloatViewManager.getInstance().updateWindow(mParams);

                        isTipsShowed = true;
                        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
                        textTipsView.show(mParentView);
                        Logger.i(" show float text tips OK! ");
                        // The tip is removed 2500ms after it appears.
                        mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_HIDE_TIPS,2500);//显示2.5s之后隐藏
                        break;
                    case MSG_STATIC_FLOAT_HIDE_TIPS://隐藏文字提示
                        Logger.i("MSG_STATIC_FLOAT_HIDE_TIPS");
                        // If the tip was already dismissed elsewhere, nothing else happens here.
                        // Otherwise it is closed, and the fade is queued only if the icon was not
                        // dragged in the meantime.
                        if(!textTipsView.isShowing()){
                            break;
                        }
                        if(textTipsView!=null)textTipsView.dismiss();

                        if(isFloatViewStatic)alphaHideSmallFloat();
                        break;

                }
            }

            ;
        };
    }




    /**
     * Does nothing until the first click has created the dialog.
     */
    public void updateFloatDialogAccountLabel(String account){
        if (floatDialog!=null)
            floatDialog.updateAccountLabel(account);
    }

    /**
     * 更新小图标红点提示显示，为 true 时，在小图标旁显示小点
     *
     */

    public  void updateFloatRedPointState(boolean  isShow){
        // The dot goes on the side opposite the icon, facing the screen: a left icon uses the
        // right dot. Showing resets scale to 1 because hiding leaves it at 0. isFloatRedPointShow
        // changes only when an animation ends, after a 1000ms delay when showing.
        View redPointView=isLeftShow?mRightRedPoint:mLeftRedPoint;
        if (isShow){
            redPointView.setVisibility(View.VISIBLE);
            redPointView.setAlpha(0);
            redPointView.animate().alpha(1f).setStartDelay(1000).scaleX(1f).scaleY(1f).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isFloatRedPointShow=true;
                }
            });
        }else{
            redPointView.setAlpha(1f);
            final View view=redPointView;
            redPointView.animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(0).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                    isFloatRedPointShow=false;
                }
            });
        }
    }


    /**
     * 获取浮窗口x，y值
     *
     */
    public int[] getFloatPosition(){
        // Returns the current window coordinates in a new array, so callers cannot change mParams
        // through it.
        return new int[]{mParams.x, mParams.y};
    }

    public boolean isFloatLeftShow(){
        return isLeftShow;
    }

    public int getFloatSize(){
        // The icon's width in pixels (50dp), used to place it against the right edge.
        return ScreenUtils.dip2px(context, 50);
    }

    /** 浮窗初始化定位 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initShowFloatView() {
        // Marks the icon static; the fade itself is scheduled later by handleFloatStaticStatus in
        // startFloatView.
        if(smallFloatImg != null) {
            updateLastFloatViewMoveTime();
            isFloatViewStatic = true;
        }
    }

    private ViewGroup mParentView;
    private ImageView smallFloatImg,mLeftRedPoint,mRightRedPoint;

    private View smallFloatLayout;
    private boolean isLeftShow = true;// 浮点view左右显示
    private boolean isFloatViewStatic = true;// 浮动button处于静止显示状态
    private boolean isTipsShowed = false;//已经显示了文本提示
    private boolean isFloatRedPointShow=false;//分享的红点
    private  SpannableString mTipsSpan;//提示的Span


    private static Handler mHander;
    private View mFloatLayout;
    private WindowManager.LayoutParams mParams;

    /**
     * xInView and yInView hold the touch offset inside the icon at ACTION_DOWN, so a drag keeps
     * the same grip point. The screen values have the status bar height removed from y to match
     * mParams.y.
     */
    private float xInView;//视图内的位移
    public float yInView;
    private float xDownInScreen;//记录按下的坐标
    private float yDownInScreen;
    private float xInScreen;//相对于屏幕的位移（）
    public float yInScreen;

    private Activity _activity;


    /**
     * 初始化提示文本部分的Span
     */
    private void initTextTips(int vouchersCount){
        // The digits start at index 3, after the three-character prefix, and span as many
        // characters as the count has digits. A count of 12 colors indices 3 to 5.
        mTipsSpan=new SpannableString("您还有"+vouchersCount+"张代金券没有使用");
        // 只给数字部分着色
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, 3+String.valueOf(vouchersCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textTips = new TextView(context);
        textTips.setText(mTipsSpan);

        if (isLeftShow){
            textTips.setBackgroundResource(ResourceMan.getDrawableId(context,"sdk_floatview_dialog_tips_bg_left"));
        }else{
            textTips.setBackgroundResource(ResourceMan.getDrawableId(context,"sdk_floatview_dialog_tips_bg_right"));
        }
    }

    /**
     * 文字提示显示
     */

    private synchronized void showTextTips(){
        if( mHander != null){
            // Posts SHOW_TIPS after 500ms; with no handler the request is dropped.
            mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_SHOW_TIPS, 500);
        }
    }


    /**
     * 浮窗口透明隐藏
     */
    private void alphaHideSmallFloat() {
        Logger.i("alphaHideSmallFloat todo ...");
        // The fade is posted 500ms later; the handler runs it only if the icon is still static
        // then.
        mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE,500);
    }

    /** 更新浮窗最后一次移动的时间 */
    private void updateLastFloatViewMoveTime() {
        mFloatViewLastMoveTime = System.currentTimeMillis();
    }

    /** 处理菜单显示，主要处理浮动大按钮的左右排列 */
    private void handleMenuFloatShow(boolean isLeftShow) {

        // Only records the side; the caller has already set mParams.x.
        setFloatShowSide(isLeftShow);
    }

    public void setFloatShowSide(boolean isLeftShow) {
        this.isLeftShow = isLeftShow;
    }

    /**
     * @param isSmallFloatShow 若为true,则显示小浮窗，否则隐藏
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void switchFloatShow(boolean isSmallFloatShow) {
        Logger.d("switchFloatShow,isSmallFloatShow:" + isSmallFloatShow);
        smallFloatLayout.setVisibility(isSmallFloatShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when the resource lookup or findViewById throws, and callers use the result
     * without a check.
     */
    private  View findView(String res){
        View view=null;
        try {
            view=mFloatLayout.findViewById(ResourceMan.getResourceId(context,res));
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }


    private void writeFloatLog(String s) {

        Logger.d("[floatview] "+s);
    }

    /** 更新浮窗位置 */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void updateViewPosition(boolean isUp) {
        // Window position is the finger's screen position minus the grip offset. A finger at x 400
        // that grabbed the icon 30px in gives x = 370.
        mParams.x = (int)(xInScreen - xInView);
        mParams.y = (int)(yInScreen - yInView);
        isFloatViewStatic = false;
        // Any movement cancels a pending fade and marks the icon as moving.
        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
        if (isUp) {
            // Snaps to the left edge from the left half and to the right edge from the right half.
            // Exactly at the midpoint, neither branch runs, so x keeps its drag value and
            // isLeftShow is unchanged.
            if (xInScreen < FloatViewManager.screenWidth/2){
                mParams.x = 0;
                isLeftShow = true;

            }else if (xInScreen> FloatViewManager.screenWidth/2){
                mParams.x = FloatViewManager.screenWidth - getFloatSize();
                isLeftShow=false;
                if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    smallFloatLayout.setTranslationX(0);
                }
            }

            // Only the top is clamped; y below the screen is left as is.
            if (mParams.y < 0)mParams.y = 0;
            writeFloatLog("updateViewPosition() x:"+mParams.x+",y:"+mParams.y+",isUp:"+isUp);
            handleFloatStaticStatus();

        }

        // Runs during drags too, so a running fade is cancelled and the icon stays fully opaque
        // while it moves.
        resetFloatViewState();

        updateLastFloatViewMoveTime();
        FloatViewManager.getInstance().updateWindow(mParams);
    }

    private void resetFloatViewState(){
        // The property animations and transforms run only on ICE_CREAM_SANDWICH or higher.
        if(VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // The listener is detached before cancelling so the end callback, which clears
            // isFloatViewStatic, is not triggered by this reset.
            smallFloatLayout.animate().setListener(null).cancel();
            smallFloatLayout.setScaleX(1f);
            smallFloatLayout.setScaleY(1f);
            smallFloatLayout.setAlpha(1f);
            smallFloatLayout.setRotation(0f);
            smallFloatLayout.setTranslationX(0);
        }
    }

    /**
     * Marks the icon static and moves a visible share dot to the side opposite the icon. The fade
     * follows after 3500ms unless a drag or click removes it first.
     */
    private void handleFloatStaticStatus() {
        isFloatViewStatic = true;
        if (isFloatRedPointShow){
            mLeftRedPoint.setVisibility(isLeftShow?View.GONE:View.VISIBLE);
            mRightRedPoint.setVisibility(!isLeftShow?View.GONE:View.VISIBLE);
        }
        mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 3500);
    }

    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returns true for every event, so the icon consumes the whole gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    // Raw coordinates are shifted up by the visible frame's top so they are in the
                    // same space as mParams.y.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();

                    break;

                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();

                    updateViewPosition(false);
                    break;

                case MotionEvent.ACTION_UP:
                    // ACTION_UP does not refresh xInScreen, so the last DOWN or MOVE point is
                    // compared with the down point. A move under 10px on both axes is a tap: down
                    // (100,500) and last (105,503) count as a click.
                    if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10
                            && Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 10) { // 点击显示大按钮

                        Logger.i("float click! ");
                        // A tap snaps the icon to its nearer edge, then the FLOAT_CLICK message
                        // opens the dialog.
                        if (xInScreen>FloatViewManager.screenWidth/2){
                            mParams.x=FloatViewManager.screenWidth-getFloatSize();
                            handleMenuFloatShow(false);

                        }else{
                            mParams.x=0;
                            handleMenuFloatShow(true);
                        }
                        FloatViewManager.getInstance().updateWindow(mParams);
                        mHander.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);
                    }else{
                        // The drag has ended, so the icon snaps to an edge and its fade is
                        // scheduled.
                        updateViewPosition(true);
                    }


                    break;
                default:
                    break;
            }

            return true;
        }
    }


    // 获取系统通知栏高度
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        // Reads the window from the SDK's stored context, which must be an Activity. The top of
        // the visible frame equals the status bar height when the bar is shown.
        Window window = ((Activity) GamesSDK.getInstance().getContext()).getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * 显示登录后的小图标和提示
     */
    public void setTextTipVouchersCount(int vouchersCount){
        // Updates the static count for all instances. A tip is scheduled only for a positive
        // count.
        FloatView2.vouchersCount=vouchersCount;
        if(textTipsView == null) textTipsView=new TextTipsView(context,vouchersCount,FloatView2.this);//设置可变参数
        textTipsView.setVouchersCount(vouchersCount);
        if(vouchersCount > 0){
            showTextTips();
        }else{
            Logger.w(" show float text tips ignore! vouchers count is 0 !");
        }
    }

    /**
     * 启动小图标浮动按钮
     */

    public  void startFloatView(Activity activity){
        // Switches the context to the given Activity but keeps mParentView, the anchor taken from
        // the first Activity. The fade is scheduled even when the popup was already showing.
        this.context=activity;
        if (mParentView!=null&&!isShowing()){
            writeFloatLog("startFloatView() x:"+mParams.x+",y:"+mParams.y);
            showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mParams.x, mParams.y);
        }
        handleFloatStaticStatus();
    }

    /**
     * 隐藏浮动小图标dialog
     */

    public  void hideView(){
        // Clears every pending message on the shared handler, including those posted by other
        // instances, so no delayed step runs after hiding.
        if (mHander!=null)
            mHander.removeCallbacksAndMessages(null);
        if (isShowing())dismiss();
    }


}
