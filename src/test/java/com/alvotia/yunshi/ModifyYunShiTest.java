/*
 * Robolectric tests for the profile screen: creating a profile, refusing an empty name, loading
 * and deleting a saved profile, the offline dialog, the share and exit menu, and the date-to-sign
 * rule at its borders. The tests share the preferences file that the screens read and write,
 * seeding it through prefs() before an activity is built. assertShareAndExit is reused by the
 * NewYunShi tests.
 */
package com.alvotia.yunshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ModifyYunShiTest {
	/**
	 * The preferences the screens share, holding the username and birthday keys.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info_xz", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the resource id the view's background drawable was created from, so images can be
	 * compared by R.drawable id.
	 */
	static int backgroundResId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void newProfileShowsThePickedSignAndIsSaved() {
		ModifyYunShi activity = Robolectric.buildActivity(ModifyYunShi.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_ok).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.modifybutton_ok).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.modifybutton_delete).getVisibility());

		((DatePicker) activity.findViewById(R.id.modify_picker)).updateDate(1990, 2, 21);
		assertEquals("白羊座", ((TextView) activity.findViewById(R.id.modifyxingzuo_text)).getText().toString());
		assertEquals(R.drawable.xing3_4, backgroundResId(activity.findViewById(R.id.modifyxingzuo_images)));

		((EditText) activity.findViewById(R.id.modify_input)).setText("张三");
		activity.findViewById(R.id.button_ok).performClick();
		assertEquals("张三", prefs().getString("username", null));
		// The saved birthday uses a month starting at 1, so picker month 2 is stored as 3.
		assertEquals("1990-3-21", prefs().getString("birthday", null));
		assertEquals(NewYunShi.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyNameIsRefused() {
		ModifyYunShi activity = Robolectric.buildActivity(ModifyYunShi.class).setup().get();
		// The name field is still empty here.
		activity.findViewById(R.id.button_ok).performClick();
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("username"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savedProfileIsShownAndDeleted() {
		// commit writes synchronously, so onCreate of the next activity already sees the profile.
		prefs().edit().putString("username", "张三").putString("birthday", "1990-3-21").commit();
		ModifyYunShi activity = Robolectric.buildActivity(ModifyYunShi.class).setup().get();
		EditText name = activity.findViewById(R.id.modify_input);
		DatePicker picker = activity.findViewById(R.id.modify_picker);
		assertEquals("张三", name.getText().toString());
		// The reverse of the save rule: stored month 3 appears as picker month 2.
		assertEquals("1990-2-21", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
		assertEquals("白羊座", ((TextView) activity.findViewById(R.id.modifyxingzuo_text)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.button_ok).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.modifybutton_ok).getVisibility());

		activity.findViewById(R.id.modifybutton_delete).performClick();
		// Delete resets the picker to today in GMT+8, so the expected date is computed in the same
		// zone, with the month still starting at 0.
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		assertEquals("", name.getText().toString());
		assertEquals(today.get(Calendar.YEAR) + "-" + today.get(Calendar.MONTH) + "-" + today.get(Calendar.DAY_OF_MONTH),
				picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
		// Delete stores empty strings instead of removing the keys, so getString returns "" and
		// not the null default.
		assertEquals("", prefs().getString("username", null));
		assertEquals("", prefs().getString("birthday", null));
	}

	@Test
	public void noNetworkAsksForTheWirelessSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen shows the offline dialog during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		ModifyYunShi activity = Robolectric.buildActivity(ModifyYunShi.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("无网络连接", shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Button clicks of an AlertDialog reach their listener through the main looper, so idling
		// runs it before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.settings.WirelessSettings", settings.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, settings.getAction());
	}

	@Test
	public void menuSharesAndExits() {
		ModifyYunShi activity = Robolectric.buildActivity(ModifyYunShi.class).setup().get();
		assertShareAndExit(activity);
	}

	/**
	 * Menu items with ids 0 and 1 must be share and exit; clickMenuItem returns true only when the
	 * activity handled the item.
	 */
	static void assertShareAndExit(Activity activity) {
		assertTrue(shadowOf(activity).clickMenuItem(0));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual send intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("我要向你分享超准星座运势，快来看看吧~~~", send.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(shadowOf(activity).clickMenuItem(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signRuleEdges() {
		// Each row holds month (starting at 1), day, expected sign name, drawable, and the extra
		// index returned by NewYunShi. The rows sit on sign borders: 3/20 and 3/21, 12/21 and
		// 12/22, and the year wrap 1/19 and 1/20. The out-of-range month 13 expects an empty name
		// with the xing3_4 image and index 1.
		Object[][] cases = {
				{3, 20, "双鱼座", R.drawable.xing2_3, 12}, {3, 21, "白羊座", R.drawable.xing3_4, 1},
				{12, 21, "射手座", R.drawable.xing11_12, 9}, {12, 22, "魔羯座", R.drawable.xing12_1, 10},
				{1, 19, "魔羯座", R.drawable.xing12_1, 10}, {1, 20, "水瓶座", R.drawable.xing1_2, 11},
				{13, 1, "", R.drawable.xing3_4, 1}};
		for (Object[] c : cases) {
			int month = (Integer) c[0], day = (Integer) c[1];
			// Used as the assertion message so a failing row names its date.
			String date = month + "/" + day;
			// The lookups return strings, so the drawable id and index are turned into strings
			// before the lists are compared.
			assertEquals(date, Arrays.asList(c[2], "" + c[3]),
					Arrays.asList(new ModifyYunShi().getXingzuoNameAndImgid(month, day)));
			assertEquals(date, Arrays.asList(c[2], "" + c[3], "" + c[4]),
					Arrays.asList(new NewYunShi().getXingzuoNameAndImgidAndId(month, day)));
		}
	}
}
