/*
 * Checks EndActivity's delayed return to the main screen. The looper is advanced in two steps,
 * 1190 ms and then 10 ms more, so the test proves the start comes neither early nor late. Nothing
 * is started at 1190 ms, and at 1200 ms MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndActivityTest {

    @Test
    public void startsMainWithClearTopAfterOnePointTwoSeconds() {
        Activity end = Robolectric.buildActivity(EndActivity.class).create().get();
        ShadowLooper.idleMainLooper(1190, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(end).getNextStartedActivity());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(end).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
