/*
 * Robolectric tests for the fortune screen, each starting from a saved profile whose birthday
 * falls under 白羊座. They check the date header, the name, the sign and the page loaded for each
 * period in the spinner, and that every way back (tapping name, sign or edit, pressing back, or
 * having no profile) starts ModifyYunShi and finishes this screen. The share and exit menu reuses
 * the check from ModifyYunShiTest.
 */
package com.alvotia.yunshi;

import static com.alvotia.yunshi.ModifyYunShiTest.backgroundResId;
import static com.alvotia.yunshi.ModifyYunShiTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NewYunShiTest {
	@Before
	public void saveProfile() {
		// Without a username the screen leaves for the profile screen at once, so every test
		// except the no-profile one needs this profile.
		prefs().edit().putString("username", "张三").putString("birthday", "1990-3-21").commit();
	}

	private static String text(NewYunShi activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertOpensProfile(NewYunShi activity) {
		assertEquals(ModifyYunShi.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheFortuneOfTheChosenPeriod() {
		NewYunShi activity = Robolectric.buildActivity(NewYunShi.class).setup().get();
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// DAY_OF_WEEK runs from 1 for Sunday, hence the minus one to index the weekday names.
		String weekday = new String[] {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[today.get(Calendar.DAY_OF_WEEK) - 1];
		// The header shows the month starting at 1 and no zero padding, followed directly by the
		// weekday.
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE) + weekday,
				text(activity, R.id.day_input_text));
		assertEquals("张三", text(activity, R.id.jinryunshiusernametext));
		assertEquals("白羊座", text(activity, R.id.xingzuo_text));
		assertEquals(R.drawable.xing3_4, backgroundResId(activity.findViewById(R.id.xingzuo_image)));
		WebView webView = activity.findViewById(R.id.webView01);
		// With the spinner at position 0 the page uses urlnum=101; position 2 below gives 103.
		assertEquals("http://xingzuo.example/xz.php?urlnum=101", shadowOf(webView).getLastLoadedUrl());

		((Spinner) activity.findViewById(R.id.Spinner01)).setSelection(2);
		// The spinner's selection listener is delivered through the main looper, so idling runs it
		// before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://xingzuo.example/xz.php?urlnum=103", shadowOf(webView).getLastLoadedUrl());
		// A new load resets the progress text to zero percent.
		assertEquals("查询中... 0%", text(activity, R.id.conterinfostext));
	}

	@Test
	public void noProfileOpensTheProfileScreen() {
		prefs().edit().clear().commit();
		assertOpensProfile(Robolectric.buildActivity(NewYunShi.class).setup().get());
	}

	@Test
	public void nameSignEditAndBackOpenTheProfileScreen() {
		// A fresh activity for each control, since every click finishes the activity it was made
		// on.
		for (int id : new int[] {R.id.jinryunshiusernametext, R.id.xingzuo_text, R.id.xingzuo_image, R.id.editButton}) {
			NewYunShi activity = Robolectric.buildActivity(NewYunShi.class).setup().get();
			activity.findViewById(id).performClick();
			assertOpensProfile(activity);
		}
		NewYunShi activity = Robolectric.buildActivity(NewYunShi.class).setup().get();
		// onKeyDown is called directly, so the back handling tested is the activity's own
		// override.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpensProfile(activity);
	}

	@Test
	public void menuSharesAndExits() {
		ModifyYunShiTest.assertShareAndExit(Robolectric.buildActivity(NewYunShi.class).setup().get());
	}
}
