/*
 * Describes one entry of the floating menu grid: a title, an icon resource id, an index constant
 * that names its action, an availability flag used to filter it out, and a red point flag.
 * FloatDialog creates the items, keeps only the available ones, and switches on the index when an
 * entry is tapped.
 */
package com.lordarel.gamessdk.floatview;

public class FloatMenuItem {

    private String menuTitle;
    private String actionData;
    private int index;
    private int menuResId;
    private boolean isAvailable;//是否可用
    private boolean isShowRedPoint = false;

    /**
     * The values must stay distinct, because the tap handler and the adapter's getItemId both use
     * them as the entry's identity; they follow the default grid order.
     */
    public static final int FLOAT_MENU_INDEX_USERINFO = 0;
    public static final int FLOAT_MENU_INDEX_GIFT = 1;
    public static final int FLOAT_MENU_INDEX_NOTICE = 2;
    public static final int FLOAT_MENU_INDEX_SERVICE = 3;
    public static final int FLOAT_MENU_INDEX_ACTIVE = 4;//活动
    public static final int FLOAT_MENU_INDEX_FULI = 5;//福利
    public static final int FLOAT_MENU_INDEX_BBS = 6;//论坛
    public static final int FLOAT_MENU_INDEX_SHARE = 7;//分享

    public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable, boolean isShowRedPoint) {
        this.index = index;
        this.menuResId = menuResId;
        this.menuTitle = menuTitle;
        this.isAvailable = isAvailable;
        this.isShowRedPoint = isShowRedPoint;
    }

    /**
     * Shorthand that starts the item without a red point.
     */
    public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable) {
        this(index, menuTitle, menuResId, isAvailable, false);

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public int getMenuResId() {
        return menuResId;
    }

    public void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }
}
