/*
 * Checks the listener that MpActivity builds in onCreate, under Robolectric. Event strings given
 * to listener.a(String) are expected to open numbered dialogs, start a view intent for a web
 * address, end the activity cancelled, or recreate it. Actions given to listener.a(action) are
 * expected to reach the activity's t handler, and listener.a() to yield an encrypter only when a
 * key was supplied.
 */
package mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import mp.lib.model.a;
import mp.lib.model.p;

@RunWith(RobolectricTestRunner.class)
public class MpListenerTest {

    /**
     * setup() runs create, start and resume, so onCreate has read the service and key extras and
     * built the listener before a test uses it.
     */
    static ActivityController<MpActivity> start(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MpActivity.class).putExtra("service", "service-1").putExtra("key", key);
        return Robolectric.buildActivity(MpActivity.class, intent).setup();
    }

    @Test
    public void eventsReachThePaymentActivity() throws Exception {
        ActivityController<MpActivity> controller = start("key");
        MpActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        activity.listener.a("fortumo:dialog/terms");
        Dialog terms = ShadowDialog.getLatestDialog();
        // Dialog has no getter for its key listener, so the private mOnKeyListener field is read
        // by reflection to check it is x, which dismisses on Back.
        Field keyListener = Dialog.class.getDeclaredField("mOnKeyListener");
        keyListener.setAccessible(true);
        assertTrue(terms.isShowing());
        assertSame(MpActivity.x, keyListener.get(terms));

        // Upper-case input still opens dialog 4, so event matching is expected to ignore case.
        activity.listener.a("FORTUMO:DIALOG/HELP");
        assertTrue(shadow.getDialogById(4).isShowing());
        activity.listener.a("fortumo:dialog/state");
        assertTrue(shadow.getDialogById(16).isShowing());
        activity.listener.a("fortumo:dialog/action");
        Dialog first = shadow.getDialogById(1);
        activity.listener.a("fortumo:dialog/action");
        // A second action event gives a different dialog 1, so each such event is expected to
        // build it afresh.
        assertNotSame(first, shadow.getDialogById(1));
        assertTrue(shadow.getDialogById(1).isShowing());

        activity.listener.a("fortumo:unknown");
        // An unknown event starts no activity; getNextStartedActivity also consumes the queue, so
        // the next check sees only later starts.
        assertNull(shadow.getNextStartedActivity());
        activity.listener.a("https://example.com/terms");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/terms"), view.getData());

        activity.listener.a("fortumo:finish");
        assertTrue(activity.isFinishing());
        // Finishing sets RESULT_CANCELED with the activity's own d intent as the result.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertSame(activity.d, shadow.getResultIntent());

        activity.listener.a("fortumo:dialog/restart");
        assertNull(shadow.getDialogById(1));
        // Dialog 1 is expected to be gone at once, but recreate is posted, so the main looper must
        // idle before the controller holds a new activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
    }

    @Test
    public void actionsAreShownAndHandedOn() {
        MpActivity activity = start("key").get();
        p payment = new p("pay", "key");
        activity.listener.a(payment);
        // A payment action is expected to show dialog 0 and hand t the action, d and the service
        // extra together.
        assertTrue(shadowOf(activity).getDialogById(0).isShowing());
        assertSame(payment, activity.t.action);
        assertSame(activity.d, activity.t.result);
        assertEquals("service-1", activity.t.service);

        activity.listener.a("fortumo:dialog/action");
        a other = new a("other");
        activity.listener.a(other);
        // A plain action after an action event is expected to leave no dialog 1 and reach t alone.
        assertNull(shadowOf(activity).getDialogById(1));
        assertSame(other, activity.t.action);
    }

    @Test
    public void encrypterOnlyForAKey() {
        assertNotNull(start("key").get().listener.a());
        // Started with a null key, the listener is expected to return no encrypter.
        assertNull(start(null).get().listener.a());
    }
}
