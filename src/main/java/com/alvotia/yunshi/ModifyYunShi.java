/*
 * Lets the user enter a name and birth date, shows the matching star sign and its image, stores
 * both in the "user_info_xz" preferences, and then opens NewYunShi. onCreate first checks
 * connectivity. When a network is available, a worker thread fetches text through UpdateManager
 * and posts it to a main-thread Handler, which passes it to isHasNewVersion. The fields iyear,
 * imonth and iday are shared by the date picker listener, the save buttons and the sign lookup,
 * and imonth is kept 0-based as DatePicker uses it. Birthdays are saved as "year-month-day"
 * strings with a 1-based month and are parsed back the same way.
 */
package com.alvotia.yunshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class ModifyYunShi extends Activity{
	/**
	 * Today's weekday name, picked from weekdayNameArr in onCreate.
	 */
	private String weekdayName="";
	/**
	 * Today's Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday.
	 */
	private int weekdate;
	/**
	 * Values read from preferences in onCreate; an empty string means nothing is saved.
	 */
	private String username="";
	private String birthday="";
	/**
	 * Created only when a network is available; both the handler and the worker thread dereference
	 * it.
	 */
	private UpdateManager mUpdateManager;
	/**
	 * The date shown by the picker, with imonth 0-based (January is 0). These start as today's
	 * date, and a saved birthday overwrites them.
	 */
	private int iyear;
	private int imonth;
	private int iday;
	/**
	 * Holds the hour on the 12-hour clock (Calendar.HOUR) at creation time.
	 */
	private int ihour;
	private int iminute;
	/**
	 * Worker thread for the version text fetch, started at most once per activity instance.
	 */
	private Thread mThread;
    private static final int MSG_SUCCESS = 0;// 获取目标版本信息成功
    private static final int MSG_FAILURE = 1;// 获取目标版本信息失败
    
	/**
	 * Returns whether the active network reports itself available; a null active network counts as
	 * unavailable. When the network is unavailable it also shows a dialog offering the wireless
	 * settings. The dialog does not block, so false is returned before the user answers.
	 */
	@SuppressWarnings("deprecation")
	private boolean JudgeNetWorkStatus()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean netFlag=false;
		NetworkInfo networkInfo = cm.getActiveNetworkInfo(); //fetch the active connection
		if (networkInfo != null) {
			netFlag = networkInfo.isAvailable();
		}
		
		if(!netFlag)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this)
			.setTitle("无网络连接")
			.setMessage("是否设置网络");
			
	        b.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
				        	  // The "/" action is replaced by ACTION_VIEW below, and the explicit
				        	  // component selects the system wireless settings screen.
				        	  Intent settingsIntent =new Intent("/");
				        	  ComponentName comp = new ComponentName("com.android.settings",
				        	"com.android.settings.WirelessSettings");
				        	  settingsIntent.setComponent(comp);
				        	  settingsIntent.setAction(Intent.ACTION_VIEW);
				        	  startActivityForResult(settingsIntent, 0);
                        }
                    })
            .setNeutralButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// Cancel only dismisses the dialog, because the update check has
                        	// already been skipped by then.
                        	dialog.cancel();
                        }
                    })
			.show();
		}
		
		
		return netFlag;

	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyyunshi);
		
		  if(JudgeNetWorkStatus())
	        {
			        mUpdateManager = new UpdateManager(ModifyYunShi.this);

					// The handler is created on the main thread during onCreate, so handleMessage
					// and isHasNewVersion run on the UI thread. MSG_FAILURE does nothing.
					Handler myHandler = new Handler() {

						public void handleMessage(Message msg) {
							switch (msg.what) {
							// 获取目标版本信息成功
							case MSG_SUCCESS:
								mUpdateManager.isHasNewVersion((String) msg.obj);
								break;
							// 获取目标版本信息失败
							case MSG_FAILURE:
								break;
							}
						}
					};
					
					
					Runnable runnable = new Runnable() {
						public void run() {
							// Runs off the main thread. An empty result sends no message, so the
							// check ends silently.
							String content = mUpdateManager.GetUrlContent();
							if (content.length() != 0) {
								// 向handler发送消息进行更新信息处理
								myHandler.obtainMessage(MSG_SUCCESS, content)
										.sendToTarget();

							} 

						}
					};

					// 如果线程为空，则创建并启动线程
					if (mThread == null) {
						mThread = new Thread(runnable);
						mThread.start();
					}
			        

		        }
		  
		final TextView xingzuoText = (TextView)findViewById(R.id.modifyxingzuo_text);
		final TextView xingzuoImage = (TextView)findViewById(R.id.modifyxingzuo_images);
		final EditText nameInput = (EditText)findViewById(R.id.modify_input);
		final DatePicker birthdayPicker = (DatePicker)findViewById(R.id.modify_picker);
		Button modifyButton = (Button)findViewById(R.id.modifybutton_ok);
		Button okButton = (Button)findViewById(R.id.button_ok);
		Button deleteButton = (Button)findViewById(R.id.modifybutton_delete);		
		// The same private preferences file is used by the button handlers; missing keys read as
		// empty strings.
		SharedPreferences sharedPreferences = getSharedPreferences("user_info_xz", MODE_PRIVATE);
		username=sharedPreferences.getString("username", "");
		birthday=sharedPreferences.getString("birthday", "");		
		nameInput.setText(username);
		
		Calendar c = Calendar.getInstance();
		// Today's date is taken in GMT+8 whatever the device zone is, so near midnight it can
		// differ from the local date.
		TimeZone  timeZone=TimeZone.getTimeZone("GMT+8:00");
		c.setTimeZone(timeZone);
	    iyear = c.get(Calendar.YEAR);
	    imonth = (c.get(Calendar.MONTH));
	    iday = c.get(Calendar.DAY_OF_MONTH);
	    ihour = c.get(Calendar.HOUR);
	    iminute = c.get(Calendar.MINUTE);
	    weekdate=c.get(Calendar.DAY_OF_WEEK);
	    
	    String[] weekdayNameArr=new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"}; 
	    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the array index; for
	    // example, Monday is 2 and maps to index 1.
	    weekdayName = weekdayNameArr[weekdate-1]; 
	    // Today's date is copied before a saved birthday overwrites the fields, so the delete
	    // button can reset the picker to today.
	    int todayYEAR=iyear;
	    int todayMONTH=imonth;
	    int todayDAY=iday;
	    
	    if(birthday.length()!=0)
	    {
	    	// Expects "year-month-day" with a 1-based month, as the save buttons write it. For
	    	// example, "1990-3-5" gives iyear 1990, imonth 2 and iday 5.
	    	String[] birthdayArray=birthday.split("-");
	    	iyear=Integer.parseInt(birthdayArray[0]);
	    	imonth=Integer.parseInt(birthdayArray[1])-1;
	    	iday=Integer.parseInt(birthdayArray[2]);
	    }
	    
	    
		// Each date change updates the shared fields and refreshes the sign, with the month
		// shifted to 1-based for the lookup.
		birthdayPicker.init(iyear, imonth, iday, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int ayear, int monthOfYear, int dayOfMonth) {
				iyear = ayear;
				imonth = monthOfYear;
				iday = dayOfMonth;
				String[] xzNameAndImgid=getXingzuoNameAndImgid(imonth+1,iday);
		    	xingzuoText.setText(xzNameAndImgid[0]);
		    	// The drawable id arrives as a string and is parsed back to an int here.
		    	xingzuoImage.setBackgroundResource(Integer.parseInt(xzNameAndImgid[1]));
				}
		    });
		
	    // Rejects an empty name with a toast. Otherwise it saves the name and birthday, opens
	    // NewYunShi and closes this screen.
	    modifyButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(nameInput.getText().toString().length()==0)
				{
					Toast.makeText(ModifyYunShi.this, "请输入您的姓名", Toast.LENGTH_SHORT).show(); 

					
				}
				else
				{			    
					SharedPreferences sharedPreferences = getSharedPreferences("user_info_xz", MODE_PRIVATE);
					sharedPreferences.edit().putString("username", nameInput.getText().toString()).commit();
					// The month is written 1-based without padding; for example, year 2000 with
					// imonth 11 and iday 25 stores "2000-12-25".
					sharedPreferences.edit().putString("birthday", iyear+"-"+(imonth+1)+"-"+iday).commit();
					Intent intent = new Intent();
					intent.setClass(ModifyYunShi.this, NewYunShi.class);	
					startActivity(intent);
					finish();				
				}
			}
		});
	    
	    
	    
	    // Behaves exactly like modifyButton; the two differ only in which one is made visible.
	    okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(nameInput.getText().toString().length()==0)
				{
					Toast.makeText(ModifyYunShi.this, "请输入您的姓名", Toast.LENGTH_SHORT).show(); 

					
				}
				else
				{			    
					SharedPreferences sharedPreferences = getSharedPreferences("user_info_xz", MODE_PRIVATE);
					sharedPreferences.edit().putString("username", nameInput.getText().toString()).commit();
					sharedPreferences.edit().putString("birthday", iyear+"-"+(imonth+1)+"-"+iday).commit();
					Intent intent = new Intent();
					intent.setClass(ModifyYunShi.this, NewYunShi.class);	
					startActivity(intent);
					finish();				
				}
			}
		});
	    
	    
	    // Writes empty strings instead of removing the keys, and onCreate's length checks read
	    // those as nothing saved. The picker goes back to the date captured before any birthday
	    // was loaded.
	    deleteButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{			    
				SharedPreferences sharedPreferences = getSharedPreferences("user_info_xz", MODE_PRIVATE);
				nameInput.setText("");
				birthdayPicker.updateDate(todayYEAR, todayMONTH, todayDAY);				
				sharedPreferences.edit().putString("username", "").commit();
				sharedPreferences.edit().putString("birthday", "").commit();		
			}
		});
	    // Sets the sign for the starting date, which is either the saved birthday or today.
	    String[] xzNameAndImgid=getXingzuoNameAndImgid(imonth+1,iday);
    	xingzuoText.setText(xzNameAndImgid[0]);
    	xingzuoImage.setBackgroundResource(Integer.parseInt(xzNameAndImgid[1]));
	    // With no saved name only okButton is shown; with a saved name, modifyButton and
	    // deleteButton are shown instead.
	    if(username.length()==0)
	    {
	        modifyButton.setVisibility(View.GONE);
	    	deleteButton.setVisibility(View.GONE);

	    }
	    else
	    {
	    	okButton.setVisibility(View.GONE);   	
	    }
	}
	
	/**
	 * Maps a 1-based month and day to a sign name and drawable id, returned as {name, id}. The
	 * parameters shadow the fields of the same names. Because one sign spans the year end, month
	 * 12 day 25 and month 1 day 10 both reach the xing12_1 branch. If no range matches, as with
	 * month 0, the name stays empty and the id stays xing3_4.
	 */
	public String[] getXingzuoNameAndImgid(int imonth,int iday)
	{
		int xzImgId = R.drawable.xing3_4;
		String xzName="";
    	if( (imonth==3 && iday>=21) || (imonth==4 && iday<=19) ) 
    	{ 
    		xzName = "白羊座"; 
    		xzImgId = R.drawable.xing3_4; 
    	} 
    	else if( (imonth==4 && iday>=20) || (imonth==5 && iday<=20) ) 
    	{ 
    		xzName = "金牛座"; 
    		xzImgId = R.drawable.xing4_5; 
    	} 
    	else if( (imonth==5 && iday>=21) || (imonth==6 && iday<=21) ) 
    	{ 
    		xzName = "双子座"; 
    		xzImgId = R.drawable.xing5_6; 
    	} 
    	else if( (imonth==6 && iday>=22) || (imonth==7 && iday<=22) ) 
    	{ 
    		xzName = "巨蟹座"; 
    		xzImgId = R.drawable.xing6_7; 
    	} 
    	else if( (imonth==7 && iday>=23) || (imonth==8 && iday<=22) ) 
    	{ 
    		xzName = "狮子座"; 
    		xzImgId = R.drawable.xing7_8; 
    	} 
    	else if( (imonth==8 && iday>=23) || (imonth==9 && iday<=22) ) 
    	{ 
    		xzName = "处女座"; 
    		xzImgId = R.drawable.xing8_9; 
    	} 
    	else if( (imonth==9 && iday>=23) || (imonth==10 && iday<=23) ) 
    	{ 
    		xzName = "天秤座"; 
    		xzImgId = R.drawable.xing9_10; 
    	} 
    	else if( (imonth==10 && iday>=24) || (imonth==11 && iday<=22) ) 
    	{ 
    		xzName = "天蝎座"; 
    		xzImgId = R.drawable.xing10_11; 
    	} 
    	else if( (imonth==11 && iday>=23) || (imonth==12 && iday<=21) ) 
    	{ 
    		xzName = "射手座"; 
    		xzImgId = R.drawable.xing11_12; 
    	} 
    	else if( (imonth==12 && iday>=22) || (imonth==1 && iday<=19) ) 
    	{ 
    		xzName = "魔羯座"; 
    		xzImgId = R.drawable.xing12_1; 
    	} 
    	else if( (imonth==1 && iday>=20) || (imonth==2 && iday<=18) ) 
    	{ 
    		xzName = "水瓶座"; 
    		xzImgId = R.drawable.xing1_2; 
    	} 
    	else if( (imonth==2 && iday>=19) || (imonth==3 && iday<=20) ) 
    	{ 
    		xzName = "双鱼座"; 
    		xzImgId = R.drawable.xing2_3; 
    	} 
    	// The id is turned into a string so both values fit in one String array.
    	return new String[] {xzName,String.valueOf(xzImgId)};
	}
	
	 /** 
     * 分享功能 
     *  
     * @param shareContent 
     *            消息内容 
     * @param imgPath 
     *            图片路径，不分享图片则传null 
     */  
    public void share(String shareContent, String imgPath) { 
        // With no path, the share is plain text. With a path, the image is attached only when it
        // names an existing regular file.
        Intent intent = new Intent(Intent.ACTION_SEND);  
        if (imgPath == null || imgPath.equals("")) { 
            intent.setType("text/plain"); // 纯文本 
        } else { 
            File f = new File(imgPath); 
            if (f != null && f.exists() && f.isFile()) { 
                intent.setType("image/*"); 
                Uri u = Uri.fromFile(f); 
                intent.putExtra(Intent.EXTRA_STREAM, u); 
            } 
        }  
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
        intent.putExtra(Intent.EXTRA_TEXT, shareContent); 
        // NEW_TASK is set on the send intent, and the chooser then lets the user pick the
        // receiving app each time.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //可以选择处理程序
        startActivity(Intent.createChooser(intent, "分享到")); 
    } 
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the two cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, "分享给朋友...");
		menu.add(Menu.NONE, 1, 0, "退出");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue=true;
		switch (item.getItemId()) { 
        case 0:
    		// Shares text only, because the null image path takes the text/plain branch.
    		share("我要向你分享超准星座运势，快来看看吧~~~", null);
        	break;
        case 1:
        	finish();
	        break;
        default:
        	// Returning false for any other id leaves the item to default handling.
        	retValue=false;
        	break;
		}	
		return retValue;
}



}
