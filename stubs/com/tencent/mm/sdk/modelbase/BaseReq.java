// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase): a request from WeChat to the app (none is ever sent here).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
