// Stand-in for the Umeng share SDK (com.umeng.socialize.bean): the platforms a share may go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
