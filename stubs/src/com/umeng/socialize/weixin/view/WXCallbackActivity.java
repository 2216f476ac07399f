// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity, part of a plain stand-in for a
// share service written for this app: an empty Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The share service's callback screen; the stand-in shares through the system, so it does nothing.
 */
public class WXCallbackActivity extends Activity {
}
