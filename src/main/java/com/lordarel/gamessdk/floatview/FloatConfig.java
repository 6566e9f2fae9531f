/*
 * Holds the floating ball and menu settings as a plain mutable bean, and FloatDialog reads it
 * through InitConfigManager when it builds its menu. The four menu flags decide whether the
 * activity, welfare, forum and share entries are kept in the grid. The activity and forum URLs are
 * read again on each tap. So a later setter call changes the next tap's page, but not the entries
 * of a menu already built.
 */
package com.lordarel.gamessdk.floatview;

/**
 * FloatConfig: 悬浮窗 配置类
 */
public class FloatConfig {

    /**
     * Starts at 1; the shown code only stores and returns it, so the allowed values are up to the
     * callers.
     */
    private int floatSide;//贴边哪边

    private int floatY;

    private boolean isShowFloat;

    private boolean isFloatShowWelfares;

    private boolean isFloatShowBBS;

    private boolean isFloatShowActivity;

    private boolean isFloatShowShare;

    //福利的二维码地址
    private String floatWalfaresQRcodeUrl;

    //分享功能的二维码界面的地址
    private String floatShareQrcodeUrl;

    //论坛地址
    private String floatBbsUrl;

    //活动资讯地址
    private String floatActivityUrl;


    /**
     * Defaults keep the ball visible and turn every optional menu entry off. Each URL starts as an
     * empty string rather than null, so the getters return non-null values until a setter is given
     * null.
     */
    public FloatConfig() {
        this.floatSide = 1;
        this.floatY = 5;
        this.isShowFloat = true;
        this.isFloatShowWelfares = false;
        this.isFloatShowBBS = false;
        this.isFloatShowActivity = false;
        this.isFloatShowShare = false;
        this.floatWalfaresQRcodeUrl = "";
        this.floatShareQrcodeUrl = "";
        this.floatBbsUrl = "";
        this.floatActivityUrl = "";
    }

    public String getFloatWalfaresQRcodeUrl() {
        return floatWalfaresQRcodeUrl;
    }

    public void setFloatWalfaresQRcodeUrl(String floatWalfaresQRcodeUrl) {
        this.floatWalfaresQRcodeUrl = floatWalfaresQRcodeUrl;
    }

    public String getFloatBbsUrl() {
        return floatBbsUrl;
    }

    public void setFloatBbsUrl(String floatBbsUrl) {
        this.floatBbsUrl = floatBbsUrl;
    }

    public String getFloatActivityUrl() {
        return floatActivityUrl;
    }

    public void setFloatActivityUrl(String floatActivityUrl) {
        this.floatActivityUrl = floatActivityUrl;
    }

    public int getFloatSide() {
        return floatSide;
    }

    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }

    public int getFloatY() {
        return floatY;
    }

    public void setFloatY(int floatY) {
        this.floatY = floatY;
    }

    public boolean isShowFloat() {
        return isShowFloat;
    }

    public void setShowFloat(boolean showFloat) {
        isShowFloat = showFloat;
    }

    public boolean isFloatShowWelfares() {
        return isFloatShowWelfares;
    }

    public void setFloatShowWelfares(boolean floatShowWelfares) {
        isFloatShowWelfares = floatShowWelfares;
    }

    public boolean isFloatShowBBS() {
        return isFloatShowBBS;
    }

    public void setFloatShowBBS(boolean floatShowBBS) {
        isFloatShowBBS = floatShowBBS;
    }

    public boolean isFloatShowActivity() {
        return isFloatShowActivity;
    }

    public void setFloatShowActivity(boolean floatShowActivity) {
        isFloatShowActivity = floatShowActivity;
    }

    public boolean isFloatShowShare() {
        return isFloatShowShare;
    }

    public void setFloatShowShare(boolean floatShowShare) {
        isFloatShowShare = floatShowShare;
    }

    public String getFloatShareQrcodeUrl() {
        return floatShareQrcodeUrl;
    }

    public void setFloatShareQrcodeUrl(String floatShareQrcodeUrl) {
        this.floatShareQrcodeUrl = floatShareQrcodeUrl;
    }

    /**
     * Used for debug logging when the menu is built; it covers the side, y and all flags but
     * leaves out the four URLs.
     */
    @Override
    public String toString() {
        return "\n [FloatConfig]:\n isShowFloat:" + isShowFloat
                + "\n floatSide:" + floatSide
                + "\n floatY:" + floatY
                + "\n isShowFloat:" + this.isShowFloat
                + "\n isFloatShowWelfares:" + this.isFloatShowWelfares
                + "\n isFloatShowBBS:" + this.isFloatShowBBS
                + "\n isFloatShowActivity:" + this.isFloatShowActivity
                + "\n isFloatShowShare:" + this.isFloatShowShare;
    }

}
