/*
 * Singleton that coordinates registration, update checks and service start. getMessage() is the
 * entry point. If the app is already registered it checks for updates and starts the service.
 * Otherwise it runs doRegister() on a new thread, which fills the key and channel from manifest
 * metadata, registers with RegisterCallback as the listener, or schedules a retry in 10 s when
 * offline. Results come back through mHandler on the main looper. Success checks for updates and
 * starts the service after 5 s, and failure retries up to the limit kept in CheckHandler.
 * appContext is static, and each setter replaces it.
 */
package com.jaldarix.tsad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jaldarix.tsad.data.AdDataInitializer;
import com.jaldarix.tsad.config.AdConfig;
import com.jaldarix.tsad.config.AdInitializer;
import com.jaldarix.tsad.net.NetInitializer;
import com.jaldarix.tsad.images.AdAppUtils;
import com.jaldarix.tsad.images.AdKeys;
import com.jaldarix.tsad.images.AdManagerHolder;
import com.jaldarix.tsad.images.AdStringUtils;

public class GeniusTsMan {
	private static GeniusTsMan instance = null;
	private static Context appContext = null;
	
	/**
	 * Incremented by CheckHandler for each retry message and set back to 0 once it reaches 8.
	 */
	int retryCount = 0;
	static final int RETRY_MSG = 1001;
	static final int CHECK_MSG = 1002;
	/**
	 * The handler is bound to the main looper, so delayed messages run on the main thread even
	 * when doRegister was called from a worker thread.
	 */
	protected Handler mHandler = new CheckHandler(this, Looper.getMainLooper());
	
	private GeniusTsMan(Context context){
		appContext = context;
		
		initImportantData(appContext);
	}
	
	/**
	 * No update check happens when the network is down or updates are blocked globally or for this
	 * context.
	 */
	final void startUpdate() {
		if(!AdAppUtils.isNetworkAvailable(appContext)) return;
		if(AdConfig.isUpdateBlocked()) return;
		if(AdConfig.isUpdateBlockedFor(appContext)) return;
		NetInitializer.checkUpdate(appContext);
	}
	
	final void doRegister() {
		if(!AdAppUtils.canRegister(appContext)) return;
		boolean valid = true;
		
		// Metadata is read only when no key is set yet. The channel is still filled before an
		// invalid key stops registration.
		if(AdStringUtils.isEmpty(AdConfig.getKey())){
			valid = readKeyFromMeta();
		}
		
		if(AdStringUtils.isEmpty(AdConfig.getChannel())){
			readChannelFromMeta();
		}
		if(!valid) return;
		
		if(AdAppUtils.isNetworkAvailable(appContext)){
			NetInitializer.setResultListener(new RegisterCallback(this));
			NetInitializer.register(appContext);
		}else{
			// When offline, registration is retried after 10 s through CheckHandler.
			mHandler.sendEmptyMessageDelayed(RETRY_MSG, 10*1000);
		}
	}
	
	final void startTsService() {
		if(!AdAppUtils.isNetworkAvailable(appContext)) return;
		Intent intent = new Intent(appContext, GeniusTsService.class);
		// Operation 1 asks the service to start its normal work.
		intent.putExtra(GeniusTsService.EXTRA_KEY, 1);
		appContext.startService(intent);
	}
	
	private Bundle getMetaData(){
		ApplicationInfo ai = AdAppUtils.getApplicationInfo(appContext);
		if(ai != null){
			return ai.metaData;
		}
		return null;
	}
	
	private boolean readKeyFromMeta() {
		boolean status = false;
		Bundle bundle = getMetaData();

		if (null != bundle) {
			String key = bundle.getString(AdKeys.appKeyMetaName());
			// A metadata key that is not exactly 32 characters long is ignored, and registration
			// stops.
			if (!AdStringUtils.isEmpty(key) && key.length() == 32){
				AdConfig.setKey(key);status =true;
			}
		}
		return status;
	}
	
	private void readChannelFromMeta() {
		// The channel falls back to "official" when there is no metadata or the value is empty.
		String channel="official";		
		
		Bundle bundle = getMetaData();
		
		if (null != bundle) {
			channel = bundle.getString(AdKeys.channelMetaName());
			
			if(AdStringUtils.isEmpty(channel)){
				channel="official";
			}
		}
		AdConfig.setChannel(channel);
	}
	
	/**
	 * The holder is initialised on every call, but only the first call's context builds the
	 * singleton.
	 */
	public static GeniusTsMan getInstance(Context context) {		
		AdManagerHolder.getInstance(context).init();
		
		if (instance == null) {
			instance = new GeniusTsMan(context);
		} 
		return instance;
	}
	
	public static void initImportantData(Context context){
		AdInitializer.init(context);
		AdDataInitializer.init(context);
	}

	protected void dealNotRegist(){
		new Thread(new RegisterRunnable(this)).start();
	}
	
	public void getMessage(Context context, boolean isDevelopMode){
		appContext = context;		
		AdConfig.setDevelopMode(isDevelopMode);
		
		if(AdAppUtils.isRegistered()){
			startUpdate();
			startTsService();
		}else{
        	dealNotRegist();
        }
	}

	public void setChannel(Context context, String channel) {
		appContext = context;
		
		if(!AdStringUtils.isEmpty(channel)) AdConfig.setChannel(channel);	
	}

	public void setKey(Context context, String key) {
		appContext = context;
		
		if(!AdStringUtils.isEmpty(key) && key.length() == 32) AdConfig.setKey(key); 
	}

	public void setResId(int logoResId, int eyeSwitchResId, int adiconResId,
			int leftErrorResId, int rightErrorResId) {
        // Nothing is stored unless all five ids are positive. Values 1 to 5 are stored as
        // "1;2;3;4;5".
        if(logoResId <= 0) return;
        if(eyeSwitchResId <= 0) return;
        if(adiconResId <= 0) return;
        if(leftErrorResId <= 0) return;
        if(rightErrorResId <= 0) return;
        
		String val = new StringBuffer()
			.append(logoResId).append(";")
			.append(eyeSwitchResId).append(";")
			.append(adiconResId).append(";")
			.append(leftErrorResId).append(";")
			.append(rightErrorResId)
			.toString();
		
		AdConfig.setResIds(val);
	}
}
