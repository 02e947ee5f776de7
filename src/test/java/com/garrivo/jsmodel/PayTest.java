/*
 * Drives MNBaseActivity's payment result handling under Robolectric. Each test starts a payment
 * request, takes the intent the activity launched for a result, and feeds a result back with
 * receiveResult. The first test runs the pay screen itself to get the result code and intent it
 * finishes with. It then checks the JSON string the listener gets, and that a second activity
 * given the same request does not answer again. The second test registers one static OnPayCallBack
 * and replays four pay_result values in order.
 */
package com.garrivo.jsmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jdpaysdk.author.JDPayStubActivity;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Test
    public void jdPayAnswersUnpaid() throws Exception {
        MNBaseActivity activity = Robolectric.buildActivity(MNBaseActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // The listener only collects strings; nothing is added until a result is delivered, and
        // the assertions below read the first entry.
        activity.jdPay("order-7", "k", "m", "jdm", results::add);
        // getNextStartedActivityForResult takes the launch off the queue, so pay keeps both the
        // intent and the request code reused for the second activity below.
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        // The pay screen is built from the same intent and finishes during setup, so its result
        // code and intent are ready with no further step.
        JDPayStubActivity screen = Robolectric.buildActivity(JDPayStubActivity.class, pay.intent).setup().get();
        assertEquals(true, screen.isFinishing());
        ShadowActivity payScreen = shadowOf(screen);
        // Handing the screen's own result back to the activity that launched it makes that
        // activity answer the listener.
        shadowOf(activity).receiveResult(pay.intent, payScreen.getResultCode(), payScreen.getResultIntent());
        JSONObject answer = new JSONObject(results.get(0));
        // A screen that finishes by itself counts as unpaid: the answer is JDP_PAY_FAIL and
        // repeats the order id given to jdPay.
        assertEquals("JDP_PAY_FAIL", answer.getString("payStatus"));
        assertEquals("order-7", answer.getString("orderId"));
        // A new MNBaseActivity starts the same request and receives the same result; the list
        // still holding one entry shows the listener is not answered a second time through another
        // instance.
        MNBaseActivity recreated = Robolectric.buildActivity(MNBaseActivity.class).setup().get();
        recreated.startActivityForResult(pay.intent, pay.requestCode);
        shadowOf(recreated).receiveResult(pay.intent, payScreen.getResultCode(), payScreen.getResultIntent());
        assertEquals(1, results.size());
    }

    @Test
    public void pingppResultsReachTheirCallbacks() {
        MNBaseActivity activity = Robolectric.buildActivity(MNBaseActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // setPayBack is static, so the callback is set on the class rather than on this activity;
        // each branch records a fixed word so the order of calls can be compared as one string.
        MNBaseActivity.setPayBack(new MNBaseActivity.OnPayCallBack() {
            public void onFail(String errorMsg, String extraMsg) {
                calls.add("fail " + errorMsg + " " + extraMsg);
            }

            public void onSuccess() {
                calls.add("success");
            }

            public void onCancel() {
                calls.add("cancel");
            }

            public void onInvalid() {
                calls.add("invalid");
            }
        });
        // Each round starts a payment with Pingpp.REQUEST_CODE_PAYMENT and answers RESULT_OK with
        // pay_result set to one outcome. error_msg and extra_msg are sent every time, but only the
        // fail branch reports them, as "fail E X" shows.
        for (String result : new String[]{"success", "fail", "cancel", "invalid"}) {
            Intent payment = new Intent("pingpp.PAY");
            activity.startActivityForResult(payment, Pingpp.REQUEST_CODE_PAYMENT);
            shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("pay_result", result)
                    .putExtra("error_msg", "E").putExtra("extra_msg", "X"));
        }
        // One call per round, in the order the results were sent.
        assertEquals("[success, fail E X, cancel, invalid]", calls.toString());
    }
}
