package com.cocos.sdkhub.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.BaseEvent;
import com.cocos.sdkhub.analytics.event.ErrorEvent;
import com.cocos.sdkhub.analytics.event.InitEvent;
import com.cocos.sdkhub.analytics.internal.LogManager;
import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.CommonUtil;
import com.cocos.sdkhub.analytics.utils.SharedPrefUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide analytics agent reached through sharedInstance(); holds the event log manager, a
 * weak app context and the play-time counter.
 */
public class CAAgent {

	private LogManager mLogManager;
	private WeakReference<Context> contextWR;
	private static final String VERSION = "2.1.3";

	/**
	 * Seconds counted by the timer; restored from the log manager on init and reset to 0 whenever
	 * the heartbeat is toggled.
	 */
	private final AtomicLong playTime = new AtomicLong();
	private volatile boolean isActive = false;
	private volatile boolean enableBeat = false;
	private static final long HEARTBEAT_IN_MS = 1000;

	/**
	 * The constructor starts a timer that never stops; at HEARTBEAT_IN_MS = 1000 each tick adds
	 * one second, but only while the heartbeat is enabled and the app is resumed.
	 */
	private CAAgent() {
		// init log manager
		mLogManager = new LogManager();

		// schedule task: count play time in seconds while active and heartbeat enabled
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if (enableBeat && isActive) {
					playTime.incrementAndGet();
				}
			}
		}, 0, HEARTBEAT_IN_MS);

	}

	/**
	 * Holder idiom: the instance, and so its timer, is created on first call to sharedInstance().
	 */
	private static class SingletonHolder {
		static final CAAgent instance = new CAAgent();
	}

	/**
	 * get CAAgent initialized instance
	 */
	public static CAAgent sharedInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * open method caller debug flag
	 */
	public static void enableDebug(boolean enable) {
		CALog.enableLogging(enable);
	}

	/**
	 * init analytics module, this would be called when the App started
	 *
	 * @param context
	 *            app context
	 * @param appID
	 *            game unique appID
	 * @param storeID
	 *            game publish store id
	 * @param engine
	 *            game engine flag
	 */
	public static synchronized void init(Context context, String appID, String storeID,
			String engine) {
		// Uses an empty callNumber, which is what gets stored as the last callNumber.
		CAAgent.init(context, appID, storeID, engine, "");
	}
	
	/**
	 * init analytics module, this would be called when the App started
	 *
	 * @param context
	 *            app context
	 * @param appID
	 *            game unique appID
	 * @param storeID
	 *            game publish store id
	 * @param engine
	 *            game engine flag
	 * @param callNumber
	 *            cooperate object code
	 */
	public static synchronized void init(Context context, String appID, String storeID,
			String engine, String callNumber) {
		
		CALog.i("cocos analytics version : " + VERSION);

		// The context is stored before the null check, so error events raised below can still
		// carry it.
		sharedInstance().updateContext(context);
		if (context == null) {
			sharedInstance().sendError("valid context is required");
			return;
		}

		if (TextUtils.isEmpty(appID)) {
			sharedInstance().sendError("valid appID is required");
			return;
		}

		// A storeID of only whitespace is rejected, since checkSDKInit treats such a storeID as
		// not initialised.
		if (TextUtils.isEmpty(storeID)
				|| TextUtils.getTrimmedLength(storeID) == 0) {
			sharedInstance().sendError("valid storeID is required");
			return;
		}

		sharedInstance().playTime.set(sharedInstance().mLogManager.getPlayTime());

		// Previous ids saved by the last successful init; empty means no earlier init on this
		// device.
		String slastCallNumber = new SharedPrefUtil(context).getValue("callNumber", "");
		String slastStoreID = new SharedPrefUtil(context).getValue("storeID", "");
		String slastAppID = new SharedPrefUtil(context).getValue("appID", "");

		boolean needUpdate = false;
		// Comparisons ignore case, so "ABC" and "abc" count as the same id and trigger no switch.
		if (slastAppID.length() > 0 && !slastAppID.equalsIgnoreCase(appID)){
			needUpdate = true;
		}
		if (slastStoreID.length() > 0 && !slastStoreID.equalsIgnoreCase(storeID)){
			needUpdate = true;
		}
		if (slastCallNumber.length() > 0 && !slastCallNumber.equalsIgnoreCase(callNumber)){
			needUpdate = true;
		}

		if (needUpdate){
			// log out the previous user under the previous ids before switching
			String sUID = new SharedPrefUtil(context).getValue("uid", "");
			// Logout only happens when a user id is saved and some play time was counted; AppInfo
			// is first pointed back at the old ids so the logout is attributed to them.
			if (sUID.length() > 0 && sharedInstance().playTime.get() > 0){
				AppInfo.setAppID(slastAppID);
				AppInfo.setStoreID(slastStoreID);
				AppInfo.setCallNumber(slastCallNumber);
				CAUser.logout();
			}
			// Clears user profile fields after any id change, whether or not a logout was sent.
			AppInfo.setUserID("");
			AppInfo.setAge("0");
			AppInfo.setSex("0");
		}

		// Saved before AppInfo is set, so the next init compares against these values.
		new SharedPrefUtil(context).setValue("appID", appID);
		new SharedPrefUtil(context).setValue("storeID", storeID);
		new SharedPrefUtil(context).setValue("callNumber", callNumber);

		AppInfo.setCallNumber(callNumber);
		// Setting storeID is what makes checkSDKInit pass for later calls.
		AppInfo.setStoreID(storeID);
		AppInfo.setAppID(appID);
		AppInfo.setEngine(engine);
		// init event
		InitEvent initEvent = new InitEvent(context);
		sharedInstance().addEvent(initEvent);
	}

	/**
	 * check whether init method is called successfully(initialized)
	 */
	public static boolean isInited() {
		return sharedInstance().checkSDKInit();
	}

	/**
	 * onDestroy analytics module, this would be called when the App destroyed
	 */
	public static void onDestroy() {
		sharedInstance().doDestroy();
	}

	/**
	 * onPause analytics module
	 * <p>
	 * method should be called when your activity onPause, the Analytics
	 * module would update game pause time
	 * </p>
	 *
	 * @param context
	 *            app context
	 */
	public static void onPause(Context context) {
		CALog.i("onPause()");
		if (context == null) {
			// Unlike init, a null context here throws instead of sending an error event.
			throw new IllegalArgumentException("valid context is required");
		}
		sharedInstance().updateContext(context);

		// Pause runs even when not initialised, so playTime stops counting in every case.
		sharedInstance().doPause();

		if (sharedInstance().checkSDKInit())
		{
			CommonUtil.updatePauseTime(context);
		}
	}

	/**
	 * onResume analytics module
	 * <p>
	 * method should be called when your activity onResume, the Analytics
	 * module would start a new session when needed and update session save time
	 * </p>
	 *
	 * @param context
	 *            app context
	 */
	public static void onResume(Context context) {
		CALog.i("onResume()");
		if (context == null) {
			throw new IllegalArgumentException("valid context is required");
		}
		sharedInstance().updateContext(context);

		// Resume marks the agent active before the init check, letting the timer count again.
		sharedInstance().doResume();

		if (sharedInstance().checkSDKInit()){
			// A new session also emits a fresh InitEvent, the same event type sent by init.
			if (CommonUtil.isNewSession(context)) {
				CommonUtil.generateSession(context);
				InitEvent initEvent = new InitEvent(context);
				sharedInstance().addEvent(initEvent);
			}
			CommonUtil.updateSessionSaveTime(context);
		}
	}

	/**
	 * send custom error log to Analytics server
	 * @param desc error description send to server
	 */
	public void sendError(String desc) {
		// May be called before init; the event then carries a null context.
		ErrorEvent errorEvent = new ErrorEvent(getContext(), desc);
		addEvent(errorEvent);
	}

	void enableHeartBeat(boolean enable) {
		if (checkSDKInit() == false) return;
		// Any toggle restarts the counter from zero, discarding the time counted so far.
		playTime.set(0);
		enableBeat = enable;
		mLogManager.enableHeartBeat(enable);
	}

	/**
	 * get initialized app context return null when there is no actual context
	 * used
	 */
	public Context getContext() {
		if (contextWR == null)
			return null;
		else
			return contextWR.get();
	}

	/** get total count of event sent out */
	public long getSendCount() {
		if (checkSDKInit() == false) return 0;

		return mLogManager.getSendCount();
	}

	/** get counted play time in seconds */
	public long getPlayTime() {
		if (checkSDKInit() == false) return 0;

		return playTime.get();
	}

	private void updateContext(Context context) {
		contextWR = new WeakReference<Context>(context);
	}

	void addEvent(BaseEvent event) {
		if (mLogManager != null) mLogManager.addEvent(event);
	}

	/**
	 * Initialised means a non-blank store ID in AppInfo and a context that has not been collected.
	 */
	boolean checkSDKInit() {
		String storeID = AppInfo.getStoreID();
		if (TextUtils.isEmpty(storeID)
				|| TextUtils.getTrimmedLength(storeID) == 0 || getContext() == null) {
			return false;
		}

		return true;
	}

	void doDestroy() {
		if (checkSDKInit() == false) return;

		mLogManager.destroy();
	}

	void doPause() {
		isActive = false;
		mLogManager.pause();
	}

	void doResume() {
		isActive = true;
		mLogManager.resume();
	}
}
