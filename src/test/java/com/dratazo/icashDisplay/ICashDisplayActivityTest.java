/*
 * Checks, under Robolectric, how the payment bridge held by the launched activity turns purchase
 * and status calls into a single view intent for the payment app. It also checks how the answer
 * that comes back on the callback URI is logged and handed out once. Each test gets a fresh
 * activity from start(). assertRequest drains the started-activity queue, and answer feeds a
 * callback to the running instance as a new intent.
 */
package com.dratazo.icashDisplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ICashDisplayActivityTest {
    /**
     * Callback URI sent with every request; answers on another scheme, or with no data, are
     * ignored.
     */
    private static final String CALLBACK = "icashdisplaycallbackscheme://result";
    private Intent launch;
    private ActivityController<ICashDisplayActivity> controller;
    private ICashDisplayActivity activity;
    private TapOnPhone bridge;

    @Before
    public void start() {
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dratazo.icashDisplay");
        // setup() runs create, start and resume, so the window flags and the bridge checked below
        // belong to a resumed activity.
        controller = Robolectric.buildActivity(ICashDisplayActivity.class, launch).setup();
        activity = controller.get();
        bridge = activity.tapOnPhoneSdk;
    }

    /** The one request started for the payment app; keysAndValues are the query parameters it must carry. */
    private void assertRequest(String... keysAndValues) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Expecting null from a second pop makes sure each bridge call starts exactly one
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("vivapayclient://pay/v1?"));
        assertEquals(CALLBACK, intent.getData().getQueryParameter("callback"));
        // Arguments come as key, value pairs, and an odd count throws when reading past the end.
        // With no arguments, only the scheme and callback are checked.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i + 1], intent.getData().getQueryParameter(keysAndValues[i]));
        }
    }

    private void answer(String uri) {
        // A null uri gives a view intent with no data, which checks that answers without a URI are
        // dropped.
        controller.newIntent(uri == null ? new Intent(Intent.ACTION_VIEW) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void launcherStartsActivityWithItsBridge() {
        assertEquals(ICashDisplayActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(bridge);
    }

    @Test
    public void keepsScreenOnOnlyWhileResumed() {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        // Pausing must clear the flag, so the screen is kept on only while the activity is in the
        // foreground.
        controller.pause();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void filesDirIsExternalFilesFolder() {
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), activity.getMyFilesDir());
    }

    @Test
    public void purchaseStartsSaleInMinorUnitsAndIsoCurrency() {
        assertTrue(bridge.purchase(12.34, 0.5, "GBP", "ref-1", "client", "secret"));
        // Amounts are sent in minor units: 12.34 becomes 1234 and the 0.5 fee becomes 50.
        assertRequest("action", "sale", "clientTransactionId", "ref-1", "amount", "1234", "ISV_amount", "50",
                "ISV_currencyCode", "826");
        // An unrecognised currency code such as XYZ falls back to 978.
        assertTrue(bridge.purchase(1, 0, "XYZ", "ref-2", "client", "secret"));
        assertRequest("ISV_currencyCode", "978");
    }

    @Test
    public void getStatusStartsTransactionDetails() {
        assertTrue(bridge.getStatus("ref-1", "terminal-7"));
        assertRequest("action", "transactionDetails", "clientTransactionId", "ref-1", "sourceTerminalId", "terminal-7");
    }

    @Test
    public void missingPaymentAppFailsRequests() {
        // Makes Robolectric refuse to start activities that nothing resolves, so the bridge sees
        // the payment app as absent and returns false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(bridge.purchase(1, 1, "EUR", "ref-1", "client", "secret"));
        assertFalse(bridge.getStatus("ref-1", "terminal-7"));
    }

    @Test
    public void answerReachesQtSideAndGetResult() throws Exception {
        ActivityInfo target = activity.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CALLBACK + "?status=success")), 0).activityInfo;
        assertEquals(ICashDisplayActivity.class.getName(), target.name);
        // With singleTask, the payment app's answer reaches this running instance through
        // onNewIntent instead of creating a second activity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);

        bridge.purchase(12.34, 0.5, "EUR", "ref-1", "client", "secret");
        assertRequest();
        answer(CALLBACK + "?status=success&clientTransactionId=ref-1&amount=1234");
        // The answer's query parameters are logged once as a JSON object, and the same object is
        // what getResult returns.
        assertEquals(1, ShadowLog.getLogsForTag("icashDisplay").size());
        for (String json : new String[] {ShadowLog.getLogsForTag("icashDisplay").get(0).msg, bridge.getResult()}) {
            JSONObject fields = new JSONObject(json);
            assertEquals(3, fields.length());
            assertEquals("success", fields.getString("status"));
            assertEquals("ref-1", fields.getString("clientTransactionId"));
            assertEquals("1234", fields.getString("amount"));
        }
        // The result is handed out only once; a second read gets the empty object.
        assertEquals("{}", bridge.getResult());
    }

    @Test
    public void otherIntentsAreIgnored() {
        answer("https://result?status=success");
        answer(null);
        assertTrue(ShadowLog.getLogsForTag("icashDisplay").isEmpty());
        assertEquals("{}", bridge.getResult());
    }

    @Test
    public void newRequestClearsLastAnswer() {
        answer(CALLBACK + "?status=success");
        // Starting any new request, purchase or status, drops an answer that has not been read
        // yet.
        bridge.purchase(1, 1, "EUR", "ref-2", "client", "secret");
        assertEquals("{}", bridge.getResult());
        answer(CALLBACK + "?status=success");
        bridge.getStatus("ref-2", "terminal-7");
        assertEquals("{}", bridge.getResult());
    }
}
