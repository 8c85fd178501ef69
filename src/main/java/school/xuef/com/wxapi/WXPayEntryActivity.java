/*
 * Adds nothing of its own; all payment-callback behavior comes from AbsWXPayCallbackActivity.
 */
package school.xuef.com.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
