/* Stand-in for ShareSDK (a sign-in and share service, not rebuilt): the WeChat platform's name. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
