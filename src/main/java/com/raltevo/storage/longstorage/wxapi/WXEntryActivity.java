/*
 * Activity whose behaviour comes entirely from Umeng's WXCallbackActivity, adding nothing.
 */
package com.raltevo.storage.longstorage.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
