// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA, part of a plain stand-in for a share service
// written for this app; only the members the app calls.
package com.umeng.socialize.bean;

/**
 * Share targets the app offers.
 */
public enum SHARE_MEDIA {
    /**
     * Only two of Umeng's many targets.
     */
    WEIXIN,
    WEIXIN_CIRCLE
}
