/*
 * Static helpers that send requests to the app's server, turn the JSON replies into model lists,
 * flags or raw strings, and download and cache images on external storage. Most calls go through
 * getUrlConnection, which adds the Verify header from StaticInfo.mVerify, and then through one of
 * three body readers (getShortData, getNewResult, getNew2Result). These readers broadcast
 * OTHER_LOGIN or NO_NET instead of throwing. Several methods keep raw replies in preferences
 * through Tools.setPre and reuse them on later calls, so a stale cached entry is returned until it
 * is overwritten. usrRegister stores the Verify value that later requests send.
 */
package com.dalvotor.cheif.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.AreaInfo;
import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.models.CommentInfo;
import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.models.FeedbackInfo;
import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.models.InitViewerInfo;
import com.dalvotor.cheif.models.MessageApply;
import com.dalvotor.cheif.models.MessageInfo;
import com.dalvotor.cheif.models.ObjectChild;
import com.dalvotor.cheif.models.ObjectList;
import com.dalvotor.cheif.models.QuestionInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.models.UserList;
import com.dalvotor.cheif.models.Visits;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv1.OAuthV1;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * Broadcast action sent when a request fails with an IOException, so the UI can report that
	 * the network is down.
	 */
	public static final String NO_NET = "com.hbr.policy.nonet";
	/**
	 * Broadcast action sent when a reply's "login" field contains "error".
	 */
	public static final String NO_LOGIN = "com.hbr.policy.nologin";
	/**
	 * Broadcast action sent when getBookList gets a reply whose "status" contains "error".
	 */
	public static final String NO_DATA = "com.hbr.policy.nodata";
	/**
	 * Broadcast action sent when the server's whole reply is exactly "please login".
	 */
	public static final String OTHER_LOGIN = "com.hbr.policy.otherlogin";
	
	/**
	 * Timeouts in milliseconds: 40 seconds to connect and 35 seconds between reads, set on every
	 * connection built by getUrlConnection.
	 */
	public static final int connectionTimeout = 40000;
	public static final int readTimeout = 35000;

	/**
	 * Builds the connection shared by the JSON requests. Each one goes out as POST with JSON
	 * accepted and the Verify header taken from StaticInfo.mVerify at call time, so the value set
	 * by usrRegister must be in place first. The image methods below open their own connections
	 * and do not get this header.
	 */
	public static HttpURLConnection getUrlConnection(URL url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.addRequestProperty("Verify", StaticInfo.mVerify);
		con.setConnectTimeout(connectionTimeout);
		con.setReadTimeout(readTimeout);
		con.setRequestMethod("POST");
		con.setRequestProperty("accept", "application/json");
		return con;
	}
	
	/**
	 * Reads the whole reply through a 1 KB buffer and decodes it as UTF-8. Returns "" on any
	 * failure or when the reply is "please login", and never null. Callers then get a
	 * JSONException when they parse "", which they treat as failure.
	 */
	public static String getShortData(Context context, String strUrl) {
		InputStream isr = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bs = new byte[1024];
		String result = "";
		try {
			URL url = new URL(strUrl);
			isr = getUrlConnection(url).getInputStream();
			int count = 0;
			while (-1 != (count = isr.read(bs))) {
				baos.write(bs, 0, count);
			}
			// The stream is closed here and again in finally; closing twice is harmless for an
			// InputStream.
			if(isr!=null){
				isr.close();
			}
			// 返回字符串
			if (EncodingUtils.getString(baos.toByteArray(), "UTF-8").toString()
					.equals("please login")) {
				// 账号在其他手机登陆
				context.sendBroadcast(new Intent(OTHER_LOGIN));
			}else {
				// The bytes are decoded a second time because the comparison above did not keep
				// its string.
				result = EncodingUtils.getString(baos.toByteArray(), "UTF-8");
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
			// 网络未连接
			context.sendBroadcast(new Intent(NO_NET));
		} catch (Exception e) {
			if(e.getMessage()!=null){
				System.out.println(e.getMessage());
			}
		} finally {
			try {
				if(baos!=null){
					baos.close();
				}
				if(isr!=null){
					isr.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Same flow as getShortData but with a 512 KB read buffer. A "please login" reply also sets
	 * StaticInfo.isSplashOtherLogin before the broadcast, so later code can tell that this
	 * happened. Returns "" on failure.
	 */
	public static String getNewResult(Context context,String strUrl){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bs = new byte[1024 * 512];
		InputStream isr = null;
		String result2 = "";
		try {
			URL url2 = new URL(strUrl);
			HttpURLConnection con2 = getUrlConnection(url2);
			isr = con2.getInputStream();
			int count2 = 0;
			while (-1 != (count2 = isr.read(bs))) {
				baos.write(bs, 0, count2);
			}
			if(isr!=null){
				isr.close();
			}
			// 返回字符串
			if (EncodingUtils.getString(baos.toByteArray(), "UTF-8").toString()
					.equals("please login")) {
				// 账号在其他手机登陆
				StaticInfo.isSplashOtherLogin = true;
				context.sendBroadcast(new Intent(OTHER_LOGIN));
			}else {
				result2 = EncodingUtils.getString(baos.toByteArray(), "UTF-8");
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
			// 网络未连接
			context.sendBroadcast(new Intent(NO_NET));
		} catch (Exception e) {
		} finally {
			try {
				if(baos!=null){
					baos.close();
				}
				if(isr!=null){
					isr.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result2;
	}
	
	
	
	
	/**
	 * Same flow with a 1 MB buffer. It differs in one way: the result starts as a fixed non-JSON
	 * message, so a failed or "please login" request returns that text instead of "". Parsers that
	 * call this method hit a JSONException in those cases.
	 */
	private static String getNew2Result(Context context, String strUrl) {
		InputStream isr = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bs = new byte[1024 * 1024];
		String result = "服务器异常！";
		try {
			URL url = new URL(strUrl);
			isr = getUrlConnection(url).getInputStream();
			int count = 0;
			while (-1 != (count = isr.read(bs))) {
				baos.write(bs, 0, count);
			}
			if(isr!=null){
				isr.close();
			}
			// 返回字符串
			if (EncodingUtils.getString(baos.toByteArray(), "UTF-8").toString()
					.equals("please login")) {
				// 账号在其他手机登陆
				context.sendBroadcast(new Intent(OTHER_LOGIN));
			}else {
				result = EncodingUtils.getString(baos.toByteArray(), "UTF-8");
				
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
			// Logs the cause before broadcasting NO_NET. Other exceptions are swallowed and leave
			// the fixed message as the result.
			System.out.println("异常"+e.getMessage()+e.getCause());
			// 网络未连接
			context.sendBroadcast(new Intent(NO_NET));
		} catch (Exception e) {
			
		} finally {
			try {
				if(baos!=null){
					baos.close();
				}
				if(isr!=null){
					isr.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 用户登陆
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static boolean usrLogin(Context context, String strUrl) {
		// True only when the reply parses and "error" is 0. In that case "token" is saved as the
		// SessionId preference. A missing "error" or "token" key throws JSONException and leaves
		// false.
		boolean isok = false;
		String result = getShortData(context, strUrl);
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				int res = json.getInt("error");
				if (res == 0) {
					isok = true;
					Tools.setPre(context, "SessionId", json.getString("token"));
				}
			} catch (JSONException e) {
			}

		}
		return isok;
	}

	/**
	 * 用户注册
	 * @param context
	 * @param strUrl
	 * @return 0:成功1:手机号已注册2:手机号不合法-1:请求失败
	 */
	public static int usrRegister(Context context, String strUrl) {
		// The "register" text is matched by substring: "error - uname exists" gives 1, "error -
		// uname wrong" gives 2, and any other reply counts as success. A reply that does not parse,
		// or none, gives -1.
		String result = getShortData(context, strUrl);
		int res = -1;
		try {
			JSONObject json = new JSONObject(result);
			System.out.println("---->" + json.optString("register"));
			if (json.optString("register").contains("error - uname exists")) {
				res = 1;
			} else if (json.optString("register").contains(
					"error - uname wrong")) {
				res = 2;
			} else {
				res = 0;
				// The "login" value becomes the Verify header that getUrlConnection adds to every
				// later request. It is also persisted under "mVerify" so it can be restored.
				StaticInfo.mVerify = json.optString("login");
				Tools.setPre(context, "mVerify", StaticInfo.mVerify);
			}
		} catch (JSONException e) {
		}
		return res;
	}

	/**
	 * 提交用户信息
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static boolean postUsrInfo(Context context, String strUrl) {
		// Succeeds unless "userinfo" contains "failed". A reply that parses but lacks the key
		// gives optString "" and therefore true. An empty or non-JSON reply gives false.
		boolean isok = false;
		String result = getShortData(context, strUrl);
		System.out.println(result);
		try {
			JSONObject json = new JSONObject(result);
			String res = json.optString("userinfo");
			if (!res.contains("failed")) {
				isok = true;
			}
		} catch (JSONException e) {
		}
		return isok;
	}

	/**
	 * 提交公司信息
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static boolean postComInfo(Context context, String strUrl) {
		// Stricter than postUsrInfo: "cominfo" must contain "success".
		boolean isok = false;
		String result = getShortData(context, strUrl);
		System.out.println(result);

		try {
			JSONObject json = new JSONObject(result);
			String res = json.optString("cominfo");
			if (res.contains("success")) {
				isok = true;
			}
		} catch (JSONException e) {
		}

		return isok;
	}

	/**
	 * 获取用户及单位信息
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static boolean getUserInfo(Context context, String strUrl) {
		// The raw reply is cached in the "UserInfo" preference. When that preference is non-null
		// it is parsed without any request. Otherwise the fresh reply is stored, even an empty
		// one, and that is what later calls reuse.
		boolean isok = false;
		String result = "";
		if (Tools.getPre(context, "UserInfo") != null) {
			result = Tools.getPre(context, "UserInfo");
		} else {
			result = getShortData(context, strUrl);
			Tools.setPre(context, "UserInfo", result);
		}
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// Packs the fields into "--"-joined strings in a fixed order, for example
				// "name--mobile--sex--jobsortname--jobsort". Code that splits these strings
				// depends on this order. A missing key yields an empty segment.
				StaticInfo.UserInfo = json.optString("username") + "--"
						+ json.optString("mobile") + "--"
						+ json.optString("sex") + "--"
						+ json.optString("jobsortname") + "--"
						+ json.optString("jobsort");
				// opt returns null for a missing key, which concatenation turns into "null",
				// unlike the optString fields next to it.
				StaticInfo.CompanyInfo = json.opt("companyname") + "--"
						+ json.optString("place") + "--"
						+ json.optString("street") + "--"
						+ json.optString("tradename") + "--"
						+ json.optString("placeid") + "--"
						+ json.optString("trade");
				StaticInfo.AreaName = json.optString("place");
				StaticInfo.PlaceId = json.optString("placeid");
				isok = true;
			} catch (JSONException e) {
			}

		}
		return isok;
	}
	
	/**
	 * 订阅器列表
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<BookInfo> getBookList(Context context,String strUrl,boolean isFlag){
		// Defaults to action 1, the level-subscriber cache.
		return getBookList(context,strUrl,isFlag,1);
	}
	
	/**
	 * action 1 uses the "BookListData" cache and action 2 uses "BookListDataKeyword". Any other
	 * action leaves result as "", so parsing throws and an empty list comes back. isFlag prepends
	 * a synthetic "merge all" entry when the server list is not empty.
	 */
	public static List<BookInfo> getBookList(Context context,String strUrl,boolean isFlag,int action) {
		List<BookInfo> lst = new ArrayList<BookInfo>();
		try {
			String result = "";
			String title = "";
			if(action==1){
				String tempResult = Tools.getPre(context, "BookListData");
				// The cache is used only when it looks like it holds an array. An empty value,
				// "[]", or text without "[" (such as the fixed error message from getNew2Result)
				// triggers a refetch and overwrites the cache.
				if(TextUtils.isEmpty(tempResult)||tempResult.equals("[]")||!tempResult.contains("[")){
					result = getNew2Result(context, strUrl);
					Tools.setPre(context, "BookListData", result);
				}else {
					result = Tools.getPre(context, "BookListData");
				}
				title = " 合并全部层级订阅器";
			}
			if(action==2){
				String tempResult = Tools.getPre(context, "BookListDataKeyword");
				if(TextUtils.isEmpty(tempResult)||tempResult.equals("[]")||!tempResult.contains("[")){
					result = getNew2Result(context, strUrl);
					Tools.setPre(context, "BookListDataKeyword", result);
				}else {
					result = Tools.getPre(context, "BookListDataKeyword");
				}
				title = " 合并全部关键词订阅器";
			}

			
			JSONObject jsob = new JSONObject(result);
			// The checks run in order. A login error broadcasts NO_LOGIN and a status error
			// broadcasts NO_DATA, and both return an empty list.
			if(jsob.optString("login").contains("error")){
				context.sendBroadcast(new Intent(NO_LOGIN));
			}else if(jsob.optString("status").contains("error")){
				context.sendBroadcast(new Intent(NO_DATA));
			}else{
				JSONArray jsa = jsob.optJSONArray("booker");
				// 已有订阅器时，在列表首位增加合并全部的订阅器
				if(isFlag&&jsa!=null&&jsa.length()!=0){
					// Every id in the synthetic entry is "0" or 0 and every name is empty, with
					// only the title set. Code that reads the list can recognise position 0 by
					// type "0" and policy id 0.
					BookInfo bookInfo = new BookInfo();
					bookInfo.setType("0");
					bookInfo.setDePartId(new String[]{"0"});
					bookInfo.setTitle(title);
					bookInfo.setPolicyId(0);
					bookInfo.setNewCount("0");
					bookInfo.setTotal("0");
					bookInfo.setPolicyId(0);
					bookInfo.setProvinceName("");
					bookInfo.setProvincePartId(new String[]{"0"});
					bookInfo.setProvincePartName(new String[]{""});
					bookInfo.setCityId("0");
					bookInfo.setCityName("");
					bookInfo.setCityPartId(new String[]{"0"});
					bookInfo.setCityPartName(new String[]{""});
					bookInfo.setAreaId("0");
					bookInfo.setAreaName("");
					bookInfo.setAreaPartId(new String[]{"0"});
					bookInfo.setAreaPartName(new String[]{""});
					bookInfo.setReadable("1");
					lst.add(bookInfo);
				}
				if (jsa != null) {
					for (int i = 0; i < jsa.length(); i++) {
						lst.add(new BookInfo(jsa
								.optJSONObject(i)));
					}
				}
			}

		} catch (JSONException e) {
			System.out.println(e.toString());
		}
		return lst;
	}
	
	
	
	/**
	 * Calls the overload with isFav false.
	 */
	public static List<GovInfo> getGovInfo(Context context,String strUrl){
		return getGovInfo(context,strUrl,false);
	}
	/**
	 * 首页数据
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<GovInfo> getGovInfo(Context context,String strUrl,boolean isFav) {
		// The reply must be a top-level JSON array. A parse failure returns whatever was added
		// before it, which is an empty list if the parse itself failed.
		List<GovInfo> lst = new ArrayList<GovInfo>();
		try {
			String result = getNew2Result(context, strUrl);
			if (result != null) {
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					lst.add(new GovInfo(temp,isFav));
				}
			}
		} catch (JSONException e) {
		}
		return lst;
	}
	
	/**
	 * 获取政策评论列表
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<CommentInfo> getCommentList(Context context,String strUrl){
		// Expects an object holding a "comments" array and a "count" string. The same count is
		// passed to every CommentInfo. Returns null on any parse error or missing key, and an
		// empty list for an empty array.
		List<CommentInfo> list = null;
		
		
		try {
			String result = getNew2Result(context, strUrl);
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray comments = jsonObject.getJSONArray("comments");
				String count = jsonObject.getString("count");
					list = new ArrayList<CommentInfo>();
				for (int i = 0; i < comments.length(); i++) {
					JSONObject temp = (JSONObject) comments.get(i);
					list.add(new CommentInfo(temp,count));
				}
			} 
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}
	
	public static boolean collectionOrViews(Context context,String strUrl){
		// True unless "status" contains "error". A missing status counts as success, while an
		// empty or non-JSON reply gives false.
		boolean isok = false;
		String result = getShortData(context, strUrl);
		try {
			JSONObject json = new JSONObject(result);
			if(!json.optString("status").contains("error")){
				isok = true;
			}
		} catch (JSONException e) {
		}
		return isok;
	}
	
	/**
	 * 页面数量统计
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static Visits getVisits(Context context,String strUrl){
		// Never returns null. A login error broadcasts NO_LOGIN and returns an empty Visits, and
		// so does a reply that does not parse.
		Visits visits;
		try {
			String result = getNew2Result(context, strUrl);
			JSONObject jsob = new JSONObject(result);
			if(jsob.optString("login").contains("error")){
				context.sendBroadcast(new Intent(NO_LOGIN));
				visits = new Visits();
			}else {
				visits = new Visits(jsob);
			}
		} catch (JSONException e) {
			visits = new Visits();
		}
		return visits;
	}
	
	/**
	 * 获取版本号
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static JSONObject getVersion(Context context,String strUrl){
		// Reads the reply one byte at a time through a BufferedInputStream into a ByteArrayBuffer
		// that grows from 256 bytes. It does not send OTHER_LOGIN or NO_NET broadcasts. Any
		// failure yields an empty JSONObject, never null.
		JSONObject jsob ;
		HttpURLConnection con = null;
		BufferedInputStream bis = null;
		try {
			URL url = new URL(strUrl);
			con = getUrlConnection(url);
			//获取到服务端读取的数据 ;
			int current;
			InputStream sis = con.getInputStream();
			bis  =   new   BufferedInputStream(sis);
			ByteArrayBuffer bab = new ByteArrayBuffer(256);
			while ((current = bis.read()) != -1) {
				bab.append((byte) current);
			}
			// 回来字符串;
			String result = EncodingUtils.getString(bab.toByteArray(), "UTF-8");
			jsob = new JSONObject(result);
		} catch (MalformedURLException e1) {
			jsob = new JSONObject();
		}catch (JSONException e) {
			jsob = new JSONObject();
		} catch (Exception e) {
			jsob = new JSONObject();
		}finally {
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if(con != null){
				// Disconnecting in finally releases the connection whether or not the read
				// succeeded.
				con.disconnect();
			}
		}
		return jsob;
	}
	
	/**
	 * 政策反馈
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static boolean feedBack(Context context,String strUrl){
		// Reads the reply like getVersion. Returns true only when "status" is exactly the string
		// "1", and false for any other value or any failure.
		boolean isok;
		HttpURLConnection con = null;
		BufferedInputStream bis = null;
		try{
			URL url = new URL(strUrl);
			con = getUrlConnection(url);
			//获取到服务端读取的数据 ;
			InputStream sis = con.getInputStream();
			bis  =   new   BufferedInputStream(sis);
			ByteArrayBuffer bab = new ByteArrayBuffer(256);
			int current;
			while ((current = bis.read()) != -1) {
				bab.append((byte)current);
			} 
			 //回来字符串;
			String result = EncodingUtils.getString(bab.toByteArray(), "UTF-8");
			JSONObject jsob = new JSONObject(result);
			if(jsob.optString("status").equals("1")){
				isok = true;
			}else {
				isok = false;
			}
		} catch ( JSONException e) {
			isok = false;
		} catch (Exception e) {
			isok = false;
		}finally {
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if(con != null){
				con.disconnect();
			}
		}
		return isok;
	}
	
	public static boolean sendMsg(Context context,String strUrl){
		// Compares the whole body with "succ" exactly. Since getShortData returns "" on failure, a
		// failure gives false.
		boolean isok;
		String result = getShortData(context, strUrl);
		if("succ".equals(result)){
			isok = true;
		}else {
			isok = false;
		}
		return isok;
	}
	
	/**
	 * 反馈意见上传
	 * @param context
	 * @param strUrl
	 * @param content
	 * @param bitmap
	 * @return
	 */
	public static String UploadFile(Context context,String strUrl, String content,
			Bitmap bitmap) {
		// Sends a multipart/form-data POST with two parts, a text part "contents" and a JPEG part
		// "pic" named temp.jpg, followed by the closing boundary. Returns the reply text, or "" on
		// a URL or I/O failure. bitmap must be non-null, because only URL and I/O exceptions are
		// caught here.
		DataOutputStream ds = null;
		BufferedInputStream bis = null;
		HttpURLConnection con = null;
		try {
			String BOUNDARY = "--------------et567z";
			String MULTIPART_FORM_DATA = "multipart/form-data";

			URL url = new URL(strUrl);
			con = getUrlConnection(url);
			con.setUseCaches(false);
			con.setDefaultUseCaches(false);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";"
					+ "boundary="
					+ BOUNDARY);
			// 以下是第一个上传的东西,反馈意见
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 is the maximum JPEG quality. The whole image is encoded in memory before
			// anything is written to the connection.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] ba = baos.toByteArray();
			ds = new DataOutputStream(con.getOutputStream());
			StringBuilder sb = new StringBuilder();
			// Each part starts with "--" plus the boundary and CRLF. The headers end with a blank
			// line (CRLF CRLF) and the part body ends with CRLF, as multipart bodies require.
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"contents\"\r\n\r\n");
			sb.append(content);
			sb.append("\r\n");

			// getBytes() uses the platform default charset, so the content text is encoded in that
			// charset and not necessarily UTF-8.
			ds.write(sb.toString().getBytes());

			// 以下是第二个图片上传
			StringBuilder split = new StringBuilder();
			split.append("--");
			split.append(BOUNDARY);
			split.append("\r\n");
			split.append("Content-Disposition: form-data;name=\"pic\";filename=\"temp.jpg\"\r\n");
			split.append("Content-Type: image/jpeg\r\n\r\n");
			ds.write(split.toString().getBytes());
			ds.write(ba, 0, ba.length);
			ds.write("\r\n".getBytes());
			// 以下是分界符
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
			// 写上结尾标识
			ds.write(end_data);
			// The full body must be flushed before getInputStream, which sends the request and
			// waits for the reply.
			ds.flush();

			// 回来字符串;
			InputStream sis = con.getInputStream();
			bis  =   new   BufferedInputStream(sis);
			ByteArrayBuffer bab = new ByteArrayBuffer(32);
			int current;
			while ((current = bis.read()) != -1) {
				bab.append((byte)current);
			} 
			String result = EncodingUtils.getString(bab.toByteArray(), "UTF-8");
			System.out.println("result--" + result);
			return result;
		} catch (MalformedURLException e) {
			Logger.d(e);
			return "";
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return "";
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (ds != null) {
					ds.close();
				}
			} catch (IOException e) {
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Image cache directory relative to the external storage root, shared by getImage,
	 * downloadFileTosd and getSDCard.
	 */
	private static final String IMG_PATH = "dalvotor/chiefpolicy/face";

	public static Bitmap getImage(Context context, String strUrl, String type,
			boolean b) {
		// Starts from the bundled portrait drawable. When storage is mounted, the image is looked
		// up under the MD5 of its URL and downloaded first if missing. Without storage it is
		// streamed straight from the network at reduced size. If decodeFile cannot read the file
		// it returns null, which replaces the default.
		int flag = 0;
		HttpURLConnection conn = null;
		String strMD5 = getMD5(strUrl);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.portrait);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File root = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ File.separator + IMG_PATH);
			if (!root.exists()) {
				root.mkdirs();
			}
			File file = new File(root, strMD5);
			if (file != null && file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} else {
				try {
					downloadFileTosd(strUrl, type);
					bitmap = BitmapFactory.decodeFile(file.getPath());
				} catch (Exception e) {
					Logger.d(e);
				} finally {
					if (flag != 0) {
						conn.disconnect();
					}
				}
			}
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 4 decodes every fourth pixel in each direction. For example, an 800x600
			// image becomes 200x150, a sixteenth of the memory.
			opts.inSampleSize = 4;
			InputStream in;
			try {
				URL url = new URL(strUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				in = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(in);
				// The Rect is decodeStream's outPadding argument, which receives any nine-patch
				// padding; it does not select part of the image. A failure leaves the default
				// portrait.
				bitmap = BitmapFactory.decodeStream(bis, new Rect(0, 0, 0, 0),
						opts);
			} catch (Exception e) {

			}
		}
		return bitmap;
	}
	
	
	/**
	 * 下载图片到SD卡缓存目录
	 * 
	 * @param strUrl
	 * @param state
	 */
	public static void downloadFileTosd(String strUrl, String state) {

		// Saves the URL's content under IMG_PATH with the MD5 of the URL as file name, so getImage
		// and getSDCard find it again. The file is written only for an HTTP 200 reply.
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File img = null;
		try {
			File root = Environment.getExternalStorageDirectory();
			File path = new File(root.getPath() + File.separator + IMG_PATH);
			if (!path.exists()) {
				path.mkdirs();
				System.out.println(path.getPath());
			}
			String strMD5 = getMD5(strUrl);
			img = new File(path, strMD5);

			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();

			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				fos = new FileOutputStream(img);
				byte[] bt = new byte[1024];
				int c;
				while ((c = is.read(bt)) > 0) {
					fos.write(bt, 0, c);
				}
				fos.flush();
				// Setting fos to null after a full write is what keeps the file. If an exception
				// happens after the FileOutputStream opens, fos is still set in finally and the
				// partial file is deleted.
				fos.close();
				fos = null;
				is.close();
			}
		} catch (FileNotFoundException e1) {
			Logger.d("image FileNotFoundException---->" + e1.getMessage());
		} catch (IOException e) {
			Logger.d("image IOException---->" + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
				img.delete();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}
	
	/**
	 * Returns the cache path for a URL and creates the directory if needed. It does not download,
	 * so the file may not exist yet.
	 */
	public static File getSDCard(Context context, String strUrl, String state) {
		String strMD5 = getMD5(strUrl);
		File file;
		File root = Environment.getExternalStorageDirectory();
		File path = new File(root.getPath() + File.separator + IMG_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		file = new File(path, strMD5);
		return file;
	}

	/**
	 * 转成MD5图片名
	 * 
	 * @param toConvert
	 *            要转换的URL
	 * @return 返回MD5字符串
	 */
	private static String getMD5(String toConvert) {
		// Hex-encodes the 16-byte MD5 digest into 32 lowercase characters. Each signed byte is
		// shifted into 0 to 255 and padded to two digits, for example byte -1 becomes 255 and
		// "ff", and byte 10 becomes "0a". On failure the string may be empty or partial.
		StringBuffer md5StrBuff = new StringBuffer("");
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(toConvert.getBytes());
			byte[] b = md5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				int i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					md5StrBuff.append("0");
				md5StrBuff.append(Integer.toHexString(i));
			}
		} catch (Exception e) {
			Logger.d(e);
		}
		return md5StrBuff.toString();
	}
	 
	/**
	 * 获取消息信息列表
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<MessageApply> getMessages(Context context,String strUrl){
		// Expects a top-level array. Returns null on a parse error, so a failed request (the fixed
		// message from getNew2Result) gives null and not an empty list.
		List<MessageApply> list;
		try {
			String result = getNew2Result(context, strUrl);
			if (result != null) {
				list = new ArrayList<MessageApply>();
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					list.add(new MessageApply(temp));
				}
				
			} else {
				list = null;
			}
		} catch (JSONException e) {
			list = null;
		}
		
		return list;
	}
	
	/**
	 * 获取消息列表
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<MessageInfo> getMessagesList(Context context,String strUrl){
		// Same contract as getMessages, but builds MessageInfo items and uses getJSONObject, which
		// throws JSONException for an element that is not an object.
		List<MessageInfo> list;
		try {
			String result = getNew2Result(context, strUrl);
			if (result != null) {
				list = new ArrayList<MessageInfo>();
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = arr.getJSONObject(i);
					list.add(new MessageInfo(temp));
				}
			} else {
				list = null;
			}
		} catch (JSONException e) {
			list = null;
		}
		
		return list;
	}
	
	/**
	 * Reads through getNewResult, so a failure returns "", which gives null. isBook is passed to
	 * each ObjectList.
	 */
	public static List<ObjectList> getObjects(Context context,String strUrl,boolean isBook){
		List<ObjectList> list;
		try {
			String result = getNewResult(context, strUrl);
			if (result != null) {
				list = new ArrayList<ObjectList>();
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					list.add(new ObjectList(temp,isBook));
				}
			} else {
				list = null;
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}
	
	/**
	 * Same flow as getObjects, building ObjectChild items.
	 */
	public static List<ObjectChild> getChildObjects(Context context,String strUrl){
		List<ObjectChild> list;
		try {
			String result = getNewResult(context, strUrl);
			if (result != null) {
				list = new ArrayList<ObjectChild>();
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					list.add(new ObjectChild(temp));
				}
			} else {
				list = null;
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}
	
	/**
	 * Makes no request: it parses the group list already held in StaticInfo.groupList. Returns
	 * null when that is null or not a JSON array.
	 */
	public static List<UserList> getUserList(Context context){
		List<UserList> list;
		try {
			String result = StaticInfo.groupList;
			System.out.println("---->>>renyuan:-->"+result);
			if (result != null) {
				list = new ArrayList<UserList>();
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					list.add(new UserList(temp));
				}
			} else {
				list = null;
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}


	/**
	 * Stores the reply's "time" under "provinceTime" before reading "pro", so a reply without
	 * "pro" still updates the timestamp. Items are sorted by ExtraInfo's natural order after all
	 * are read. Any exception returns whatever was collected, unsorted.
	 */
	public static List<ExtraInfo> getProvinceInfo(Context context,String strUrl){
		List<ExtraInfo> elist = new ArrayList<ExtraInfo>();
		String result = getNewResult(context, strUrl);
		try {
			JSONObject json = new JSONObject(result);
			String provinceTime = json.getString("time");
			Tools.setPre(context, "provinceTime", provinceTime);
			JSONArray jsa = json.getJSONArray("pro");
			for(int i = 0;i<jsa.length();i++){
				elist.add(new ExtraInfo(
						jsa.getJSONObject(i).optString("id"),
						jsa.getJSONObject(i).optString("name")));
			}
			Collections.sort(elist);
		} catch (Exception e) {

		}
		return elist;

	}

	/**
	 * Returns the "regions" array re-serialised as a string, or null if it is missing. "time" is
	 * saved under "cityTime" only after regions is found, and a missing time still returns the
	 * array.
	 */
	public static String getCityInfo(Context context,String strUrl){

		JSONArray jsonArray = null;
		String result = null;
		result = getNewResult(context, strUrl);
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("regions");
			String cityTime = jsonObject.getString("time");
			Tools.setPre(context, "cityTime", cityTime);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonArray==null?null:jsonArray.toString();
	}
	
	/**
	 * Same as getCityInfo, saving the timestamp under "areaTime".
	 */
	public static String getAreaInfo(Context context,String strUrl){

		JSONArray jsonArray = null;
		String result = null;
		result = getNewResult(context, strUrl);
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("regions");
			String cityTime = jsonObject.getString("time");
			Tools.setPre(context, "areaTime", cityTime);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonArray==null?null:jsonArray.toString();
	}

	/**
	 * Each key of the "trade" object becomes a lowercase code paired with its value, so key "A"
	 * with value "x" becomes ("a", "x"). JSON key order is not fixed, so the list is sorted.
	 */
	public static List<ExtraInfo> getTradeInfo(Context context,String strUrl){
		List<ExtraInfo> tlist = new ArrayList<ExtraInfo>();
		String result = getNewResult(context, strUrl);
		try {
			JSONObject ejson = new JSONObject(result).getJSONObject("trade");
			Iterator<String> iterator = ejson.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				String code = key.toLowerCase();
				tlist.add(new ExtraInfo(code, ejson.optString(key)));
			}
			Collections.sort(tlist);
		} catch (JSONException e) {

		}
		return tlist;
	}
	
	public static String getGovernmentInfo(Context context,String strUrl){
		return getNewResult(context, strUrl);
	}
	
	
	public static String getDepartByCode(Context context,String strUrl){
		String result = getNewResult(context, strUrl);
		System.out.println(result);
		return result;
	}

	/**
	 * Saves one code and name from the reply into the local database. Returns the result of
	 * insertArea, or false if the reply does not parse.
	 */
	public static boolean getProvinceCity(Context context, String strUrl,
			ChiefPolicyDB hrdb) {
		String result;
		boolean isok = false;
		try {
			result = getNew2Result(context, strUrl);
			System.out.println("----cityresult--->" + result);
			JSONObject jsob = new JSONObject(result);
			isok = hrdb.insertArea(jsob.optString("code"),
					jsob.optString("name"));
		} catch (JSONException e) {
			Logger.d(e);
		}
		return isok;
	}
	
	
	/**
	 * 新建通知订阅器
	 * @param context
	 * @param strUrl
	 * @return
	 */
			public static boolean createBooker(Context context,String strUrl){
				// false when "booker" contains "failed" or "error". If "booker" is missing,
				// optString gives "" but getString then throws, which leaves false.
				boolean isok = false;
				String result = getShortData(context, strUrl);
				System.out.println(result);
				
				try {
					JSONObject json = new JSONObject(result);
					if( json.optString("booker").contains("failed")||
						json.getString("booker").contains("error")){
						isok = false;
					}else {
						isok = true;
					}
					} catch (JSONException e) {
					}
				return isok;
				
				}
			
	
	/**
	 * 获取订阅器列表数量-合并权限
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static String getBooker(Context context,String strUrl){
		// Returns the raw reply; on failure this is the fixed message from getNew2Result.
		return getNew2Result(context, strUrl);
	}
	
	/**
	 * 获取订阅器列表数目
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static int getBookCounts(Context context,String strUrl){
		// The "BookCount" preference is used when it parses as an int. Otherwise the count is
		// fetched, the raw reply is stored even if not numeric, and parsed again. A reply that
		// still does not parse gives 0, so each such call fetches again.
		String tempResult = Tools.getPre(context, "BookCount");
		int result = 0;
		try {
			result = Integer.parseInt(tempResult);
		} catch (Exception e) {
			tempResult = getNew2Result(context, strUrl);
			Tools.setPre(context, "BookCount", tempResult);
			result = 0;
			try{
				result = Integer.parseInt(tempResult);
			}catch(Exception ee){}
		}
		return result;
	}
	
	/**
	 * 获取订阅器的政策列表数量
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static String getPolicyCounts(Context context,String strUrl,int bookerType){
		// Calls the full overload with isDownload true, which always fetches.
		return getPolicyCounts(context, strUrl, bookerType, true);
	}
	
	public static String getPolicyCounts(Context context, String strUrl,boolean isDownload) {
		// Calls the full overload with bookerType 0, which uses the "PolicyCounts" cache when
		// isDownload is false.
		return getPolicyCounts(context, strUrl, 0, isDownload);
	}
	
	/**
	 * 获取订阅器的政策列表数量
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static String getPolicyCounts(Context context,String strUrl,int bookerType,boolean isDownload){
		// isDownload true always fetches and skips the cache. Otherwise bookerType 0, 1 or 2
		// selects the PolicyCounts, PolicyCountsLevel or PolicyCountsKeyword cache, with the same
		// array-shape check as getBookList. Any other type returns null.
		String result = null;
		if(isDownload){
			result = getNew2Result(context, strUrl);
		}else{
			if(bookerType==0){
				String tempResult = Tools.getPre(context, "PolicyCounts");
				if(TextUtils.isEmpty(tempResult)||tempResult.equals("[]")||!tempResult.contains("[")){
					result = getNew2Result(context, strUrl);
					Tools.setPre(context, "PolicyCounts", result);
				}else {
					result = Tools.getPre(context, "PolicyCounts");
				}
			}
			if(bookerType==1){
				String tempResult = Tools.getPre(context, "PolicyCountsLevel");
				if(TextUtils.isEmpty(tempResult)||tempResult.equals("[]")||!tempResult.contains("[")){
					result = getNew2Result(context, strUrl);
					Tools.setPre(context, "PolicyCountsLevel", result);
				}else {
					result = Tools.getPre(context, "PolicyCountsLevel");
				}
			}
			if(bookerType==2){
				String tempResult = Tools.getPre(context, "PolicyCountsKeyword");
				if(TextUtils.isEmpty(tempResult)||tempResult.equals("[]")||!tempResult.contains("[")){
					result = getNew2Result(context, strUrl);
					Tools.setPre(context, "PolicyCountsKeyword", result);
				}else {
					result = Tools.getPre(context, "PolicyCountsKeyword");
				}
			}
		}
		return result;
	}
	
	public static String getUsrInfo(Context context,String strUrl){
		return getNewResult(context, strUrl);
	}
		
	/**
	 * 获取行业信息列表
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static String getWorkType(Context context,String strUrl){
		return getNew2Result(context, strUrl);
	}
	
	public static String getJobtype(Context context,String strUrl){
		return getNew2Result(context, strUrl);
	}
	
	/**
	 * 获取地域列表
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<AreaInfo> getArea(Context context,String strUrl){
		// Returns null only when the reply is null. A parse failure returns the list as built so
		// far.
		List<AreaInfo> lst = new ArrayList<AreaInfo>();
		try {
			String result = getNewResult(context, strUrl);
			if (result != null) {
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					lst.add(new AreaInfo(temp));
				}
			} else {
				lst = null;
			}
		} catch (JSONException e) {
		}
		return lst;
	}
	
	/**
	 * Downloads and decodes at a quarter of each dimension, like getImage's fallback path. Returns
	 * null on a bad URL or an I/O failure. The Rect is decodeStream's outPadding output and does
	 * not crop the image.
	 */
	public static Bitmap returnBitMap(String url) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is, new Rect(150, 75, 260, 120),
					opts);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	public static List<AreaInfo> getSearchArea(Context context,String strUrl){
		// Parses a top-level array of AreaInfo. Any parse failure leaves the items added so far.
		List<AreaInfo> lst = new ArrayList<AreaInfo>();
		try {
			String result = getNewResult(context, strUrl);
			System.out.println(result);
			JSONArray jsa = new JSONArray(result);
			System.out.println(jsa.length());
			
			for(int i=0;i<jsa.length();i++){
				
				lst.add(new AreaInfo(jsa.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return lst;
	}
	/**
	 * 获取问卷答案
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<QuestionInfo> getQuestion(Context context,String strUrl){
		// Failures are logged. The items parsed before the error are still returned, and an
		// unparseable reply gives an empty list.
		List<QuestionInfo> reslist = new ArrayList<QuestionInfo>();
		try {
			String result = getNew2Result(context, strUrl);
			System.out.println("------------"+result);
			JSONArray array = new JSONArray(result);
			for(int i = 0 ; i<array.length() ; i++){
				JSONObject jsonObject = array.getJSONObject(i);
				reslist.add(new QuestionInfo(jsonObject));
			}
		} catch (JSONException e) {
			Logger.d(e);
		}
		return reslist;
	}
	
	public static Void getTXUserName(Context context,OAuthV1 oAuth,String name){
		// Reads the logged-in user's info with the given OAuth token, unwraps the "data" object,
		// and saves "nick" as "tx_user_name". A missing nick makes opt return null, and toString
		// then throws into the outer catch, so nothing is saved. shutdownConnection runs after
		// both catches, so the connection is released on every path.
		UserAPI userAPI = new UserAPI("1.0");
		String response = null;
		try {
			response = userAPI.info(oAuth, "json");
			System.out.println("response"+response);
			try {
				JSONObject jsob = new JSONObject(response);
				jsob = new JSONObject(jsob.optString("data"));
				AppUtil.saveString(context, "tx_user_name", jsob.opt("nick").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		userAPI.shutdownConnection();
		return null;
		
	}
	
	public static List<InitViewerInfo> getintViewerInfo(Context context,String strUrl){
		// Same shape as getArea, returning null only for a null reply.
		List<InitViewerInfo> lst = new ArrayList<InitViewerInfo>();
		try {
			String result = getNewResult(context, strUrl);
			if (result != null) {
				JSONArray arr = new JSONArray(result);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					lst.add(new InitViewerInfo(temp));
				}
			} else {
				lst = null;
			}
		} catch (JSONException e) {
		}
		return lst;
	}
	
	
	/**
	 * 获取政策反馈列表
	 * @param context
	 * @param strUrl
	 * @return
	 */
	public static List<FeedbackInfo> getFeedbackList(Context context,String strUrl){
		// Expects a top-level array of feedback objects. Returns null on a parse error, including
		// the fixed message from getNew2Result, and an empty list for "[]".
		List<FeedbackInfo> list = null;
		try {
			String result = getNew2Result(context, strUrl);
			if (result != null) {
				list = new ArrayList<FeedbackInfo>();
				JSONArray comments = new JSONArray(result);
				for (int i = 0; i < comments.length(); i++) {
					JSONObject temp = (JSONObject) comments.get(i);
					list.add(new FeedbackInfo(temp));
				}
			} 
		} catch (JSONException e) {
			list = null;
		}
		
		return list;
	}
}
