/*
 * Declares no members; all behavior comes from the Umeng WBShareCallBackActivity base class.
 */
package com.altavia.niuniumusic;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

}
