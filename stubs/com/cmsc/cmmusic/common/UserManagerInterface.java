// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the carrier account (always level "0", a non-member) and the membership order, which answers unpaid.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.UserInfo;

public class UserManagerInterface {

	public static GetUserInfoRsp getUserInfo(Context context) {
		UserInfo userInfo = new UserInfo();
		userInfo.setMemLevel("0");
		GetUserInfoRsp rsp = new GetUserInfoRsp();
		rsp.setResCode(CarrierData.SUCCESS);
		rsp.setResMsg("成功");
		rsp.setUserInfo(userInfo);
		return rsp;
	}

	public static void openMember(Context context, CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}
}
