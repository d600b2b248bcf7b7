package com.cocos.sdkhub.framework.genlecustom;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.cocos.sdkhub.framework.ifs.InterfaceCustom;

/**
 * Sample android implementation of Custom interface.
 */
public class CustomGenle implements InterfaceCustom {

	private static final String LOG_TAG = "CustomGenle";

	// Used to pass Context to vibrate(int)
	private Context mContext = null;

	/**
	 * Constructor
	 * @param context the context
	 */
	public CustomGenle(Context context) {
		mContext = context;

		LogD("CustomGenle");
	}

	@Override
	public void vibrate(int milliseconds) {
		// Start the vibrator; a null context throws here.
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration goes straight to the vibrator, so its range rules apply.
		vibrator.vibrate(milliseconds);
	}

	public void result(int ret, String msg) {
		LogD("result( " + ret + ", " + msg + ") invoked!"); 
	}

	@Override
	public boolean isFunctionSupported(String functionName) {
		LogD("isFunctionSupported:" + functionName);
		// Always false: no function is reported as supported, whatever the name.
		return false;
	}

	@Override
	public String getPluginVersion() {
		// Version number defined by plugin
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		return "1.0.2";
	}

	@Override
	public String getPluginId(){
		// Plugin ID defined by plugin 
		return "10004";
	}

	/**
	 * Logs at info level although named for debug.
	 */
	private void LogD(String msg) {
		Log.i(LOG_TAG, msg);
	}
	
}
