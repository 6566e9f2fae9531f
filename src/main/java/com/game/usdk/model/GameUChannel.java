/*
 * Plain holder of nine channel and referral strings. GameUSDK.init fills it once from the channel
 * config and hands it to DataReportManager. The fields are public and are not checked.
 */
package com.game.usdk.model;

/**
 * 渠道信息，来自 channel.cfg
 */
public class GameUChannel {
    public String pt_code;
    public String third_platform;
    public String plat_form;
    public String browser;
    public String referer_type;
    public String referer;
    public String referer_param;
    public String ad_param;
    public String ad_type;

    /**
     * Values are bound by position, so callers must keep this parameter order; GameUSDK.init
     * passes each value read from the channel config in this order.
     */
    public GameUChannel(String pt_code, String third_platform, String plat_form, String browser,
                        String referer_type, String referer, String referer_param,
                        String ad_param, String ad_type) {
        this.pt_code = pt_code;
        this.third_platform = third_platform;
        this.plat_form = plat_form;
        this.browser = browser;
        this.referer_type = referer_type;
        this.referer = referer;
        this.referer_param = referer_param;
        this.ad_param = ad_param;
        this.ad_type = ad_type;
    }
}
