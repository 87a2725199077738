// Stand-in for Umeng share: the share platforms, each with the package of the app that shares to it.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }

    public String clientPackage() {
        return clientPackage;
    }
}
