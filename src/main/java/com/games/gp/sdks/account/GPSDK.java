/*
 * Static facade through which a Unity game reaches the SDK's account, login, mail, ranking,
 * CD-key, push, store, remote-config and web-page features. Many calls run an IUser or CommonBiz
 * request on a new Thread or the shared ThreadPool, then return the string result to Unity with
 * UnityHelper.UnitySendMessage, using the object and method names the caller supplied. UI work is
 * posted with GlobalHelper.runOnUIThread and uses GlobalHelper's current activity. initAPI is the
 * entry point: it registers the callback with IUser.doInit, then starts login or parameter
 * loading, initialises payment and requests the param config. Shared static state is the
 * orientation flag, a one-shot ad-page guard, cached help and about text, and a per-activity
 * Handler map.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.assigntime.AssignTime;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IFacebook;
import com.games.gp.sdks.inf.IFirebase;
import com.games.gp.sdks.inf.IGoogle;
import com.games.gp.sdks.inf.IRustore;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.user.ActivityHelper;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.user.PushHelper;
import com.games.gp.sdks.user.common.CommonBiz;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class GPSDK {
	private static final int MSG_SHOW_INIT_AD = 8;
	/**
	 * Message code handled by the Handlers from getHandler: msg.obj is converted with toString()
	 * and shown as a long toast.
	 */
	public static final int MSG_SHOW_TOAST = 100;
	/**
	 * Set by initAPI from its _isHorizontal argument and left public for other SDK code to read.
	 */
	public static boolean staIshorizontal=false;
	/**
	 * One-shot guard for getAdPage. It is set before the network check, so a first call made while
	 * offline still marks the page as requested, and every later call returns early.
	 */
	private static boolean hasRequestedAdPage=false;
	/**
	 * The IUser is looked up through GlobalHelper on every call rather than held in a field, so
	 * each caller sees whatever implementation GlobalHelper currently holds.
	 */
	private static IUser getUserImpl() {
		return GlobalHelper.getUserImpl();
	}

	/**
	 * Adapts a Unity object name and an optional getter into an SDKCallbackInf, then delegates to
	 * the main initAPI. Push-style callbacks are forwarded to the object named infImplName, under
	 * a Unity method of the same name, and are dropped when that name is null or empty. Pull-style
	 * methods ask getter and return "" or null when getter is null.
	 */
	public static void initAPI(final Activity context, boolean _isHorizontal, final SDKGetterInf getter,
			 final String infImplName) {
		SDKCallbackInf impl=new SDKCallbackInf() {
			@Override
			public void commonMethod(String method, String param) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				// Packs the pair as a JSON object with keys "method" and "param". A failed put is
				// only printed, so the possibly partial JSON is still sent.
				JSONObject json=new JSONObject();
				try {
					json.put("method", method);
					json.put("param", param);
				}catch (Exception e) {
					e.printStackTrace();
				}
				UnityHelper.UnitySendMessage(infImplName, "commonMethod", json.toString());
			}
			@Override
			public void onMailCountChanged(int count) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				// Unity messages carry strings, so the count is sent as decimal text, for example
				// 3 becomes "3".
				UnityHelper.UnitySendMessage(infImplName, "onMailCountChanged", ""+count);
			}
			@Override
			public void giveUserReward(String reward) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName, "giveUserReward", reward);
			}
			@Override
			public void reduceUserItems(String items) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName, "reduceUserItems", items);
			}
			@Override
			public void onGotPackListData(String data) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName, "onGotPackListData", data);
			}
			@Override
			public void onGotCDKey(String data) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName, "onGotCDKey", data);
			}
			@Override
			public void jumpPage(String data) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName, "jumpPage", data);
			}
			@Override
			public String getUserData() {
				if(getter==null) {
					return "";
				}
				return getter.getUserData();
			}

			@Override
			public ActivityData GetActivityNeedData() {
				if(getter==null) {
					return null;
				}
				return getter.GetActivityNeedData();
			}

			@Override
			public String GetActivityNeedDataJson() {
				if(getter==null) {
					return "";
				}
				return getter.GetActivityNeedDataJson();
			}

			@Override
			public void UseUIMode(int modeId) {
				if(TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName, "UseUIMode", "" + modeId);
			}
		};
		// The adapter built above becomes the callback that IUser and the param-config request
		// report to.
		initAPI(context,_isHorizontal,impl);
		
	}

	/**
	 * doInit runs first so the callback is registered before any login or param-config result can
	 * arrive.
	 */
	public static void initAPI(final Activity context, boolean _isHorizontal, final SDKCallbackInf infImpl) {
		Log.e("Unity", "initAPI "+_isHorizontal);
		staIshorizontal=_isHorizontal;
		getUserImpl().doInit(infImpl);
		
		int appId = getAppId();
		// For the listed app ids, only getAllParam runs, on a pool thread. Every other app runs
		// doLoginLogic, and getAdPage is called once that login flow reports back.
		if(appId==160211||appId==160135
        		||appId==160194||appId==160196||appId==160198||appId==160201||appId==160200||appId==16000){
    		Logger.e("有登录界面的");
		ThreadPool.getThreadPool().execute(new Runnable(){
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				userImpl.getAllParam();
			}
		});
    	}else{
    		Logger.e("通用登录游戏");
        	// The callback runs on the login worker thread. getAdPage posts its own UI work, so
        	// calling it from here is allowed.
        	doLoginLogic(new Action<Boolean>(){

				@Override
				public void onResult(Boolean value) {
					try {
						getAdPage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
        		
        	});
    	}
		// Payment is initialised right away and does not wait for the login started above.
		Payment.InitPay(context);
		
		// The config string is forwarded to onGotPackListData only when
		// DataCenter.forceParamConfig() is true and a callback was given. Otherwise the result is
		// only handled inside ParamUtils.
		ParamUtils.requestParamConfig(new Action<String>() {
			@Override
			public void onResult(String value) {
				if(DataCenter.forceParamConfig() && infImpl != null) {
					infImpl.onGotPackListData(value);
				}
			}
		});
		// AssignTime also supplies the value that getAssignTime() returns.
		AssignTime.handleAssignTiem();
	}

	/**
	 * Runs userLogin on a fresh thread. When the IUser requires login and the login returned
	 * false, a TipsDialog is shown on the UI thread, and its Retry button calls this method again
	 * with the same callback. The callback then fires only after a later attempt gets past this
	 * check. In every other case, including a null IUser, callback.onResult(true) runs on the
	 * worker thread, so the value is true whatever the login outcome.
	 */
	private static void doLoginLogic(final Action<Boolean> callback) {
		new Thread() {
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				if (userImpl != null) {
					Logger.e("111111");
					Logger.e("111111"+userImpl.toString());
					boolean r = userImpl.userLogin();
					if (userImpl.forceLogin() && !r) {
						// 强制登陆
						GlobalHelper.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								TipsDialog.show(GlobalHelper.getmCurrentActivity(), "Login fail", "Retry",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												doLoginLogic(callback);
											}
										});
							}
						});
						// Returning here keeps the callback from firing after a failed forced
						// login. The retry path owns the callback from this point.
						return;
					}
				}
				Logger.e("22222");
				if (callback != null) {
					callback.onResult(true);
				}
			}
		}.start();
	}

	/**
	 * 获取游戏唯一标识
	 */
	public static int getAppId() {
		// Read from the current activity, so this needs GlobalHelper to already hold one.
		return Utils.getAppId(GlobalHelper.getmCurrentActivity());
	}
	
	/**
	 * 获取用户昵称
	 */
	public static String getNickName() {
		Logger.i("getNickNameT()");
		// Runs synchronously on the caller's thread against the game user from GlobalHelper.
		return GlobalHelper.getGameUser().getNickName();
	}
	
	/**
	 * 更新用户昵称，phone参数未使用，结果回调到SDKLinkUI
	 */
	public static void updateUserInfo(final String phone, final String nickname, final String methodName) {
		updateNickname(nickname, "SDKLinkUI", methodName);
	}

	/**
	 * 更新用户昵称，结果回调到指定对象的方法
	 */
	public static void updateNickname(final String nickname, final String ObjectName, final String methodName) {
		Logger.i("updateNickname");
		new Thread() {
			@Override
			public void run() {
				// The phone argument is always passed as an empty string. The returned JSON goes
				// to Unity unchanged.
				String retJson = GlobalHelper.getGameUser().updateUserInfo("", nickname);
				UnityHelper.UnitySendMessage(ObjectName, methodName, retJson);
			}
		}.start();
	}

	/**
	 * 获取渠道号
	 */
	public static String getChannelId() {
		return Utils.getChannelId(GlobalHelper.getmCurrentActivity());
	}

	/**
	 * 获取用户唯一ID
	 */
	public static String getUid() {
		return GlobalHelper.getGameUser().getUserId();
	}

	/**
	 * Passes true as the second getCDKey argument and discards the return value.
	 * getCDKeyWithCallback passes false and sends the returned string to "OnResult" on the given
	 * object.
	 */
	public static void getCDKey(final String cdkey) {
		Logger.i("getCDKeyT cdkey=" + cdkey);
		new Thread() {
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				userImpl.getCDKey(cdkey, true);
			}
		}.start();
	}

	public static void getCDKeyWithCallback(final String cdkey, final String callbackObjectName) {
		Logger.i("getCDKeyWithCallback cdkey=" + cdkey);
		new Thread() {
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				String ret = userImpl.getCDKey(cdkey, false);
				UnityHelper.UnitySendMessage(callbackObjectName, "OnResult", ret);
			}
		}.start();
	}

	/**
	 * Single attempt per process. The flag is set before the offline check, and the IUser call is
	 * posted to the UI thread, where a null IUser is skipped.
	 */
	public static void getAdPage() {
		//防重机制，避免重复加载页面
		if(hasRequestedAdPage){
			return;
		}
		hasRequestedAdPage=true;
		Logger.i("getAdPage()");
		if (!Sysgetter.isNetWorking()) {
			Logger.i("GameAd no net");
			return;
		}

		GlobalHelper.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (getUserImpl() == null) {
					return;
				}
				getUserImpl().getAdPage();
			}
		});
	}
	
	/**
	 * Synchronous and not null-checked, unlike getAdPage.
	 */
	public static boolean getActivityPage() {
		return getUserImpl().getActivityPage();
		
	}

	/**
	 * Requests the param config with a null callback, so the result does not go through initAPI's
	 * onGotPackListData forwarding.
	 */
	private static void getPacksList() {
		Logger.i("getPacksList");
		ParamUtils.requestParamConfig(null);
	}

	/**
	 * This method and the two rank methods after it use the fixed Unity object "SDKLinkUI", with
	 * the caller choosing only the method name. Each logs the raw result before sending it.
	 */
	public static void uploadRankScoreT(final int score, final String callbackName) {
		Logger.i("uploadRankScoreT:" + score + " , " + callbackName);
		new Thread() {
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				String ret = userImpl.uploadRankScore(score);
				Logger.i("uploadRankScoreT result:" + ret);
				UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, ret);
			}
		}.start();
	}

	public static void getRanksDataT(final String callbackName) {
		Logger.i("getRanksDataT:" + callbackName);
		new Thread() {
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				String ret = userImpl.getRanksData();
				Logger.i("getRanksDataT result:" + ret);
				UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, ret);
			}
		}.start();
	}

	public static void uploadUserRankDataT(final String callbackName) {
		Logger.i("uploadUserRankDataT:" + callbackName);
		new Thread() {
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				String ret = userImpl.uploadUserRankData();
				Logger.i("uploadUserRankDataT result:" + ret);
				UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, ret);
			}
		}.start();
	}

	/**
	 * Opens the account-cancellation web page in a dialog with its button shown, and reports
	 * closing to ObjectName and MethodName. The stored "account_id" preference decides the
	 * parameters: empty gives account_type "0", otherwise account_type "1" plus that id. appId is
	 * only logged.
	 */
	public static void  AccountLogout(String ObjectName, String MethodName) {
		String url ="https://gameh5.sdkapi.example/?m=Home&c=Web&a=accountCancellation";
        HashMap<String, String> mhs = new HashMap<String, String>(); 

        int appId = getAppId();
        Logger.i("appId="+appId);
       
        if(TextUtils.isEmpty(GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(),"account_id", ""))){
        	 mhs.put("account_type", "0"); //游客
        }else{
        	mhs.put("account_type", "1");
        	// The preference is read again here, with the same key and default as the check above.
        	String account_id =GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id","");
        	mhs.put("account_id", account_id);
        }
       
        Logger.i("url="+url);
        Bundle bundle=new Bundle();
        UIHelper.openWebUrlDialog(url, mhs,bundle, true, ObjectName, MethodName);
	}

	/**
	 * The "data" parameter is added only when non-empty, so a null or "" data opens the page with
	 * no parameters.
	 */
	public static void showH5Page(String url, boolean isshowButton, String data ,String closeCBObjName ,String closeCBMethodName){
		Logger.i("showH5Page","url ="+url+",isshowButton="+isshowButton+",data ="+ data);
        HashMap<String, String> mhs = new HashMap<String, String>();
        if(!TextUtils.isEmpty(data))
        	mhs.put("data", data);
         Bundle bundle=new Bundle();
         UIHelper.openWebUrlDialog(url, mhs,bundle, isshowButton, closeCBObjName, closeCBMethodName);
	}
	/**
	 * Both mail helpers call IUser directly on the caller's thread, and getNeverReadMailNum
	 * returns its count synchronously.
	 */
	public static void showMailDialog(Action<Boolean> listener) {
		getUserImpl().showMailDialog(listener);
	}
	
	public static int getNeverReadMailNum(){
		Logger.i("getNeverReadMailNum");
		return getUserImpl().getNeverReadMailNum();
	}
	
	/**
	 * The argument is the Unity object name. The method called on it is always "OnResult".
	 */
	public static void getAllMailListT(final String callback) {
		new Thread() {
			@Override
			public void run() {
				String s = getUserImpl().getMailList();
				UnityHelper.UnitySendMessage(callback, "OnResult", s);
			}
		}.start();
	}
	
	/**
	 * mailIds is passed through as a single string, and its format is left to IUser.delMail.
	 */
	public static void delMails(final String mailIds, final String objectName, final String methodName) {
		new Thread() {
			@Override
			public void run() {
				String s = getUserImpl().delMail(mailIds);
				UnityHelper.UnitySendMessage(objectName, methodName, s);
			}
		}.start();
	}

	public static void showToastT(String strToast) {
		Logger.i("showToastT " + strToast);
		GlobalHelper.showToast(strToast);
	}

	/**
	 * 显示toast，仅用于测试
	 */
	public static void showTestToast(String message){
		//只有安装了测试日志应用才显示toast
		if (!Utils.isInstall(GlobalHelper.getmCurrentActivity(),"com.joym.log.test")) {
			return;
		}
		showToastT(message);
	}

	/**
	 * showTipsDialog builds and shows an AlertDialog, so it is posted to the UI thread. Callers on
	 * worker threads should use this method instead.
	 */
	public static void showDialog(final String text){
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				showTipsDialog(text);
			}
		});
	}
	
	/**
	 * Only action is reported, as a "UrlCheck" event. Nothing is sent while offline, and status
	 * takes no part.
	 */
	public static void sendUrlLog(String action,int status){
		if(!Sysgetter.isNetWorking()){
			return;
		}
		//addIosLog的请求不打点
		if(action.contains("addIosLog")){
			return;
		}else{
			ChannelPlatManager.sendFirebaseEvents("UrlCheck", action);
		}
	}

	public static void jumpToFBPage(String url) {
		// 加入分析
		if(url.contains("/groups/")){
			SDKMainActivity.isJumpToFBGroup = true;
			ChannelPlatManager.sendFirebaseEvents("JoinFBGrop", "Jump");
		}
		IFacebook facebookAPP = ChannelPlatManager.getFacebook();
		if (facebookAPP == null) {
			return ;
		}
		facebookAPP.jumpToFBPage(url);
	}

	public static boolean isInstallFB() {
		return Utils.isInstallFB();
	}

	public static void sendJoinGroupPageShow() {
		ChannelPlatManager.sendFirebaseEvents("JoinFBGrop", "Show");
	}

	/**
	 * Unity receives "1" on success or "0" on failure on the object's "OnResult". A failure event
	 * carries value2 as its value. With silent true the method returns before sharing, so no
	 * result is sent.
	 */
	public static void shareFBWithCallback(final String objectname, final boolean silent,String imagePath) {
		Action2<Boolean, String> callback = new Action2<Boolean, String>() {
			@Override
			public void onResult(Boolean value, String value2) {
				if (value) {
					UnityHelper.UnitySendMessage(objectname, "OnResult", "1");
					ChannelPlatManager.sendFirebaseEvents("fb_share", "success");
				} else {
					UnityHelper.UnitySendMessage(objectname, "OnResult", "0");
					ChannelPlatManager.sendFirebaseEvents("fb_share", value2);
				}
			}
		};

		if (silent) {
			return;
		} else {
			IFacebook facebookAPP = ChannelPlatManager.getFacebook();
			if (facebookAPP != null) {
				facebookAPP.share(imagePath,callback);
			}
		}
	}

	public static void sendFBValueEvent(String eventName, double value) {
	}

	public static void sendFBEvent(String eventName, String jsonData) {
	}

	public static void exitGame() {
		Logger.i("exitGame");
		// Cached logs are flushed before System.exit is posted, since exiting ends the process and
		// any unwritten entries with it.
		LogCache.flush();
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				System.exit(0);
			}
		});
	}

	/**
	 * Lazy caches for gethelpstr and getaboutstr. An empty string means not loaded yet.
	 */
	private static String helpstr = "";

	private static String aboutstr = "";

	/**
	 * Returns the whole "helpabout" asset as UTF-8 text, or null if it cannot be read. available()
	 * is taken as the full length, and the buffer is filled with a single read(); the stream is
	 * closed either way.
	 */
	private static String gethelpabout() {
		try (InputStream in = GlobalHelper.getmCurrentActivity().getAssets().open("helpabout")) {

			int length = in.available();

			byte[] buffer = new byte[length];

			in.read(buffer);

			return new String(buffer, "UTF-8");

		} catch (Throwable e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * The result is cached only when it is non-empty, so an empty section causes the asset to be
	 * re-read on every call. The text is taken from just after "help=" up to the first "about=".
	 * For example, "help=Tap to jump about=v1 end" gives "Tap to jump " with the trailing space
	 * kept. The asset is read once per call.
	 */
	public static String gethelpstr() {
		if (TextUtils.isEmpty(helpstr)) {
			String text = gethelpabout();
			int start = text.indexOf("help=");
			int end = text.indexOf("about=");
			start += 5;
			helpstr = text.substring(start, end);

		}
		return helpstr;
	}

	/**
	 * Same caching and parsing as gethelpstr(), taking the text between "about=" and the last
	 * "end" of the file.
	 */
	public static String getaboutstr() {
		if (TextUtils.isEmpty(aboutstr)) {
			String text = gethelpabout();
			int start = text.indexOf("about=");
			// lastIndexOf lets "end" appear inside the text, for example "about=the end of v1 end"
			// gives "the end of v1 ".
			int end = text.lastIndexOf("end");
			start += 6;
			aboutstr = text.substring(start, end);

		}
		return aboutstr;
	}

	/**
	 * Increments the "_complaint_times" counter in preferences and logs an event before posting
	 * the ComplaintDialog to the UI thread. A counter of 2 becomes 3, for example.
	 */
	public static void showActivityDialog() {
		int time = DataCenter.GetIntFromSp("_complaint_times", 0);
		ChannelPlatManager.sendFirebaseEvents("GP_COMMONT_Complaint", "");
		DataCenter.SetIntToSp("_complaint_times", time + 1);
		GlobalHelper.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				ComplaintDialog dialog = new ComplaintDialog(GlobalHelper.getmCurrentActivity());
				dialog.show();
			}
		});

	}

	public static void jumpToGP() {
		AppLog.reportSDKEvents("_appstore", "1");
		String channelId = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
		if ("9000005".equals(channelId)) {
			Logger.i("jumpTo Rustore call");
			Utils.jumpToRustoreAPP();
		}else if ("0002840".equals(channelId)) {
			Logger.i("jumpTo Samsung call");
			Utils.jumpToSamsungAPP();
		}else if ("9000006".equals(channelId)) {
			Utils.jumpToOneStoreApp(Utils.getMetaData(GlobalHelper.getmCurrentActivity(),"OnestoreAppid"));
		} else if ("9000008".equals(channelId)) {
			Utils.jumpToCatAPPUlt();
		} else {
			Logger.i("jumpToGP call");
			// 跳转到指定应用
			Uri uri = Uri.parse("market://details?id=" + GlobalHelper.getmCurrentActivity().getPackageName());
			Utils.startIntent(GlobalHelper.getmCurrentActivity(),uri, "com.android.vending");
		}

	}
	
	/**
	 * Reports "_appstore" with "2" and uses the same channel routing as jumpToGP, except for the
	 * first listed channel and the default. The first listed channel shows an in-app review
	 * through a ChannelPlatManager interface and ignores the result. Returns silently when the
	 * needed interface is null.
	 */
	public static void showGoogleReviewPage() {
		AppLog.reportSDKEvents("_appstore", "2");
		String channelId = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
		if ("9000005".equals(channelId)) {
			Logger.i("jumpTo Rustore call");
			IRustore rustore = ChannelPlatManager.getRustore();
			if (rustore == null) {
				return ;
			}
			rustore.showRustoreReviewPage(new Action<Boolean>() {
				@Override
				public void onResult(Boolean value) {
				}
			});
		}else if ("0002840".equals(channelId)) {
			Logger.i("jumpTo Samsung call");
			Utils.jumpToSamsungAPP();
		}else if ("9000006".equals(channelId)) {
			Utils.jumpToOneStoreApp(Utils.getMetaData(GlobalHelper.getmCurrentActivity(),"OnestoreAppid"));
		} else if ("9000008".equals(channelId)) {
			Utils.jumpToCatAPPUlt();
		} else {
			Logger.i("jumpTo GoogleReviewPage call");
			IGoogle google = ChannelPlatManager.getGoogle();
			if (google == null) {
				return ;
			}

			// Only a true result bumps "_goto_gp_times" and logs "GP_COMMNOT_JumpGp". A false
			// result records nothing.
			google.showGoogleReviewPage(new Action<Boolean>() {
				@Override
				public void onResult(Boolean value) {
					if (value) {
						int time = DataCenter.GetIntFromSp("_goto_gp_times", 0);
						ChannelPlatManager.sendFirebaseEvents("GP_COMMNOT_JumpGp", "");
						DataCenter.SetIntToSp("_goto_gp_times", time + 1);
					}
				}
			});
		}



	}

	public static void jumpToGPUpdate(){
		// Logs the same event as a successful review jump, but does not increment
		// "_goto_gp_times".
		ChannelPlatManager.sendFirebaseEvents("GP_COMMNOT_JumpGp", "");
		Utils.jumpToGPAppDetailPage();
	}

	/**
	 * This getter and the three after it return defaultVal unchanged when ChannelPlatManager has
	 * no IFirebase. Otherwise the default is handed to IFirebase for its own fallback.
	 */
	public static String getRemoteStringParam(String key, String defaultVal){
		IFirebase firebase = ChannelPlatManager.getFirebase();
		if(firebase == null){
			return defaultVal;
		}
		return firebase.getRemoteStringParam(key,defaultVal);
	}

	public static boolean getRemoteBooleanParam(String key, boolean defaultVal){
		IFirebase firebase = ChannelPlatManager.getFirebase();
		if(firebase == null){
			return defaultVal;
		}
		return firebase.getRemoteBooleanParam(key,defaultVal);
	}
	public static long getRemoteLongParam(String key, long defaultVal){
		IFirebase firebase = ChannelPlatManager.getFirebase();
		if(firebase == null){
			return defaultVal;
		}
		return firebase.getRemoteLongParam(key,defaultVal);
	}
	public static double getRemoteDoubleParam(String key, double defaultVal){
		IFirebase firebase = ChannelPlatManager.getFirebase();
		if(firebase == null){
			return defaultVal;
		}
		return firebase.getRemoteDoubleParam(key,defaultVal);
	}
	public static String getCountryCode(){
		// Locale.getCountry() returns an empty string when the default locale has no region.
		String countryCode = Locale.getDefault().getCountry();
		Log.i("Unity","IPlat getCountryCode: "+countryCode);
		return countryCode;
	}

	public static void showTipsDialog(String message) {
		// The AlertDialog.Builder constructor that takes a theme needs API 11, so older devices
		// get no dialog at all.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(),
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle("Tips");
		builder.setMessage(message);
		builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		// With outside touches and back both disabled, only the Confirm button can close the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * Keeps one main-looper Handler per Activity, so repeated calls for the same Activity return
	 * the same instance. Entries go when their Activity is no longer referenced.
	 */
	private static final WeakHashMap<Activity,  Handler > handlers =  new WeakHashMap<Activity, Handler>() ;
	
	/**
	 * The Handler runs on act's main looper, but the toast uses GlobalHelper's current activity,
	 * not act. A MSG_SHOW_TOAST message needs a non-null obj, and any other what code is ignored.
	 */
	public static Handler getHandler(Activity act) {
		Handler mHandler = handlers.get(act);
		if (mHandler == null) {
			mHandler = new Handler(act.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SHOW_TOAST:
						Toast.makeText(GlobalHelper.getmCurrentActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			};
			handlers.put(act,mHandler);
		}
		return mHandler;
	}
	
	public static void fetchGameDyamicData(final String gid, final String sid,final String objName,final String methodName){
		Funs.fetchGameDyamicData(gid, sid,objName,methodName);
	}
	
	public static void setBasicParams(String json) {
		// The JSON is stored as raw text under "extraParam" without parsing.
		DataCenter.SetStringToSp("extraParam", json);
	}
	/**
	 * 请求权限
	 */
	public static void requestPermission(String permissionName) {
		PermissionUtils.requestPermissions(GlobalHelper.getmCurrentActivity(), permissionName);
	}
	/**
	 * 进入隐私协议界面
	 */
	public static void openPrivacyPage() {
		UIHelper.openPrivacyPage();
	}
	/**
	 * 进入用户协议界面
	 */
	public static void openUserServerPage() {
		UIHelper.openUserServerPage();
	}
	/**
	 * 设置游戏分数
	 */
	public static void setPlayerScore(int score) {
		// The player setters in this block each pass their value straight to ActivityHelper, with
		// no checks here.
		ActivityHelper.setPlayerScore(score);
	}

	public static void setPlayerData(String data) {
		ActivityHelper.setPlayerData(data);
	}
	public static void setPlayerDayCharge(int dayCharge) {
		ActivityHelper.setPlayerDayCharge(dayCharge);
	}
	public static void setPlayerTotalPrice(int totalPrice) {
		ActivityHelper.setPlayerTotalPrice(totalPrice);
	}

	public static void setPlayerLevel(int level) {
		ActivityHelper.setPlayerLevel(level);
	}

	public static void setPlayerDropCount(String dropCount) {
		ActivityHelper.setPlayerDropCount(dropCount);
	}
	/**
	 * 延时推送
	 */
	public static void sendPushDelay(int delayTime,String sendtitle, String sendcontent,String ObjectName, String methodName) {
		// The three push methods delegate to PushHelper, which reports to the given Unity object
		// and method.
		PushHelper.sendPushDelay(delayTime,sendtitle, sendcontent,ObjectName,methodName);
	}
	/**
	 * 设置本地终端的定时推送
	 */
	public static void sendPush(final String sendtime, final String sendtitle, final String sendcontent,final String ObjectName, final String methodName) {
		PushHelper.sendPush(sendtime, sendtitle, sendcontent,ObjectName,methodName);
	}
	/**
	 * 删除定时推送
	 */
	public static void delPush(final String pushid, final String ObjectName, final String methodName) {
		PushHelper.delPush(pushid,ObjectName,methodName);
	}

	public static void getNotice(final String type, final String ObjectName, final String CallbackName) {
		Logger.i("getNotice ="+type+","+ObjectName+","+CallbackName);
		// IUser.getNotice runs on a new thread, and its string result goes to ObjectName and
		// CallbackName.
		new Thread() {
			@Override
			public void run() {
				IUser userImp = GPSDK.getUserImpl();
				String ret =userImp.getNotice(type);
				UnityHelper.UnitySendMessage(ObjectName, CallbackName, ret);
			}
		}.start();
	}
	public static boolean hasNotchInScreen(){
		return ScreenManager.hasNotchInScreen(GlobalHelper.getmCurrentActivity());
	}
	
	public static int getStatusBarHeight(){
		// Looks up the framework dimen "status_bar_height". getDimension returns pixels as a
		// float, and the int cast truncates it, for example 72.75 becomes 72. Returns 0 when the
		// resource is missing or any exception occurs.
		float result = 0;
		try {
			Resources res = GlobalHelper.getmCurrentActivity().getResources();
			if(res == null){
				return (int) result;
			}
			int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = res.getDimension(resourceId);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return (int)result;
	}
	
	public static void refreshImage(Context context, String filePath) {
		Utils.refreshImage(context, filePath);
	}
	public static void getDynamicChargeConfig(String objectName){

	}

	public static boolean CheckHasAccountSuccessRecordLocal(){
		// True when LoginHelper has any stored last login type other than LoginPlat.NULL.
		LoginPlat loginplat = LoginHelper.getLastLoginType(GlobalHelper.getmCurrentActivity());
		return loginplat!=LoginPlat.NULL;
	}

	public static String getAssignTime(){
		return AssignTime.getM_Servertime();
	}

	/**
	 * 获取热更资源配置
	 */
	public static void getHotResConfig(final String resVersion, final String ObjectName, final String CallbackName) {
		Log.i("SDKApi","getHotResConfig ="+resVersion+","+ObjectName+","+CallbackName);
		// The hot-resource config request runs off the caller's thread, and its raw string result
		// goes to Unity.
		new Thread() {
			
			@Override
			public void run() {
				String ret = GPSDK.getUserImpl().getHotResConfig(resVersion);
		       UnityHelper.UnitySendMessage(ObjectName, CallbackName, ret);
			}
		}.start();
	}
	
	public static String getGameInfo(){
		// Any exception is swallowed, so the JSON keeps only the keys added before the failure. If
		// the app id lookup throws, the result is "{}".
		JSONObject baseinfo = new JSONObject();
		try {
			baseinfo.put("appId", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
			baseinfo.put("channel_id", Utils.getChannelId(GlobalHelper.getmCurrentActivity()));
			baseinfo.put("version", Utils.getVersionCode(GlobalHelper.getmCurrentActivity()));
			baseinfo.put("device", Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity()));
		} catch (Exception e) {
			
		}
		return baseinfo.toString();
	}
	/**
	 * This method and the next three each run one CommonBiz request on a new thread and send its
	 * string to ObjectName and CallbackName.
	 */
	public static void getGameActivityParam( final String ObjectName, final String CallbackName) {
		Logger.i("getGameActivityParam ="+ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				String ret = CommonBiz.getInstance().getGameActivityParam();
				UnityHelper.UnitySendMessage(ObjectName, CallbackName, ret);
			}
		}.start();	
	}
	
	public static void checkGameActivityParam(final String ext, final String ObjectName, final String CallbackName) {
		Logger.i("checkGameActivity ="+ext+","+ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				String  ret = CommonBiz.getInstance().checkGameActivityParam(ext);
				UnityHelper.UnitySendMessage(ObjectName, CallbackName, ret);
			}
		}.start();	
	}
	
	public static void getPaySum(final String startTime, final String endTime, final String ObjectName, final String CallbackName) {
		Logger.i("getPaySum =" +startTime+","+endTime+","+ ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				String  ret = CommonBiz.getInstance().getPaySum(startTime,endTime);
				UnityHelper.UnitySendMessage(ObjectName, CallbackName, ret);
			}
		}.start();	
	}
	
	public static void versionCheck( final String ObjectName, final String CallbackName) {
		Logger.i("versionCheck =" +ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				String  ret = CommonBiz.getInstance().versionCheck();
				UnityHelper.UnitySendMessage(ObjectName, CallbackName, ret);
			}
		}.start();	
	}
	
	public static void getH5GameConfig(final int gameId, final String callbackname, final String methodName) {
		Logger.i("getH5GameConfig =" +gameId+","+ callbackname + "," + methodName);
		// The two H5 game requests use the shared ThreadPool instead of a new Thread per call.
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String ret = CommonBiz.getInstance().getH5GameConfig(gameId);
				UnityHelper.UnitySendMessage(callbackname, methodName, ret);
			}
		});
	}
	
	public static void uploadH5GameEvent(final String eventType, final int eventValue, final int gameId, final String ext, final String callbackname, final String methodName) {
		Logger.i("uploadH5GameEvent =" +eventType+","+ eventValue + "," + gameId + "," + ext);
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String ret = CommonBiz.getInstance().uploadH5GameEvent(eventType, eventValue, gameId, ext);
				UnityHelper.UnitySendMessage(callbackname, methodName, ret);
			}
		});
	}
	
	public static void showH5Games(final int gameId, final String ext, String callbackname, String methodName) {
		Logger.i("showH5Games gameId=" + gameId + ", ext=" + ext);
		HashMap<String, String> mhs = new HashMap<String, String>(); 
		// The game id is sent as decimal text, and "ext" is put even when it is null.
		if(!TextUtils.isEmpty(""+gameId))
						mhs.put("h5_game_id", ""+gameId);
        mhs.put("ext",ext);

		Bundle bundle=new Bundle();
        String url = "https://gameh5.sdkapi.example/?m=Home&c=Web&a=h5MiniGame";
        // In sandbox mode, String.replace swaps every "https" for "http" and every "gameh5" for
        // "gameh5test" in the URL.
        if (Utils.isSanBox()) {
        	url = url.replace("https", "http").replace("gameh5", "gameh5test");
        }
        // Passes false for the button flag that AccountLogout sets true, and sends the close
        // callback to callbackname and methodName.
        UIHelper.openWebUrlDialog(url, mhs, bundle, false, callbackname, methodName);
		
	}
	
	public static void FireBaseTokenEvent(final String ObjectName, final String CallbackName){
		Log.i("SDKApi","FireBaseTokenEvent ="+ObjectName+","+CallbackName);
		// Registers the Unity object and method for the token event with Utils. getFireBaseToken
		// reads the token from Utils synchronously.
		Utils.setFireBaseTokenEvent(ObjectName,CallbackName);
	}
	
	public static String getFireBaseToken(){
		return Utils.getFireToken();
	}
}
