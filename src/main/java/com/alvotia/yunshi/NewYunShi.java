/*
 * Shows a horoscope screen: it reads the saved username and birthday from the "user_info_xz"
 * preferences, works out a zodiac sign from the birthday's month and day, and shows the current
 * GMT+8 date, the sign's name and its picture. The sign's number and a period code picked in a
 * spinner are joined into a urlnum parameter, and a WebView loads the page for it while a progress
 * text tracks the load. A tap on the name, sign text, sign picture or edit button, or the back
 * key, opens ModifyYunShi and finishes this activity; an empty username or birthday at startup
 * does the same. An options menu offers a plain-text share through the system chooser, and exit.
 */
package com.alvotia.yunshi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class NewYunShi extends Activity {
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Spinner labels; position p, from 0 to 5, becomes period code p+1 in the requested urlnum, so
	 * this order fixes which code each label sends.
	 */
	private static final String[] selectYunShi = { "今日运势", "明日运势", "本周运势",
			"本月运势", "今年运势","今年爱情婚姻运势" };

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conterinfos);
		
		//获取元素控件
		final TextView dayInputText = (TextView) findViewById(R.id.day_input_text);
		final TextView usernameText = (TextView) findViewById(R.id.jinryunshiusernametext);
		final Button editBtn = (Button) findViewById(R.id.editButton);
		final ImageButton xingzuoImage=(ImageButton)findViewById(R.id.xingzuo_image);
		final TextView xingzuoText=(TextView)findViewById(R.id.xingzuo_text);
		final TextView conterinfostext=(TextView)findViewById(R.id.conterinfostext);
		final WebView webView=(WebView)findViewById(R.id.webView01);
		
		//读取本地数据
		SharedPreferences userInfo = getSharedPreferences("user_info_xz", MODE_PRIVATE);
		// Both values default to empty, which the next check treats as not yet set up.
		String username = userInfo.getString("username", "");
		String birthday = userInfo.getString("birthday", "");
		
		
		//检测是是否第一次使用本程序，若是则进入个人信息的设置并验证个人信息是否输入完整。
		if (username.length() == 0 || birthday.length() == 0) {
			// First run or incomplete profile: ModifyYunShi is started with isFirst=1 and this
			// activity is finished.
			Intent gotoIntent = new Intent();
			gotoIntent.putExtra("isFirst", 1);
			gotoIntent.setClass(NewYunShi.this, ModifyYunShi.class);
			startActivity(gotoIntent);
			finish();
		}
		//设置显示时间信息文本
		Calendar calendar = Calendar.getInstance();
		// Date fields are read in the GMT+8 zone rather than the device zone, so the shown day
		// follows that zone.
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
		calendar.setTimeZone(timeZone);
		int iyear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based (January is 0), hence the +1 when the date is printed.
		int imonth = calendar.get(Calendar.MONTH);
		int iday = calendar.get(Calendar.DATE);
		int weekdate = calendar.get(Calendar.DAY_OF_WEEK);
		final String weekdateString[] = new String[] { "星期日", "星期一", "星期二",
				"星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes this array;
		// Wednesday, 4, gives 星期三.
		String weekname = weekdateString[weekdate - 1];

		dayInputText.setText(iyear + "-" + (imonth + 1) + "-" + iday + weekname);
		usernameText.setText(username);
		//计算并显示星座信息
		 int iimonth;
		 int iiday;
		 // Without a birthday the sign falls back to today's month and day; the month stays
		 // 0-based, like Calendar's.
		 iimonth=imonth;
		 iiday=iday;
		if(birthday.length()!=0){
			// Birthday is taken as year-month-day split on '-', and its month is shifted to
			// 0-based to match the fallback; "1990-10-24" gives iimonth 9 and iiday 24.
			String[] birthdayArray=birthday.split("-");
			Integer.parseInt(birthdayArray[0]);
			iimonth=Integer.parseInt(birthdayArray[1])-1;
			iiday=Integer.parseInt(birthdayArray[2]);
		}
		/*
		 * 3月21日~4月19日	01白羊座   1
		 * 4月20日~5月20日	02金牛座   2
		 * 5月21日~6月21日	03双子座   3
		 * 6月22日~7月22日	04巨蟹座   4
		 * 7月23日~8月22日	05狮子座   5
		 * 8月23日~9月22日	06处女座   6
		 * 9月23日~10月23日	07天秤座   7
		 * 10月24日~11月22日	08天蝎座   8
		 * 11月23日~12月21日	09射手座   9
		 * 12月22日~12月31日	10魔蝎座   10
		 * 1月1日~1月19日	10摩蝎座   10
		 * 1月20日~2月18日	11水瓶座   11
		 * 2月19日~3月20日	12双鱼座   12
		 *   imonth,iday
		 */
		final String[] xzNameAndImgid=getXingzuoNameAndImgidAndId(iimonth+1,iiday);
		// The helper returns the name, drawable id and sign number as strings, so the id and
		// number are parsed back to int; the birthday above yields 天蝎座 and number 8.
		xingzuoText.setText(xzNameAndImgid[0]);
		xingzuoImage.setBackgroundResource(Integer.parseInt(xzNameAndImgid[1]));
		// xzId is final so the spinner listener below can build its urlnum from it.
		final int xzId=Integer.parseInt(xzNameAndImgid[2]);
		
		// The name, sign text, sign picture and edit button each open ModifyYunShi without the
		// isFirst extra and finish this activity.
		usernameText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent gotoIntent=new Intent();
				gotoIntent.setClass(NewYunShi.this, ModifyYunShi.class);
				startActivity(gotoIntent);
				finish();
			}
		});
		xingzuoText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent gotoIntent=new Intent();
				gotoIntent.setClass(NewYunShi.this, ModifyYunShi.class);
				startActivity(gotoIntent);
				finish();
			}
		});
		xingzuoImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent gotoIntent=new Intent();
				gotoIntent.setClass(NewYunShi.this, ModifyYunShi.class);
				startActivity(gotoIntent);
				finish();
			}
		});
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The edit button swaps its background to the today drawable before leaving.
				editBtn.setBackgroundResource(R.drawable.today);
				Intent gotoIntent=new Intent();
				gotoIntent.setClass(NewYunShi.this,ModifyYunShi.class);
				startActivity(gotoIntent);
				finish();
			}
		});

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// A placeholder page is shown until the requested page loads.
		webView.loadDataWithBaseURL(null, "加载中...", "text/html", "utf-8", null);
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
		webSettings.setDefaultTextEncodingName("utf-8");// 设置字符集编码
		webSettings.setAllowFileAccess(false);// 设置不允许访问本地文件
		webSettings.setSupportZoom(true);// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
		//默认今日运势
		String urlnum=""+xzId+"01";
		webView.loadUrl("http://xingzuo.example/xz.php?urlnum="+urlnum);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress text is hidden once loading reaches 100; the spinner listener makes
				// it visible again for the next request.
				if (newProgress == 100) {
					conterinfostext.setText("查询完成 "+newProgress+"%");
					conterinfostext.setVisibility(View.GONE);
				} else {
					conterinfostext.setText("查询中... "+newProgress+"%");
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps followed links inside this WebView
			// instead of handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		spinner = (Spinner) findViewById(R.id.Spinner01);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, selectYunShi);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds the same code as the default: the sign number, a '0', then position+1;
				// sign 12 with 本月运势 (position 3) gives "1204".
				int curyid = position + 1;
				String urlnum=""+xzId+"0"+curyid;
				conterinfostext.setText("查询中... 0%");
				conterinfostext.setVisibility(View.VISIBLE);
				webView.loadUrl("http://xingzuo.example/xz.php?urlnum="+urlnum);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner.setVisibility(View.VISIBLE);
	}
	
	//计算星座的名字和图片
	public String[] getXingzuoNameAndImgidAndId(int imonth,int iday){
		/*
		 * 3月21日~4月19日	01白羊座   1
		 * 4月20日~5月20日	02金牛座   2
		 * 5月21日~6月21日	03双子座   3
		 * 6月22日~7月22日	04巨蟹座   4
		 * 7月23日~8月22日	05狮子座   5
		 * 8月23日~9月22日	06处女座   6
		 * 9月23日~10月23日	07天秤座   7
		 * 10月24日~11月22日	08天蝎座   8
		 * 11月23日~12月21日	09射手座   9
		 * 12月22日~12月31日	10魔蝎座   10
		 * 1月1日~1月19日	10摩蝎座   10
		 * 1月20日~2月18日	11水瓶座   11
		 * 2月19日~3月20日	12双鱼座   12
		 */
		String xzName="";
		// Month is 1-based here. The ranges are tested in order, each a closed day span over two
		// months; a month outside 1 to 12 matches none and returns an empty name with the 白羊座
		// picture and number 1 set here as defaults.
		int xzImgId=R.drawable.xing3_4;
		int xzId=1;
		if((imonth==3&&iday>=21)||(imonth==4&&iday<=19)){
			xzName="白羊座";
			xzImgId=R.drawable.xing3_4;
			xzId=1;
		}else if((imonth==4&&iday>=20)||(imonth==5&&iday<=20)){
			xzName="金牛座";
			xzImgId=R.drawable.xing4_5;
			xzId=2;
		}else if((imonth==5&&iday>=21)||(imonth==6&&iday<=21)){
			xzName="双子座";
			xzImgId=R.drawable.xing5_6;
			xzId=3;
		}else if((imonth==6&&iday>=22)||(imonth==7&&iday<=22)){
			xzName="巨蟹座";
			xzImgId=R.drawable.xing6_7;
			xzId=4;
		}else if((imonth==7&&iday>=23)||(imonth==8&&iday<=22)){
			xzName="狮子座";
			xzImgId=R.drawable.xing7_8;
			xzId=5;
		}else if((imonth==8&&iday>=23)||(imonth==9&&iday<=22)){
			xzName="处女座";
			xzImgId=R.drawable.xing8_9;
			xzId=6;
		}else if((imonth==9&&iday>=23)||(imonth==10&&iday<=23)){
			xzName="天秤座";
			xzImgId=R.drawable.xing9_10;
			xzId=7;
		}else if((imonth==10&&iday>=24)||(imonth==11&&iday<=22)){
			xzName="天蝎座";
			xzImgId=R.drawable.xing10_11;
			xzId=8;
		}else if((imonth==11&&iday>=23)||(imonth==12&&iday<=21)){
			xzName="射手座";
			xzImgId=R.drawable.xing11_12;
			xzId=9;
		}else if((imonth==12&&iday>=22)||(imonth==1&&iday<=19)){
			xzName="魔羯座";
			xzImgId=R.drawable.xing12_1;
			xzId=10;
		}else if((imonth==1&&iday>=20)||(imonth==2&&iday<=18)){
			xzName="水瓶座";
			xzImgId=R.drawable.xing1_2;
			xzId=11;
		}else if((imonth==2&&iday>=19)||(imonth==3&&iday<=20)){
			xzName="双鱼座";
			xzImgId=R.drawable.xing2_3;
			xzId=12;
		}
		// The drawable id and number are returned as decimal strings.
		return new String[] {xzName,""+xzImgId,""+xzId};
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ModifyYunShi and finishes this activity, and the key event still goes on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent gotoIntent = new Intent();
			gotoIntent.setClass(NewYunShi.this, ModifyYunShi.class);
			startActivity(gotoIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/******************************分享的动作方法************************************/
	public void share(String shareContent, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null or empty path sends plain text; an image path is attached as a file Uri stream
		// only when it names an existing regular file.
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/*");
				Uri uri = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		// NEW_TASK is set on the inner send intent; the chooser itself is started from this
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	/******************************Menu 显示菜单方法************************************/
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the cases matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, "分享给朋友...");
		menu.add(Menu.NONE, 1, 0, "退出");
		return true;
	}

	/******************************Menu 选中菜单方法************************************/
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 0:
			// Passing null as the path makes share send plain text only.
			share("我要向你分享超准星座运势，快来看看吧~~~", null);
			break;
		case 1:
			finish();
			break;
		default:
			// Unknown ids return false, so the event is not marked as handled here.
			result = false;
			break;
		}
		return result;
	}
}
