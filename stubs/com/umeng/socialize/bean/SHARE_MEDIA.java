// Stand-in for the unavailable Umeng share SDK: the share platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QQ, WEIXIN, WEIXIN_CIRCLE }
