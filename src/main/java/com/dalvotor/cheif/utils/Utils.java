/*
 * Gathers static helpers for blank-string, phone and email checks, turning Unix-second timestamps
 * into relative or calendar text, bitmap scaling, recursive file deletion, screen-based dialog
 * sizes and colouring URLs, #topics# and [code] emotions inside a Spannable. Several dialogs are
 * shown by starting dialog-styled activities with Intent extras, and their button callbacks are
 * handed over through static setters on those activity classes right after the start request.
 * Instance methods add or remove launcher shortcuts and send text to WeChat. AuthDialogListener
 * finishes Weibo authorization, stores the token, uid and user name, then optionally posts
 * content. The topic and web patterns are compiled lazily into static fields and reused, while the
 * static DisplayMetrics is refilled on every screen-size query.
 */
package com.dalvotor.cheif.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.AboutUsDialog;
import com.dalvotor.cheif.activity.PaymentActivity;
import com.dalvotor.cheif.activity.GlobalFlagDialog;
import com.dalvotor.cheif.activity.IntroduceBookerDialog;
import com.dalvotor.cheif.activity.IntroduceRemindDialog;
import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.activity.SplashActivity;
import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.views.EmotionView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * An optional leading 0, then 13, 15 or 18 plus any digit, then eight more digits, so 11
	 * digits or 12 with the 0; checkPhoneReg matches the whole string against it.
	 */
	private static String phoneReg = "^0{0,1}(13[0-9]|15[0-9]|18[0-9])[0-9]{8}$";

	/**
	 * Only null, the empty string and exactly one space count as empty; two spaces or a tab count
	 * as content.
	 */
	public static boolean isNull(String str) {
		if (str == null || str.equals("") || str.equals(" ")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds the four-character text "null" to the isNull cases, compared case-sensitively, so
	 * "NULL" is not treated as empty.
	 */
	public static boolean isNullWithNullString(String str) {
		if (str == null || str.equals("") || str.equals(" ")
				|| str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}
	//生成1000以内的随机数
	public static String  randomNum(){
		// Math.random() lies in [0,1), so the truncated product ranges from 0 to 999 and is
		// printed without padding, e.g. 7 becomes "7".
		int randomnumber=(int)(Math.random()*1000);
		String temp=String.valueOf(randomnumber);
		return temp;
	}

	// 格式化double类型数据
	public static double getSomeDouble(double temp, int scale) {
		// new BigDecimal(double) keeps the exact binary value, so half-up rounding works on that
		// value: 2.675 is stored slightly below 2.675 and with scale 2 gives 2.67.
		BigDecimal   b   =   new   BigDecimal(temp);
		double   f1   =   b.setScale(scale,   BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;
	}
	//根据地址截取城市名：有“省”时取“省”与“市”之间的部分，否则取“市”字前2个字
	public static  String  getCityFromAddress(String city){
		String temp="";
		//模板  省张家港市xx乡镇xxx
		if(city.contains("市")&&city.contains("省")){
			temp =city.substring(city.indexOf("省")+1, city.indexOf("市"));

		}
//		模板：张家港市高新区
		else if(city.contains("市")&&city.indexOf("市")>=2){
			temp= city.substring(city.indexOf("市")-2, city.indexOf("市"));
		}
		return temp;

	};


    /**
     * The input is Unix seconds as decimal text and Long.parseLong throws on null or non-numeric
     * text. Under a minute gives "刚刚", under an hour whole minutes, the same local calendar day
     * whole hours, otherwise whole elapsed days. A future time gives a negative difference and
     * therefore "刚刚".
     */
    public static String getTimeDuration(String strTime) {

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        long createTime = Long.parseLong(strTime) * 1000;
        String timeStr = "";
        if (currentTime - createTime < 60 * 1000) {

            timeStr = "刚刚";
        } else if (currentTime - createTime < 60 * 60 * 1000) {

            timeStr = (currentTime - createTime) / (60 * 1000) + "分钟前";
        } else {

            String currentTimeStr = MessageFormat.format(
                    "{0,date,yyyy-MM-dd}", currentTime);
            String createTimeStr = MessageFormat.format(
                    "{0,date,yyyy-MM-dd}", createTime);

            if (currentTimeStr.equals(createTimeStr)) {

                timeStr = (currentTime - createTime) / (60 * 60 * 1000)
                        + "小时前";
            } else {

                // Days are truncated 24-hour periods, so at 01:00 a time from 23:00 the previous
                // day (2 hours, different date) gives 2/24 = 0, i.e. "0天前".
                timeStr = (currentTime - createTime) / (24 * 60 * 60 * 1000)
                        + "天前";
            }
        }

        return timeStr;
    }

	//将传来的秒数转换为日期
	public static  String millicsToDate(String s){

		// Non-empty input is read as Unix seconds and scaled to milliseconds for MessageFormat's
		// date style. Anything isNull accepts is returned as given, and non-numeric text throws.
		if(!isNull(s)){
			long time=Long.parseLong(s);
			long date=time*1000;
			String returnDate = MessageFormat.format("{0,date,yyyy-MM-dd}",
					date);
			s =returnDate;
		}
		return s;

	}

	/**
	 * The original is returned only when it is strictly larger than the target on both sides.
	 * Otherwise each side smaller than the target is stretched up to it while larger sides keep
	 * their size, so the aspect ratio can change: 100x300 against 200x200 becomes 200x300.
	 */
	public static Bitmap centerToFit(Bitmap bitmap1, int w1, int h1) {
		int w = bitmap1.getWidth(), h = bitmap1.getHeight();
		Bitmap bitmap = null;
		if (w > w1 && h > h1) {
			return bitmap1;
		} else {
			if (w < w1) {
				w = w1;
			}
			if (h < h1) {
				h = h1;
			}
		}
		bitmap = Bitmap.createScaledBitmap(bitmap1, w, h, true);
		return bitmap;
	}

	private static Pattern sharppattern; // #话题
	private static Pattern atpattern; // @***
	private static Pattern webpattern; // 网址
	private static Pattern impressionpattern; // 标签



	/**
	 * Compiled once and cached. The lazy quantifier stops at the nearest closing #, so "#a# and
	 * #b#" gives two matches, "#a#" and "#b#".
	 */
	private static Pattern getSharpPattern() {
		if (sharppattern == null) {
			sharppattern = Pattern.compile("#[^#]+?#");
		}
		return sharppattern;
	}


	/**
	 * http or https ([s]* also accepts repeated s), a host of letters, digits, underscores and
	 * dots, an optional port, path segments, an optional key=value query and an optional fragment.
	 * Any other character ends the match, so Chinese text right after a URL is not included.
	 */
	public static Pattern getWebPattern() {
		if (webpattern == null) {
			webpattern = Pattern
					.compile("http[s]*://[[[^/:]&&[a-zA-Z_0-9]]\\.]+(:\\d+)?(/[a-zA-Z_0-9]+)*(/[a-zA-Z_0-9]*([a-zA-Z_0-9]+\\.[a-zA-Z_0-9]+)*)?(\\?(&?[a-zA-Z_0-9]+=[%[a-zA-Z_0-9]-]*)*)*(#[[a-zA-Z_0-9]|-]+)?");
		}
		return webpattern;
	}


	/**
	 * Uses the same minute and hour thresholds as getTimeDuration. An older time on the same local
	 * day shows "今天HH:mm", and any other day shows "MM-dd HH:mm" without a year.
	 */
	public static String formatDate(String strDate) {
		Calendar cal = Calendar.getInstance();
		long currentTime = cal.getTimeInMillis();
		long createTime = Long.parseLong(strDate) * 1000;
		String timeStr = "";
		if (currentTime - createTime < 60 * 1000) {
			timeStr = "刚刚";
		} else if (currentTime - createTime < 60 * 60 * 1000) {
			timeStr = (currentTime - createTime) / (60 * 1000) + "分钟前";
		} else {
			String currentTimeStr = MessageFormat.format("{0,date,yyyy-MM-dd}",
					currentTime);
			String createTimeStr = MessageFormat.format("{0,date,yyyy-MM-dd}",
					createTime);
			if (currentTimeStr.equals(createTimeStr)) {
				timeStr = "今天"
						+ MessageFormat.format("{0,date,HH:mm}", createTime);
			} else {
				timeStr = MessageFormat.format("{0,date,MM-dd HH:mm}",
						createTime);
			}
		}
		return timeStr;
	}

	/**
	 * Keeps the Context it was built with and the exact matched text, which Uri.parse turns into
	 * the ACTION_VIEW target when the span is tapped.
	 */
	static class UrlClicker extends ClickableSpan {
		private final String urlPath;
		private Context mContext;

		public UrlClicker(Context context, String path) {
			mContext = context;
			urlPath = path;
		}

		@Override
		public void onClick(View widget) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(urlPath)));
		}
	}

	/**
	 * Makes three passes over the same Spannable, which is changed in place: URLs, then #topics#,
	 * then [name] emotion codes. The colour is looked up once and shared by every colour span.
	 */
	public static void highlightContent(Context context, Spannable spannable,
			boolean hasClick) {
		int color = context.getResources().getColor(R.color.linked_color);

		int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
		Matcher matcher = getWebPattern().matcher(spannable);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			spannable.setSpan(colorSpan, start, end, flags);
			// With hasClick, a UrlClicker over the match opens the URL and another colour span of
			// the same colour is layered on. ClickableSpan only reacts to taps when the TextView
			// uses a movement method such as LinkMovementMethod.
			if (hasClick) {
				ForegroundColorSpan waplinkColor = new ForegroundColorSpan(color);
				ClickableSpan clickSpan = new UrlClicker(context, spannable.subSequence(
						start, end).toString());
				spannable.setSpan(clickSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(waplinkColor, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		matcher = getSharpPattern().matcher(spannable);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			spannable.setSpan(colorSpan, start, end, flags);
			if (hasClick) {
				ForegroundColorSpan sharplinkColor = new ForegroundColorSpan(color);
				spannable.setSpan(null, start, end, flags);
				spannable.setSpan(sharplinkColor, start, end, flags);
			}
		}

		// Unlike the cached patterns, this one is compiled on every call. Group 1 is the bracket
		// content, e.g. "[abc]" looks up "abc" in EmotionView.emotionsKeyString. Unknown names and
		// non-positive ids leave the text unchanged.
		matcher = Pattern.compile("\\[([^]]+?)\\]").matcher(spannable); // 表情
		while (matcher.find()) {
			HashMap<String, Integer> mapEmotion = EmotionView.emotionsKeyString;
			Integer resId = mapEmotion.get(matcher.group(1));
			if (resId != null && resId > 0) {
				int start = matcher.start();
				int end = matcher.end();
				// The image replaces the whole bracketed code, brackets included.
				ImageSpan span = new ImageSpan(context, resId);
				spannable.setSpan(span, start, end, flags);
			}
		}
	}

	/**
	 * format is a SimpleDateFormat pattern such as "yyyy-MM-dd", and an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String getNowTime(String format) {
		long time = System.currentTimeMillis();
		Date d1 = new Date(time);
		SimpleDateFormat format1 = new SimpleDateFormat(format);
		String t1 = format1.format(d1);
		return t1;
	}

	public static String StringToFormatDate(String dateString) {
		String str = "yyyyMMdd";
		return StringToFormatDate(dateString, str);
	}

	/**
	 * The input is parsed with the given pattern and printed again as yyyy-MM-dd. On a
	 * ParseException the trace is printed and "" is returned. SimpleDateFormat is lenient by
	 * default, so a month 13 rolls over instead of failing.
	 */
	public static String StringToFormatDate(String dateString, String str) {
		String string = "";
		SimpleDateFormat s = new SimpleDateFormat(str);
		try {
			Date d1 = s.parse(dateString);
			SimpleDateFormat format1 = new SimpleDateFormat(
					"yyyy-MM-dd");
			string = format1.format(d1);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return string;
	}

	/**
	 * The yyyy年MM月dd日 text is parsed at local midnight, and the first ten digits of its epoch
	 * milliseconds are kept. That equals whole seconds while the millisecond value has thirteen
	 * digits. null is returned when parsing fails.
	 */
	public static String getTime(String time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date d;
		try {
			d = sdf.parse(time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * Scales both sides by the smaller ratio so the whole image fits in WidthScreen x
	 * HeightScreen. For example, 400x200 into 200x200 gives ratios 0.5 and 1, scale 0.5, result
	 * 200x100. Smaller images are enlarged the same way, and null input returns null.
	 */
	public static Bitmap zoom(Bitmap bitmap, Context context, int WidthScreen,
			int HeightScreen) {
		// 获得图片的宽高
		Bitmap bm = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 计算缩放比例
			float scaleWidth = ((float) WidthScreen) / width;
			float scaleHeight = ((float) HeightScreen) / height;
			float scale = Math.min(scaleWidth, scaleHeight);
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// 得到新的图片
			bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		}
		return bm;
	}

	/**
	 * Depth-first: the children of a directory are removed before the directory itself, because
	 * File.delete does not remove a non-empty directory.
	 */
	public static void deleteFile(File file) { // 递归删除文件
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		}
	}

	/**
	 * Shared by getPixelsWidth and getPixelsHeight and refilled from the given Activity's default
	 * display on each call, so it follows rotation.
	 */
	private static DisplayMetrics dm;

	private static void initMetrics(Activity mActivity) {
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public static int getPixelsWidth(Activity mActivity) {
		initMetrics(mActivity);
		return dm.widthPixels;
	}

	public static int getPixelsHeight(Activity mActivity) {
		initMetrics(mActivity);
		return dm.heightPixels;
	}

	// 期望宽度：屏幕宽度的3/4
	public static int setExpectWidth(Activity mActivity) {
		// Multiplies before dividing in int arithmetic: a width of 1080 px gives 810.
		int expect_With = getPixelsWidth(mActivity) * 3 / 4;
		return expect_With;
	}

	// 期望高度：列表超过10项时取屏幕高度的2/3，否则自适应
	public static int setExpectHeight(Activity mActivity, List<?> list) {
		// WRAP_CONTENT is returned for a null list or one with ten or fewer items. From eleven
		// items on, the result is two thirds of the screen height, e.g. 1920 gives 1280.
		int screen_Height = getPixelsHeight(mActivity);
		int expect_Height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (list != null) {
			if (list.size() > 10) {
				expect_Height = screen_Height * 2 / 3;
			} else {
				expect_Height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
		}
		return expect_Height;
	}



	public static OnRvcLand onRvcLand;

	/**
	 * Starts GlobalFlagDialog for result with request code 1000, so the calling Activity's
	 * onActivityResult receives that code. The listeners go through static setters, so a later
	 * call replaces them for every open instance. context must be an Activity or the cast throws.
	 */
	public static void showDialog(final Context context, String content, OnRvcListener positive, OnRvcListener negative
								  ) {
		Intent intent = new Intent();
		intent.setClass(context, GlobalFlagDialog.class);
		intent.putExtra("content", content);
		((Activity) context).startActivityForResult(intent, 1000);
		GlobalFlagDialog.setPositiveButton(positive);
		GlobalFlagDialog.setNegativeButton(negative);
	}



	public static void showBookerIntroduceDialog(
			Context context, String title, String content1, String content2,String content3,String content4) {
		Intent intent = new Intent();
		intent.setClass(context, IntroduceBookerDialog.class);
		intent.putExtra("title", title);
		intent.putExtra("content1", content1);
		intent.putExtra("content2", content2);
		intent.putExtra("content3", content3);
		intent.putExtra("content4", content4);
        // The reminder time comes from the private "Preferences" file under "set_time", with
        // "06:00" when nothing is stored.
        intent.putExtra("remind",context.getSharedPreferences("Preferences", android.content.Context.MODE_PRIVATE)
                .getString("set_time", "06:00"));//设置提醒时间
		((Activity) context).startActivity(intent);
	}
	public static void showRemindIntroduceDialog(
			Context context, String title,List<BookInfo> bikes, OnRvcListener onRvcListener) {
		Intent intent = new Intent();
		intent.setClass(context, IntroduceRemindDialog.class);
		intent.putExtra("title", title);
		// Each BookInfo goes into its own extra, BookInfo0, BookInfo1 and so on, with the count
		// under "sum" so the receiver can read them back by index. An empty list sends sum 0.
		intent.putExtra("sum", bikes.size());
		for (int i = 0; i < bikes.size(); i++) {
			intent.putExtra("BookInfo" + i, bikes.get(i));
		}
		((Activity) context).startActivity(intent);
		IntroduceRemindDialog.setPositiveButton(onRvcListener);
	}
	public static void showAboutUsDialog(
			Context context, String title) {
		Intent intent = new Intent();
		intent.setClass(context, AboutUsDialog.class);
		intent.putExtra("title", title);
		((Activity) context).startActivity(intent);
	}
	// 检查Email合法性
	public static boolean checkEmail(String emailStr) {
		String REGEX = "^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(REGEX);
		Matcher m = p.matcher(emailStr);
		return m.matches();
	}

	// 检查手机号码合法性
	public static boolean checkPhoneReg(String phoneStr) {
		// Recompiled on every call. An 11-digit number starting 13, 15 or 18 matches, one starting
		// 17 does not, and null input throws.
		Pattern p = Pattern.compile(phoneReg);
		Matcher m = p.matcher(phoneStr);
		return m.matches();
	}




	/** 是否有快捷方式 */
	public boolean hasShortcut(Context context) {
		boolean isInstallShortcut = false;
		final ContentResolver cr = context.getContentResolver();
		final String AUTHORITY = "com.android.launcher2.settings";

		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");

		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
				"title=?", new String[] { ((Activity) context).getApplication()
						.getPackageName() }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
			c.close();
		}

		return isInstallShortcut;

	}

	/** 添加快捷方式 */
	public void addShortcut(Context context) {
		// Builds the INSTALL_SHORTCUT broadcast with the app name, a launch Intent for
		// SplashActivity and the icon. "duplicate" false asks the launcher not to add a second
		// copy.
		if (!hasShortcut(context)) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(
					R.string.app_name));
			shortcut.putExtra("duplicate", false);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

			shortcutIntent.setClass(context, SplashActivity.class);

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.ic_launcher);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

			context.sendBroadcast(shortcut);
		}
	}

	/** 删除快捷方式 */
	public void delShortcut(Context context) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(
				R.string.app_name));
		// The component is the package name joined with the calling Activity's local class name,
		// so the broadcast describes a shortcut that launches that Activity.
		String appClass = context.getPackageName() + "."
				+ ((Activity) context).getLocalClassName();
		ComponentName comp = new ComponentName(context.getPackageName(),
				appClass);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));
		context.sendBroadcast(shortcut);
	}



    public void shareWx ( Activity ac , IWXAPI weixinApi , int flag ,String shareContent) {
        WXTextObject textObj = new WXTextObject ();
        textObj.text = shareContent;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareContent;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req ();
        req.transaction = buildTransaction ( "text" ); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // flag 1 sends the text to a chat session, and any other value posts it to the timeline.
        req.scene =
                flag == 1 ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        weixinApi.sendReq (req);
    }
    private String buildTransaction (final String type ) {
        // Appends the current milliseconds to the type, e.g. "text" followed by the time; calls
        // within the same millisecond produce the same id.
        return ( type == null ) ? String.valueOf ( System.currentTimeMillis () )
                : type + System.currentTimeMillis ();
    }
    /**
     * 授权时对话框的回调类;
     */
    public static class AuthDialogListener implements WeiboDialogListener {

        private Activity context;
        private String content;
        /**
         * from is compared with "log" in onComplete, where "log" means authorize only and skip
         * sharing.
         */
        private String from = "";

        public AuthDialogListener ( Activity context , String content ,String flagFrom ) {
            this.context = context;
            this.content = content;
            from = flagFrom;
        }

        /**
         * Installs the new token on the Weibo singleton and saves token, secret and uid before
         * fetching the user name. A failed name lookup is only printed, so the saved values stay.
         * Unless from equals "log", content is then posted with the fresh token, and a
         * WeiboException from that post is ignored.
         */
        @Override
        public void onComplete ( Bundle values ) {
			/// 从 Bundle 中解析 Token
            Weibo weibo = Weibo.getInstance ();
            String token = values.getString ( "access_token" );
            String expires_in = values.getString ( "expires_in" );
            String uid = values.getString ( "uid" );
            AccessToken accessToken = new AccessToken ( token , "YOUR_WEIBO_APP_SECRET" );
            accessToken.setExpiresIn ( expires_in );
            weibo.setAccessToken ( accessToken );
            // 授权完成后 , 保存信息;
            AppUtil.saveString(context , "sina_access_token" , accessToken.getToken ());
            AppUtil.saveString(context ,"sina_Secret" , accessToken.getSecret ());
            AppUtil.saveString(context , "uid" , uid);
            try {
                String name =  new GetHttps().showUser ( context ,uid );
                AppUtil.saveString(context , "sinaUserName" , name);
            } catch ( Exception e ) {
                e.printStackTrace ();
            }
            // 分享;
            if(from.compareTo("log")!=0)
            {
                try {
                    weibo.share2weibo ( context , weibo.getAccessToken ().getToken () , weibo.getAccessToken ().getSecret () , content , "" );
                } catch ( WeiboException e ) {}
            }
        }

        @Override
        public void onError ( DialogError e ) {
            // The error, cancel and exception callbacks only show a toast, built from the
            // application context.
            Toast.makeText ( context.getApplicationContext () ,
                    "Auth error : " + e.getMessage () , Toast.LENGTH_LONG ).show ();
        }

        @Override
        public void onCancel () {
            Toast.makeText ( context.getApplicationContext () , "Auth cancel" ,
                    Toast.LENGTH_LONG ).show ();
        }

        @Override
        public void onWeiboException ( WeiboException e ) {
            Toast.makeText ( context.getApplicationContext () , "Auth exception : "
                    + e.getMessage () , Toast.LENGTH_LONG ).show ();
        }

    }
	/**
	 * Shows a centred dialog that does not close on outside touches and picks its message. The
	 * home path reads the remaining trial days via Tools.getPre under "UserTime". The other path
	 * always shows the trial-ended text and stores OverTime "1".
	 */
	public static void buyDialog(final Context context,boolean isHome) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_to_buy, null);
		final Dialog buyDialog = new Dialog(context,R.style.dialogType);

		Window dialogWindow = buyDialog.getWindow();  
	       WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
	       dialogWindow.setGravity(Gravity.CENTER);  

	       dialogWindow.setAttributes(lp); 
		buyDialog.setContentView(view);
		buyDialog.setCanceledOnTouchOutside(false);
		buyDialog.show();
		Button cancle = (Button) view.findViewById(R.id.dialog_to_buy_cancel);
		Button buy = (Button) view.findViewById(R.id.dialog_to_buy_go);
		TextView title = (TextView) view.findViewById(R.id.dialog_to_buy_text);

		Spanned honour = null;
		if (isHome) {
			String lastTime = Tools.getPre(context, "UserTime");
			int overTime = 0;
			try {
				overTime = Integer.parseInt(lastTime);
			} catch (Exception e) {
			}
			// Missing or non-numeric UserTime stays 0. For example, "abc" gives the trial-ended
			// text and OverTime "1", while "5" shows 5 days left and stores OverTime "0".
			if (overTime <= 0) {
				//免费用户
				honour = Html.fromHtml(
						"您好，“高级用户”试用期已结束。您已成为“普通用户”永久免费把握<font color=\"#A41303\">工作动态类 </font>政策。部分普通用户可付费"
								+ "成为“高级用户”掌握全部类别政策。");
				title.setText(honour);
				Tools.setPre(context, "OverTime", "1");
			}else {

				//剩余天数
				honour = Html.fromHtml("恭喜您拥有首席政策官为您把握政府资金资源！ 您还有<font color=\"#A41303\">"+ overTime+" </font>天的试用时间，赶紧把握政策资源吧！");
				title.setText(honour);
				Tools.setPre(context, "OverTime", "0");
			}

		} else {
			//普通用户，被动弹框
			honour = Html.fromHtml(
					"您好，“高级用户”试用期已结束。您已成为“普通用户”永久免费把握<font color=\"#A41303\">工作动态类 </font>政策。部分普通用户可付费"
							+ "成为“高级用户”掌握全部类别政策。");
			title.setText(honour);
			Tools.setPre(context, "OverTime", "1");
		}
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buyDialog.cancel();

			}
		});
		// Buy opens PaymentActivity and then closes the dialog; cancel only closes it.
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 跳转到购买
				Intent intent = new Intent(context, PaymentActivity.class);
				context.startActivity(intent);

				buyDialog.cancel();

			}
		});
	}

}
