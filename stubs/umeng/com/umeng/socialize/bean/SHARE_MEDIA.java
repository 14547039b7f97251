/*
 * Stand-in of the Umeng share SDK: the platforms that the app shares to.
 */
package com.umeng.socialize.bean;

/**
 * Holds only four platforms, while the real enum lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
