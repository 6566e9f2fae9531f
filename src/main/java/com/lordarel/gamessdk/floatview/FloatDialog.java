/*
 * Shows the floating ball's popup menu, a PopupWindow placed beside the ball with an account
 * label, a voucher button, logout and close buttons, and a grid of entries. The constructor
 * inflates the layout and records its measured size after the first layout pass. It then sets the
 * window options and slide direction, and builds the grid from FloatConfig, dropping entries whose
 * flag is off. Tapping an entry or button dismisses the popup first, and the dismiss listener
 * brings the ball back; most actions then open WebViewActivity through startWebView with a URL and
 * a title. The share entry's red point is stored in preferences, so once it is tapped it stays
 * hidden in menus built later.
 */
package com.lordarel.gamessdk.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.IGameSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.manager.InitConfigManager;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.ScreenUtils;
import com.lordarel.gamessdk.utils.util.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class FloatDialog extends PopupWindow implements View.OnClickListener {
    /**
     * Menu width in dp. It is converted to pixels for the window width, and used again in show as
     * the fallback width when the layout has not been measured yet.
     */
    private static final float FLOAT_DIALOG_WIDTH = 193;
    private View mMenuView;
    private View vouchersBtn;
    private View logoutBtn;
    private View closeBtn;
    private GridView floatMenuGridView;

    private TextView vouchersCountTextView;
    private TextView accountNameTextView;

    /**
     * Last value given to setVouchersCount, kept only for getVouchersCount; the label is updated
     * separately.
     */
    private int vouchersCount;

    /**
     * After initMenuListView this holds only the available items, and its positions match the grid
     * positions. The click handler relies on that match to find the tapped entry, and the adapter
     * holds this same list object.
     */
    private ArrayList<FloatMenuItem> mMenuList = new ArrayList<FloatMenuItem>();

    /**
     * Snapshot taken when the menu is built. The flags are read from it once, while the activity
     * and forum handlers fetch a fresh config for their URLs.
     */
    private FloatConfig floatConfig = null;

    private Context context;
    private FloatView2 floatView;

    /**
     * Both stay zero until the runnable posted in the constructor runs after the first layout, so
     * show must cope with zero values.
     */
    private int menuViewWidth;
    private int menuViewHeight;

    /**
     * Requires a non-null floatView, because initDialog calls it directly even though later
     * methods check for null. The account label is filled from the current user here, and
     * updateAccountLabel can change it later.
     */
    public FloatDialog(Context context, FloatView2 floatView) {
        super(context);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.floatView = floatView;
        this.context = context;
        mMenuView = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sdk_float_dialog"), null);
        vouchersBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_vouchers"));
        logoutBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_logout"));
        closeBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_close"));

        floatMenuGridView = (GridView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_grid_menu"));
        vouchersCountTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_tv_vouchers_count"));
        accountNameTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_account_name"));

        setContentView(mMenuView);
        vouchersBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        accountNameTextView.setText(UserInformation.getInstance().getmUser().getLogin_account());

        // The measured size is only known after layout, so reading it is posted to the view's
        // queue. If show runs before that, the height is 0 and the width falls back to the dp
        // width.
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                menuViewWidth = mMenuView.getMeasuredWidth();
                menuViewHeight = mMenuView.getMeasuredHeight();
            }
        });
        initDialog(context);

        initMenuListView(context);

        // Every dismiss goes through this listener, including the ones made before opening a page
        // or logging out.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭时，容许悬浮球再出现
                FloatViewManager.getInstance().showFloatView(context);
            }
        });
    }

    /**
     * TargetApi only quiets the API lint check; updateTransitionState itself checks the running
     * SDK level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initDialog(Context context) {
        setWidth(ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH)); //无白边
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//设置为true后，在该Activity可以获取事件，因此在打开悬浮窗情况下，Activity无法获取事件。
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 根据 floatview 的位置，使用相应的动画
        updateTransitionState(floatView.isFloatLeftShow());
    }


    public void updateAccountLabel(String account) {
        if (accountNameTextView != null) {
            accountNameTextView.setText(account);
        }
    }

    /**
     * @detail 更新动画效果，需要根据弹出框的位置来设置
     */
    public void updateTransitionState(boolean isFloatLeftShow) {
        // PopupWindow transitions need API 23, so older devices get the toast animation style
        // instead. Enter and exit share one set, so the menu slides in from the side the ball is
        // docked on and slides back out the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Slide leftSlide = new Slide();
            Slide rightSlide = new Slide();
            leftSlide.setSlideEdge(Gravity.LEFT);
            rightSlide.setSlideEdge(Gravity.RIGHT);
            Fade fade = new Fade();
            TransitionSet set = new TransitionSet();
            if (isFloatLeftShow) { //left
                set.addTransition(leftSlide).addTransition(fade);
            } else {// right
                set.addTransition(rightSlide).addTransition(fade);
            }
            setEnterTransition(set);
            setExitTransition(set);
        } else {
            this.setAnimationStyle(android.R.style.Animation_Toast);
        }
    }

    /**
     * Rebuilds the entry list from the current FloatConfig. If there is no config, the grid gets
     * no adapter and no click listener and stays empty.
     */
    private void initMenuListView(final Context context) {
        mMenuList.clear();
        floatConfig = InitConfigManager.getInstance().getFloatConfig();
        if (floatConfig != null) {
            Logger.d(floatConfig.toString());

            // Becomes true once the share entry has been tapped; the share item's red point is
            // shown only while this is false.
            mIsFloatShareItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, false);
            /*
             * 初始化所有菜单项列表
             */
            final FloatMenuItem userInfoItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_USERINFO, "帐号", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_userinfo"), true);
            final FloatMenuItem giftItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_GIFT, "礼包", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_gift"), true);
            final FloatMenuItem noticeItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_NOTICE, "公告", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_notice"), true);
            final FloatMenuItem serviceItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SERVICE, "客服", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_service"), true);
            // Unlike the four entries above, which are always available, these four take their
            // availability from the config flags. The share item also starts with a red point
            // unless it has been tapped before.
            final FloatMenuItem activeItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE, "活动", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_active"), floatConfig.isFloatShowActivity());
            final FloatMenuItem fuliItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_FULI, "福利", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_fuli"), floatConfig.isFloatShowWelfares());
            final FloatMenuItem bbsItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_BBS, "论坛", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_bbs"), floatConfig.isFloatShowBBS());
            final FloatMenuItem shareItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SHARE, "分享", ResourceMan.getDrawableId(context, "sdk_floatview_dialog_icon_share"), floatConfig.isFloatShowShare(), !mIsFloatShareItemClicked);

            // The order of adding sets the grid order.
            mMenuList.add(userInfoItem);
            mMenuList.add(giftItem);
            mMenuList.add(noticeItem);
            mMenuList.add(serviceItem);
            mMenuList.add(activeItem);
            mMenuList.add(fuliItem);
            mMenuList.add(bbsItem);
            mMenuList.add(shareItem);

            /**
             * 处理原有数据，只保留可用的菜单项。
             */
            ArrayList<FloatMenuItem> tmpList = splitListData(mMenuList);
            // splitListData returns a new list, so mMenuList can be cleared and refilled. It
            // returns null only for an empty input, which cannot happen here because eight items
            // were just added.
            mMenuList.clear();
            mMenuList.addAll(tmpList);

            // The adapter holds the same list object, so later changes to the items show up after
            // a notify.
            final MenuAdapter menuAdapter = new MenuAdapter(mMenuList);
            floatMenuGridView.setAdapter(menuAdapter);
            floatMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissing first hides the menu and, through the dismiss listener, shows the
                    // ball again before the page opens.
                    dismiss();
                    String url = "";
                    String title = "";
                    Bundle bundle = new Bundle();
                    // Positions index the filtered list, so the entry's fixed index constant, not
                    // its position, picks the action. For example, with activity and welfare off
                    // and forum on, position 4 is the forum entry.
                    int index_item = mMenuList.get(position).getIndex();
                    switch (index_item) {
                        case FloatMenuItem.FLOAT_MENU_INDEX_USERINFO:
                            url = CommonUtils.getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_USER);
                            title = "帐号";
                            startWebView(url, title, bundle);
                            break;
                        case FloatMenuItem.FLOAT_MENU_INDEX_GIFT:
                            url = CommonUtils.getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_GIFT);
                            title = "礼包";
                            startWebView(url, title, bundle);
                            break;
                        case FloatMenuItem.FLOAT_MENU_INDEX_NOTICE:
                            url = CommonUtils.getFloatViewURL(context, 4);
                            title = "公告";
                            startWebView(url, title, bundle);
                            break;
                        case FloatMenuItem.FLOAT_MENU_INDEX_SERVICE:
                            url = CommonUtils.getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_SERVICE);
                            title = "客服";
                            startWebView(url, title, bundle);
                            break;
                        case FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE://活动资讯需要带上 pagestyle
                            title = "活动";
                            bundle.putInt("pagestyle", 1);
                            // The URL comes from a fresh config at tap time, and the pagestyle
                            // value set above goes along as an Intent extra.
                            Uri.Builder urlBuilder_active = Uri.parse(CommonUtils.appendParams2WebUrl(context, InitConfigManager.getInstance().getFloatConfig().getFloatActivityUrl())).buildUpon();
                            url = urlBuilder_active.toString();
                            startWebView(url, title, bundle);
                            break;
                        case FloatMenuItem.FLOAT_MENU_INDEX_BBS:
                            title = "论坛";
                            bundle.putInt("pagestyle", 1);
                            Uri.Builder urlBuilder_bbs = Uri.parse(CommonUtils.appendParams2WebUrl(context, InitConfigManager.getInstance().getFloatConfig().getFloatBbsUrl())).buildUpon();
                            url = urlBuilder_bbs.toString();
                            startWebView(url, title, bundle);
                            break;
                        case FloatMenuItem.FLOAT_MENU_INDEX_FULI:
                            title = "福利";
                            bundle.putInt("pagestyle", 1);
                            // Welfare and share open the same fixed page; only the type query
                            // value tells them apart, 1 here and 2 for share.
                            Uri.Builder urlBuilder_fuli = Uri.parse(CommonUtils.appendParams2WebUrl(context, "https://www.games-portal.example/sdk/share.html")).buildUpon();
                            urlBuilder_fuli.appendQueryParameter("type", "1");
                            url = urlBuilder_fuli.toString();
                            startWebView(url, title, bundle);
                            break;
                        case FloatMenuItem.FLOAT_MENU_INDEX_SHARE://分享跳转链接
                            // Hides the red point on the ball itself as well as in the grid.
                            if (null != floatView) {
                                floatView.updateFloatRedPointState(false);
                            }
                            //更新点击状态
                            ApplicationPrefUtils.setBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, true);
                            // Clears the red point on every item, not only on share. Share is the
                            // only item built with one, so the result is the same.
                            Iterator<FloatMenuItem> it = mMenuList.iterator();
                            while(it.hasNext()) {
                                FloatMenuItem item = it.next();
                                item.setShowRedPoint(false);
                            }
                            menuAdapter.setList(mMenuList);
                            // Invalidating makes the grid rebuild its cells, so the red point is
                            // gone when this same dialog is shown again.
                            menuAdapter.notifyDataSetInvalidated();

                            title = "分享";
                            bundle.putInt("pagestyle", 1);
                            Uri.Builder urlBuilder_share = Uri.parse(CommonUtils.appendParams2WebUrl(context, "https://www.games-portal.example/sdk/share.html")).buildUpon();
                            urlBuilder_share.appendQueryParameter("type", "2");
                            url = urlBuilder_share.toString();
                            startWebView(url, title, bundle);
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * Loaded in initMenuListView from the preference below; it stays false if the key was never
     * written.
     */
    private boolean mIsFloatShareItemClicked = false;
    /**
     * Written as true on the first share tap and never reset by this code.
     */
    public static final String KEY_FLOAT_SHARE_ITEM_SHOW = "key_float_share_isClick";
    /**
     * The label shows the count followed by the unit character, so 3 becomes "3张". The menu view
     * is then redrawn with postInvalidate.
     */
    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;

        if (vouchersCountTextView != null) {
            vouchersCountTextView.setText(vouchersCount + "张");
            Logger.d("FloatDialog update setVouchersCount:" + vouchersCount);
        }
        //重新绘制
        mMenuView.postInvalidate();
    }

    public int getVouchersCount() {
        return this.vouchersCount;
    }

    /**
     * Copies the items whose isAvailable is true into a new list, keeping their order. A null or
     * empty input gives null, not an empty list. The method is synchronized on the dialog
     * instance.
     */
    private synchronized ArrayList splitListData(ArrayList<FloatMenuItem> menuList) {
        ArrayList<FloatMenuItem> tmpList = null;

        if (null != menuList && menuList.size() > 0) {
            tmpList = new ArrayList<FloatMenuItem>();
            tmpList.clear();

            for (FloatMenuItem item : menuList) {
                //存放可用的菜单
                if (item.isAvailable()) {
                    tmpList.add(item);
                }
            }
        }

        return tmpList;
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses first, so the ball reappears through the dismiss listener.
        if (v == vouchersBtn) {
            //跳转代金券页面
            this.dismiss();
            //获取代金券webview的url
            String url = CommonUtils.appendParams2WebUrl(context, "https://sdk.games-portal.example/index.php?c=order&sq_new=1&pagestyle=1");
            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            // is_coupon=1 is appended after the common parameters, and pagestyle is sent both in
            // the URL and as an Intent extra.
            urlBuilder.appendQueryParameter("is_coupon", "1");//拼接参数
            Bundle bundle = new Bundle();
            bundle.putInt("pagestyle", 1);
            startWebView(urlBuilder.toString(), "代金券", bundle);
        } else if (v == logoutBtn) {
            this.dismiss();
            // The cast expects the SDK's stored context to be an Activity; any other context
            // throws ClassCastException.
            SDKCallback callback = CallbackManager.getInstance().getCallback(6);
            GamesSDK.getInstance().sdkLogout((Activity) GamesSDK.getInstance().getContext(), callback);
        } else if (v == closeBtn) {
            this.dismiss();
        }
    }

    public void startWebView(String url, String titile, Bundle bundle) {
        if (!StringVerifyUtil.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "https://" + url;
            }
            Intent web = new Intent(GamesSDK.getInstance().getContext(), WebViewActivity.class);
            web.putExtra("url", url);
            web.putExtra("title", titile);
            if (bundle != null) {
                web.putExtras(bundle);
            }
            GamesSDK.getInstance().getContext().startActivity(web);
        }
    }

    /**
     * @detail 根据悬浮球的位置和贴边方向弹出菜单
     */
    public void show(View mParentView) {
        // Does nothing when floatView is null.
        if (floatView != null) {
            boolean isLeft = floatView.isFloatLeftShow();
            int floatX = floatView.getFloatPosition()[0];
            int floatY = floatView.getFloatPosition()[1];
            int floatSize = floatView.getFloatSize();
            // When docked left, the menu starts just right of the ball: a ball at x 0 with size
            // 120 gives showX 120. A ball partly off screen, with negative x, puts the menu at 0.
            int showX = floatX + floatSize;
            int showY = floatY;
            if (floatX < 0) {
                showX = 0;
            }
            //贴边后的横坐标
            if (isLeft) {
                floatX = 0;
            } else {
                floatX = FloatViewManager.screenWidth;
            }
            //上下不超出屏幕
            if (floatY <= 0) {
                showY = 5;
            }
            if (floatY > FloatViewManager.screenHeight - menuViewHeight) {
                showY = FloatViewManager.screenHeight - menuViewHeight - 5;
            }
            if (!isLeft) {
                //菜单尚未测量时使用默认宽度
                if (menuViewWidth <= 0) {
                    menuViewWidth = ScreenUtils.dip2px(getContentView().getContext(), FLOAT_DIALOG_WIDTH);
                }
                // When docked right, the menu ends one ball width left of the right edge. For
                // example, screen width 1080, menu width 580 and ball size 120 give showX 380.
                showX = floatX - menuViewWidth - floatSize;
            }
            Logger.i("FloatDialog show() x:" + floatX + ",y:" + floatY + ",menuViewHeight:" + menuViewHeight + ",floatHeight:" + floatSize);
            // With LEFT|TOP gravity, showX and showY are absolute window coordinates.
            showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, showX, showY);
        }
    }

    /**
     * Grid adapter over the filtered entries; item ids are the entries' index constants rather
     * than their positions.
     */
    class MenuAdapter extends BaseAdapter {
        private ArrayList<FloatMenuItem> menuList;

        /**
         * Only swaps the reference; callers must still notify the adapter for the grid to redraw.
         */
        public void setList(ArrayList<FloatMenuItem> list) {
            this.menuList = list;
        }

        public MenuAdapter(ArrayList<FloatMenuItem> list) {
            setList(list);
            // Reads the size for the log, so a null list throws here.
            Logger.d("处理后adapter size:" + menuList.size());
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return menuList.get(position).getIndex();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FloatMenuItem item = menuList.get(position);
            ViewHolder holder;
            Context ctx = FloatDialog.this.getContentView().getContext();
            // Builds each new cell in code: centered text with its icon above, plus an 8 dp red
            // point pinned 3 dp from the top-right corner. The holder is stored as the tag, so
            // recycled cells skip this step.
            if (convertView == null) {
                RelativeLayout itemLayout = new RelativeLayout(ctx);
                itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

                //图标在上、文字在下的菜单项
                TextView itemView = new TextView(ctx);
                itemView.setTextColor(Color.rgb(162, 133, 102));
                itemView.setTextSize(9);
                itemView.setGravity(Gravity.CENTER);
                itemView.setCompoundDrawablePadding(ScreenUtils.dip2px(ctx, 3));
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                itemLayout.addView(itemView, textParams);

                //右上角的红点
                ImageView redPointView = new ImageView(ctx);
                redPointView.setImageResource(ResourceMan.getDrawableId(ctx, "sdk_drawable_red_point"));
                int redPointSize = ScreenUtils.dip2px(ctx, 8);
                RelativeLayout.LayoutParams redPointParams = new RelativeLayout.LayoutParams(redPointSize, redPointSize);
                redPointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                redPointParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                redPointParams.rightMargin = ScreenUtils.dip2px(ctx, 3);
                redPointParams.topMargin = ScreenUtils.dip2px(ctx, 3);
                itemLayout.addView(redPointView, redPointParams);

                convertView = itemLayout;
                holder = new ViewHolder(redPointView, itemView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Bounds must be set by hand, because setCompoundDrawables, unlike its
            // WithIntrinsicBounds form, draws nothing without them.
            Drawable icon = ctx.getResources().getDrawable(item.getMenuResId());
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.itemView.setCompoundDrawables(null, icon, null, null);
            // Recycled cells are reused for other entries, so visibility is set both ways each
            // time; the point shows only when the item is available and flagged.
            holder.shareRedPointImg.setVisibility(item.isAvailable() && item.isShowRedPoint() ? View.VISIBLE : View.GONE);
            holder.itemView.setText(item.getMenuTitle());
            return convertView;
        }

        private final class ViewHolder {
            ImageView shareRedPointImg;
            TextView itemView;

            ViewHolder(ImageView shareRedPointImg, TextView itemView) {
                this.shareRedPointImg = shareRedPointImg;
                this.itemView = itemView;
            }
        }
    }
}
