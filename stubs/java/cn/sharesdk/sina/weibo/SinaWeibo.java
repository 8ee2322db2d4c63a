/* Stand-in for ShareSDK (a sign-in and share service, not rebuilt): the Weibo platform's name. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
