/*
 * Password-setting screen that registers the stored mobile number with a new password, logs in,
 * and then opens PersonSetActivity. The post button runs local checks in turn: length, matching
 * entries, not one repeated character, not an ascending digit run, and letters and digits only. It
 * then hands a registration request to pBar. Replies come back as handler messages whose what
 * codes drive each next step: code 1 parses the registration reply and starts UserLogin, whose
 * success saves the session and calls getIntviewCode. That search scans storage for APK files of
 * this package and derives a code from the chosen file name, then sends code 2 or 0 to finish.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvotor.cheif.models.ApkNameInfo;
import com.dalvotor.cheif.models.ComparatorApk;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//密码设置页
public class PswActivity extends Activity implements View.OnClickListener
{
	/**
	 * Holds this activity as the Context for toasts, preferences and HTTP calls, including from
	 * the anonymous and inner classes.
	 */
	Context self;
	Button back, post;
	EditText psw, psw2;
	/**
	 * Carries the registration reply from the Runnable in postPsw to case 1 of handler, and is
	 * overwritten on each post.
	 */
	String result = "";
	/**
	 * Set in getIntviewCode to the text after the first underscore of the matched APK name, then
	 * read by case 2 of handler.
	 */
	String intviewer;
	String userMobile = "";//用户手机号
	/**
	 * Keeps the accepted password so UserLogin can send it and store it after registration
	 * succeeds.
	 */
	String PSW;
	String token;
	ProgressBar pBar;
	String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psw);
		self = this;
		initView();
	}

	void initView()
	{
		// The mobile number and IMEI read here go into both the registration and login URLs.
		userMobile = Tools.getPre(self, "UserName");
		token = Tools.getPre(self, "token");
		imei = Tools.getPre(self, "IMEI");
		pBar = new ProgressBar(PswActivity.this, handler);

		psw = (EditText) findViewById(R.id.psw_new);
		psw2 = (EditText) findViewById(R.id.psw_new_again);
		back = (Button) findViewById(R.id.psw_back);
		post = (Button) findViewById(R.id.psw_post);

		back.setOnClickListener(this);
		post.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.psw_back:
			finish();
			break;
		case R.id.psw_post:
			String pswString = psw.getText().toString();
			String pswString2 = psw2.getText().toString();
			// Both fields need at least six characters. Every rejection after the match check
			// shows the same too-simple toast and clears both fields.
			if (pswString.length() > 5 && pswString2.length() > 5)
			{
				if (pswString.equals(pswString2))
				{
					if (verifyPsdRepeat(pswString))
					{
						if (verifyPsdreg(pswString))
						{
							if (isPsw(pswString))
							{
								PSW = pswString;
								postPsw(pswString);
							}
							else
							{
								Toast.makeText(self, "密码过于简单！", Toast.LENGTH_SHORT).show();
								psw.setText("");
								psw2.setText("");
							}
						}
						else
						{
							Toast.makeText(self, "密码过于简单！", Toast.LENGTH_SHORT).show();
							psw.setText("");
							psw2.setText("");
						}
					}
					else
					{
						Toast.makeText(self, "密码过于简单！", Toast.LENGTH_SHORT).show();
						psw.setText("");
						psw2.setText("");
					}
				}
				else
				{
					Toast.makeText(self, "两次密码不一致！", Toast.LENGTH_SHORT).show();
					psw.setText("");
					psw2.setText("");
				}
			}
			else
			{
				Toast.makeText(self, "请填写完整密码信息！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 提交注册请求
	void postPsw(final String psw)
	{
		pBar.show(new Runnable()
		{
			public void run()
			{
				// Registration is a GET request carrying mobile, password and IMEI as query
				// parameters.
				String strUrl = "http://203.0.113.1:88/user2/mobile_registe?mobile="
								+ userMobile
								+ "&passwd="
								+ psw
								+ "&imei="
								+ imei;
				
				result = HttpUtils.getNewResult(self, strUrl);
				// A null reply sends no message, so handler is never reached and the flow stops
				// here.
				if (result != null)
				{
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		});
	}

	// 搜索渠道号方法
	void getIntviewCode()
	{
		pBar.show(new Runnable()
		{
			public void run()
			{
				intviewer = searchAPK();
				// Example: the name "app_123" splits to ["app","123"], so intviewer becomes "123"
				// and code 2 is sent. A name without an underscore, or the empty string when
				// nothing matched, sends code 0.
				if (intviewer.split("_").length > 1)
				{
					intviewer = intviewer.split("_")[1];
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
				else
				{
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Both lists are recreated on every searchAPK call, so results never carry over between
	 * searches.
	 */
	private List<File> listF;// 获取手机存在apk文件路径集合
	private List<ApkNameInfo> listAPKName;// 获取该包名存在apk列表集合

	private String searchAPK()
	{
		listF = new ArrayList<File>();
		listAPKName = new ArrayList<ApkNameInfo>();
		File storageDir = Environment.getExternalStorageDirectory();
		String apkName = "";

		// 添加SD卡下主流浏览器下载路径
		File pathQQ = new File(storageDir + File.separator + "QQBrowser" + File.separator);
		File pathBD = new File(storageDir + File.separator + "baidu" + File.separator);
		File pathOP = new File(storageDir + File.separator + "download" + File.separator);
		File pathHT = new File(storageDir + File.separator + "DolphinBrowserCN" + File.separator);
		File pathTT = new File(storageDir + File.separator + "TTDownload" + File.separator);
		File pathUC = new File(storageDir + File.separator + "UCDownloads" + File.separator);
		listF.add(pathQQ);
		listF.add(pathBD);
		listF.add(pathOP);
		listF.add(pathHT);
		listF.add(pathTT);
		listF.add(pathUC);

		for (File file : listF)
		{
			getFileList(file);
		}

		// Adds .apk files lying directly in the storage root, while the loop above recurses
		// through the six folders.
		getApkName(storageDir);
		// 对list里的apk文件根据修改时间排序，取最后一个
		ComparatorApk ca = new ComparatorApk();
		// After sorting with ComparatorApk the last entry is taken as the chosen file.
		Collections.sort(listAPKName, ca);
		String aname = "";
		if (listAPKName.size() > 0)
		{
			aname = listAPKName.get(listAPKName.size() - 1).getName();
			// "app_123(1).apk" is cut at the first "(" to give "app_123". Otherwise ".apk" is
			// removed, which always finds a match since only names ending in .apk are collected.
			if (aname.contains("("))
			{
				System.out.println("1" + aname.substring(0, aname.indexOf("(")));
				apkName = aname.substring(0, aname.indexOf("("));
			}
			else
			{
				System.out.println("名字---->：" + aname.substring(0, aname.indexOf(".apk")));
				apkName = aname.substring(0, aname.indexOf(".apk"));
			}
		}
		return apkName;
	}

	/**
	 * 获取目录文件列表
	 * 
	 * @param file
	 */

	private void getFileList(File file)
	{
		// listFiles returns null for a missing or unreadable folder, so such a folder is skipped.
		File[] files = file.listFiles();
		if (files != null)
		{
			for (File childFile : files)
			{
				if (childFile.isFile())
				{
					if (childFile.getName().endsWith(".apk"))
					{
						PackageManager pm = getPackageManager();
						PackageInfo packageInfo = pm.getPackageArchiveInfo(childFile.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);
						if (packageInfo != null)
						{
							// Keeps only archives whose package name equals this app's activity
							// package, recording the name and lastModified for the later sort.
							if (packageInfo.packageName != null && packageInfo.packageName.equals("com.dalvotor.cheif.activity"))
							{
								ApkNameInfo apk = new ApkNameInfo();
								apk.setName(childFile.getName());
								apk.setTime(childFile.lastModified());
								listAPKName.add(apk);
							}
						}
					}
				}
				else
				{
					if (childFile.isDirectory())
					{
						getFileList(childFile);
					}
				}
			}
		}
	}

	public void getApkName(File file)
	{
		if (file.isFile())
		{
			if (file.getName().endsWith(".apk"))
			{
				PackageManager pm = getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if (packageInfo != null)
				{
					if (packageInfo.packageName != null && packageInfo.packageName.equals("com.dalvotor.cheif.activity"))
					{
						ApkNameInfo apk = new ApkNameInfo();
						apk.setName(file.getName());
						apk.setTime(file.lastModified());
						listAPKName.add(apk);
					}
				}
			}
		}
		else
		{
			// For a directory, only children whose names end in .apk are visited, so ordinary
			// subfolders are not searched.
			File[] files = file.listFiles();
			if (files != null)
			{
				if (files.length > 0)
				{
					for (File child : files)
					{
						if (child.getName().endsWith(".apk"))
							getApkName(child);
					}
				}
			}
		}
	}

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				// A registration error of 0 starts login. Any other value, or unparsable JSON,
				// dismisses pBar and shows the failure toast.
				case 1:
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("error");
						if (errorCode == 0)
						{
							Toast.makeText(self, "注册成功", Toast.LENGTH_SHORT).show();
							UserLogin userLogin = new UserLogin();
							userLogin.execute();

						}
						else
						{
							pBar.dismiss();
							Toast.makeText(self, "注册失败", Toast.LENGTH_SHORT).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						pBar.dismiss();
						Toast.makeText(self, "注册失败", Toast.LENGTH_SHORT).show();
					}
					break;
				// Cases 0 and 2 end the flow: both dismiss pBar, open PersonSetActivity and finish
				// this screen.
				case 0:
					Intent intent = new Intent(PswActivity.this, PersonSetActivity.class);
					pBar.dismiss();
					startActivity(intent);
					finish();
					break;
				case 2:
					Intent intent0;
					// Only a code other than "android" is saved under intViewcode; otherwise
					// nothing is stored.
					if (!intviewer.equals("android"))
					{ // 非无线用户，保存渠道号
						Tools.setPre(PswActivity.this, "intViewcode", intviewer);
						intent0 = new Intent(PswActivity.this, PersonSetActivity.class);
						pBar.dismiss();
						startActivity(intent0);
						finish();
					}
					else
					{
						intent0 = new Intent(PswActivity.this, PersonSetActivity.class);
						pBar.dismiss();
						startActivity(intent0);
						finish();
					}

					break;
				}
			}
		}
	};

	class UserLogin extends AsyncTask<Integer, Object, String>
	{

		@Override
		protected String doInBackground(Integer... params)
		{
			// Login reuses the mobile number, PSW and IMEI in the same URL shape as registration.
			String strUrl = "http://203.0.113.1:88/user/login?user=" + userMobile + "&passwd=" + PSW + "&imei=" + imei;
			return HttpUtils.getNewResult(self, strUrl);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// A null reply, a non-zero error or bad JSON leaves the screen as it is, and no
			// message reaches handler.
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("error");
					if (errorCode == 0)
					{
						// The token is saved under SessionId, and the application-wide login gets
						// the same credentials with no personal info yet.
						String sessionId = jsonObject.getString("token");
						Tools.setPre(self, "SessionId", sessionId);
						com.elsavo.android.BaseApplication.getInstance().saveLogin(userMobile, PSW, sessionId, null);// 并入的新版界面用同一会话，新账号尚无个人信息
						Tools.setPre(self, "UserPsw", PSW);
						Tools.setPre(self, "isPersonal", "0");
						Tools.setPre(self, "UserIsFrist", "1");
						Tools.setPre(self, "page_view", "");
						
						getIntviewCode();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	// 正则表达式验证密码是否合格
	boolean isPsw(String psw)
	{
		// Accepts only ASCII letters and digits, at least one of them. For example, "abc123"
		// passes and "abc_123" fails.
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(psw);
		return m.matches();
	}

	// 验证密码是否由同一字符重复组成，是则返回false
	public static boolean verifyPsdRepeat(String psd)
	{
		boolean ok = false;
		String[] chars = (" " + psd).split("");// 下标从1起
		int tag = 0;// 标记
		// The outer loop always breaks after i = 1, so only the first character is compared with
		// all others. "aaaaaa" counts 6 matches, equal to chars.length - 1, and fails, while
		// "aaaaab" counts 5 and passes.
		for (int i = 1; i < chars.length; i++)
		{
			for (int j = 1; j < chars.length; j++)
			{
				if (chars[i].equals(chars[j]))
				{
					tag++;
				}
			}
			if (tag == chars.length - 1)
			{
				ok = false;
				break;
			}
			else
			{
				ok = true;
				break;
			}
		}
		return ok;
	}

	// 纯数字密码是否为连续递增序列，是则返回false，非纯数字直接通过
	private static boolean verifyPsdreg(String psd)
	{
		boolean ok = false;
		// Passwords containing any non-digit pass this check at once.
		if (IsNumber(psd))
		{
			// Passwords over ten digits are cut to their first nine, while a ten-digit password is
			// kept whole.
			if (psd.length() > 10)
			{
				psd = psd.substring(0, 9);
			}
			String[] chars = (" " + psd.trim()).split("");// 下标从1起
			int tag = 0;// 标记
			// tag counts neighbours where the next digit is one more than the current one.
			// "123456" gives 5, equal to chars.length - 2, so it fails. "123465" gives 3 and
			// passes, and descending runs such as "654321" also pass.
			for (int i = 1; i < chars.length - 1; i++)
			{
				int head = Integer.parseInt(chars[i]) + 1;
				if (head == Integer.parseInt(chars[i + 1]))
				{
					tag++;
				}
			}
			if (tag == chars.length - 2)
			{
				ok = false;
			}
			else
			{
				ok = true;
			}
		}
		else
		{
			ok = true;
		}
		return ok;
	}

	public static boolean IsNumber(String input)
	{
		// The pattern also matches an empty string, but here it only sees passwords of six or more
		// characters.
		String regex = "^[0-9]*$";
		final Pattern PHONE = Pattern.compile(regex);
		Matcher matcher = PHONE.matcher(input);
		return matcher.matches();
	}

}
