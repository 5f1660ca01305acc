/*
 * Robolectric tests that run ModifyYunShi's update check against local files instead of a server.
 * Each test points the system property at a file URI, starts the activity, waits for its
 * background check, and drains the main looper before looking for the update dialog; the property
 * is cleared after every test.
 */
package com.alvotia.yunshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The update check that ModifyYunShi runs on a connected network (Robolectric's default). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@After
	public void clearSetting() {
		// The system property is global to the JVM, so it is cleared to keep later tests on the
		// default address.
		System.clearProperty("yunshi.update.url");
	}

	/** Starts ModifyYunShi with the update address pointed at the file and waits for its check. */
	private static ModifyYunShi startWithUpdateInfo(File info) throws Exception {
		// A file URI lets URL.openStream read the local file with no network.
		System.setProperty("yunshi.update.url", info.toURI().toString());
		ModifyYunShi activity = Robolectric.buildActivity(ModifyYunShi.class).setup().get();
		// mThread is private, so reflection reaches it; join waits until the fetch finishes, and
		// idle then runs whatever it posted to the main thread, such as the dialog.
		Field thread = ModifyYunShi.class.getDeclaredField("mThread");
		thread.setAccessible(true);
		((Thread) thread.get(activity)).join();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void newerVersionPromptsAndOpensThePackage() throws Exception {
		// The path is relative to the working directory; the file must give a versionCode above
		// the installed one and the apkUrl checked below.
		ModifyYunShi activity = startWithUpdateInfo(new File("stubs/update.txt"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://xingzuo.example/yunshi.apk", view.getDataString());
	}

	@Test
	public void unreadableAddressOrSameVersionShowsNoPrompt() throws Exception {
		// The missing file makes the fetch return "", which parses as version 0, so no dialog
		// appears.
		startWithUpdateInfo(new File("stubs/missing.txt"));
		assertNull(ShadowAlertDialog.getLatestDialog());

		File same = File.createTempFile("update", ".txt");
		same.deleteOnExit();
		// No prompt here means the installed versionCode is at least 1, because only a higher
		// remote versionCode prompts.
		Files.writeString(same.toPath(), "versionCode=1\napkUrl=http://xingzuo.example/yunshi.apk\n");
		startWithUpdateInfo(same);
		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
