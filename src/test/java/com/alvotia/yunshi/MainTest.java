/*
 * Follows the app's real start path under Robolectric: it resolves the package's launch intent,
 * runs Main, and checks that Main starts ModifyYunShi and then finishes itself.
 */
package com.alvotia.yunshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: the manifest's launcher entry, then the screen that Main opens. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void launcherStartsMainWhichOpensTheProfileScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alvotia.yunshi");
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		// getNextStartedActivity pops the intent Main passed to startActivity during setup, so the
		// test sees the launch without running the next screen.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ModifyYunShi.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// This step has no assertion; it only requires ModifyYunShi to set up from Main's intent
		// without throwing.
		Robolectric.buildActivity(ModifyYunShi.class, next).setup().get();
	}
}
