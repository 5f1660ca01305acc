/*
 * Broadcast receiver whose onReceive body is empty, so every intent delivered to it is dropped.
 */
package com.alvotia.yunshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
