/*
 * Singleton wrapper around ObletecClient. init configures the SDK and registers for
 * StatisticsManager info changes once, and starts a minimum-priority HandlerThread. Each request
 * method passes the SDK a ResultHandler bound to that thread's looper, so results are sorted into
 * ResultCallback success or failure on that thread. Info changes go to an InfoHandler on the main
 * looper, which signs in, while a null change signs out. init must run before any request method,
 * since they read handlerThread.getLooper().
 */
package com.jb.cmreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.ObletecClient;
import com.norrobex.manager.InfoListener;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.AppConfig;
import com.jb.cmreader.dialog.ChargeDialog;

public class CmrManager implements InfoListener{
	
	private final static String appKey = AppConfig.sdkKey;

	/**
	 * In onSuccess, data is the result message's Bundle; onFailure gets no payload.
	 */
	public interface ResultCallback{
		void onSuccess(int resultCode, int what, Object data, Object tag);
		void onFailure(int resultCode, int what, Object tag);
	}
	
	@SuppressLint("HandlerLeak")
	public class ResultHandler extends Handler{
		private ResultCallback callback;
		private Object extra;
		public ResultHandler(Looper looper, ResultCallback callback, Object extra){
			super(looper);
			if(callback != null){
				this.callback = callback;
			}
			this.extra = extra;
		}
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle b = msg.getData();
			// A Bundle without "resultCode" yields 0, which counts as success.
			int resultCode = b.getInt("resultCode");
			// Only 0 and 200 call onSuccess. Every other code, listed or not, calls onFailure in
			// the same way as the default branch.
			switch (resultCode) {
			case 0:
				if(callback != null){
					callback.onSuccess(resultCode, what, b, extra);
				}
				break;
			case 200:
				if(callback != null){
					callback.onSuccess(resultCode, what, b, extra);
				}
				break;
			case 404:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 2004:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 2006:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 2013:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 2016:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 3115:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 3999:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 4004:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 7042:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 9009:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 9010:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 9011:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 9012:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 9013:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			case 9014:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			default:
				if(callback != null){
					callback.onFailure(resultCode, what, extra);
				}
				break;
			}
			
			callback = null;
			removeCallbacksAndMessages(null);
		}
		
	}

	private Context context;


	/**
	 * Receives what=1 messages from onInfoChange on the main thread.
	 */
	Handler handler = new InfoHandler(this, Looper.getMainLooper());
	
	private static CmrManager instance;
	/**
	 * Static, so the SDK setup in init happens once per process, not once per instance.
	 */
	private static boolean initialized = false;

	private HandlerThread handlerThread;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized CmrManager getInstance() {
		if (instance == null) {
			instance = new CmrManager();
		}
		return instance;
	}
	
	/**
	 * Despite its name, this posts a ShowDialogTask, which shows an OrderDialog on the UI thread
	 * only if none is already showing.
	 */
	public void postChargeDialog(final Activity activity, final String contentId,final String contentName, final String chapterId, final String chapterName,final Object data,final ChargeDialog.ChargeListener callback) {
		activity.runOnUiThread(new ShowDialogTask(this, activity, contentId, contentName, chapterId, chapterName, data, callback));
	}

	/**
	 * Only the first call stores context, configures the SDK and registers the listener, and
	 * only the first starts the HandlerThread.
	 */
	public void init(Context context) {
		if(!initialized){
			this.context = context;
			
			switch (ObletecClient.environment)
			{
				case FORMAL:			
				case TEST:              
		  		case CO_DEBUG:
		  			 com.obletec.sdk.config.SdkConfigDto sdkConfigDto = new com.obletec.sdk.config.SdkConfigDto("bookapp", "YOUR_PASSWORD", "YOUR_APP_ID", appKey);
				     ObletecClient.getInstance().init(context, sdkConfigDto);
		  			 break;
				default:
					break;
			}
			
			initialized = true;

			// Registers the static instance, so a later null info change signs the SDK user out.
			StatisticsManager.getInstance().addInfoListener(instance);

		}
		// Checked apart from initialized, so the worker thread is created once and reused by all
		// requests.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("CmrManager");
			handlerThread.setPriority(Thread.MIN_PRIORITY);
			handlerThread.start();
		}
	}
	
	/**
	 * Passes the ids and names to ChargeDialog as Bundle strings under these exact keys.
	 */
	public void showChargeDialog(Context context, String contentId, String contentName, String chapterId, String chapterName, Object data, ChargeDialog.ChargeListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		bundle.putString("contentName", contentName);
		bundle.putString("chapterId", chapterId);
		bundle.putString("chapterName", chapterName);
		ChargeDialog dialog = new ChargeDialog(context, bundle, data);
		dialog.setListener(callback);
		dialog.show();
	}

	public void requestContentInfo(String contentId, ResultCallback callback, Object extra) {
		// handlerThread is null until init runs, so calling this first throws
		// NullPointerException.
		ObletecClient.getInstance().getContentInfo(contentId, new ResultHandler(handlerThread.getLooper(), callback, extra));
	}
	
	public void requestToken(String thirdpartyUid, String account, String nickname, ResultCallback callback, Object extra){
		// With a null thirdpartyUid nothing is sent and the callback is never invoked.
		if(thirdpartyUid != null){
			// The user must be set before signIn, which uses it for the token request.
			ObletecClient.getInstance().setUser(thirdpartyUid, account, nickname);
			ObletecClient.getInstance().signIn(new ResultHandler(handlerThread.getLooper(), callback, extra));
		}
	}
	
	public void requestChargeDetailed(String contentId, String chapterId, String fee, String type, String desc, ResultCallback callback, Object extra){
		ObletecClient.getInstance().downloadChapter(contentId, chapterId, fee, type, desc, new ResultHandler(handlerThread.getLooper(), callback, extra));
	}
	
	public void requestVolumeList(String contentId, String start, String count, ResultCallback callback, Object extra){
		ObletecClient.getInstance().getVolumeList(contentId, start, count, new ResultHandler(handlerThread.getLooper(), callback, extra));
	}

	@Override
	public void onInfoChange(Object obj) {
		// A non-null object is sent as what=1 to the main-looper InfoHandler; null means the user
		// is gone and the SDK signs out.
		if (obj != null) {
			handler.sendMessage(handler.obtainMessage(1, obj));
		}else {
			ObletecClient.getInstance().signOut();
		}
	}

	@Override
	public void onToastMSG(int flag) {
		
	}
}
