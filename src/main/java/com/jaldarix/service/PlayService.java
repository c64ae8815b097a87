/*
 * Wraps one MediaPlayer in a process-wide singleton that plays a URL either from a copy in the
 * download folder or streamed from the network, and can start a background download of a streamed
 * track. start() drives play(), which encodes spaces, picks the source, prepares synchronously and
 * starts. pause() saves the position, so that playing the same URL again seeks back to it instead
 * of reloading. The isPause and isStop flags are shared with a phone-state listener, which uses
 * them to decide whether to resume after a call. stop() and release() discard the player, and a
 * later play() builds a new one.
 */
package com.jaldarix.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jaldarix.utils.Constants;
import com.jaldarix.utils.TAStringUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;

/**
 * 音频播放 service
 * 
 * */
public class PlayService {

	// 多媒体播放对象
	private MediaPlayer mediaPlayer = null;
	// 播放的音频名字
	private String name;

	/**
	 * Milliseconds saved by pause() or seekTo(). play() uses it to resume the same URL, and stop()
	 * and release() reset it to 0.
	 */
	private int position;
	// 通知ID
	private int noticeid = 52010;

	/**
	 * Both flags are read by the call listener, and the starting state counts as stopped.
	 */
	private boolean isPause = false;
	private boolean isStop = true;

	private FinalHttp fh;

	private PhoneStateListener listener;

	/**
	 * Holds the last URL that prepared successfully, with its spaces already encoded. It starts
	 * empty, so the first play() always loads a source.
	 */
	private String url = "";

	public String getUrl() {
		return url;
	}

	private Context context;

	private static PlayService playService;

	/**
	 * The context is kept for the telephony service and for network setDataSource calls.
	 */
	private PlayService(Context context) {
		this.context = context;
		create();
	}

	/**
	 * The context from the first call is kept for the life of the process, and contexts passed
	 * later are ignored.
	 */
	public static synchronized PlayService getinstance(Context context) {
		if (playService == null) {
			playService = new PlayService(context);
		}
		return playService;

	}

	public void destroy() {// 释放资源

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * A player is built only if none exists, but a new FinalHttp replaces the old one on every
	 * call.
	 */
	public void create() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			setTelphoneListener();
		}
		Log.w("ddv", "创建播放模块");

		fh = new FinalHttp();
	}

	public void cancle() {

	}

	public void plays() {// 开始播放

		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * Spaces become %20 before the comparison and the file lookup, so "a b.mp3" is handled as
	 * "a%20b.mp3".
	 */
	private boolean play(String url) {// 播放音乐
		url = TAStringUtils.replace(" ", "%20", url);
		this.name = url;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			setTelphoneListener();
		}

		if (name != null) {
			// If the track is the same and was paused at, say, 42000 ms, the player seeks to 42000
			// and restarts without reloading.
			if (this.url.equals(name) && position != 0) {
				mediaPlayer.seekTo(position);
			} else {
				try {
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// 检查是否是本地文件
					File file = new File(Constants.DOWNLOADFOLDER + TAStringUtils.getFileNameFromUrl(url));
					// A file named after the URL in the download folder takes priority over the
					// network.
					if (!file.exists()) {
						System.out.println("播放网络");
						mediaPlayer.setDataSource(context, Uri.parse(url));
						
						if(Constants.autodownload){
							// The download goes to the same path that the existence check looks
							// at, so the next play of this URL is local.
							fh.download(url, file.getAbsolutePath(), true, null);
						}
					} else {
						System.out.println("播放本地");
						mediaPlayer.setDataSource(file.getAbsolutePath());
					}

					// prepare() is synchronous and blocks the calling thread while a network
					// source buffers; a failure is printed and the track is not started.
					mediaPlayer.prepare();
					// The URL is recorded only after prepare succeeds, so a failed load is never
					// resumed by seeking.
					this.url = name;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

		}
		// Both the resume branch and the fresh-load branch reach this start call.
		mediaPlayer.start();
		return true;
	}

	public void previous() {// 上一首

	}

	public void next() {// 下一首

	}

	public void stop() {// 停止
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// The flags and position are reset even when there is no player.
		position = 0;
		isPause = false;
		isStop = true;
		mediaPlayer = null;

	}

	public void pause() {// 暂停
		// Requires a live player, so call it only while a track is loaded.
		mediaPlayer.pause();
		position = mediaPlayer.getCurrentPosition();
		isPause = true;
		isStop = false;
	}

	public void release() {

		// Like pause(), this needs a non-null player.
		mediaPlayer.release();
		mediaPlayer = null;
		position = 0;
		isPause = false;
		isStop = true;
	}

	// 获取当前播放进度
	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	// 获取音乐总时长
	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	// 跳到指定位置播放
	public void seekTo(int msec) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(msec);
		}
		// The position is stored even without a player, so it also becomes the point to resume
		// from.
		this.position = msec;
	}

	// 播放状态下的布尔值
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	/**
	 * 设置播放模式
	 * 
	 * @param playMode
	 */
	public void setPlayMode(int playMode) {

	}

	/**
	 * 电话监听
	 */
	private void setTelphoneListener() {

		// One listener is registered, on the first MediaPlayer, and acts on whichever one is current.
		if (listener != null) {
			return;
		}
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		listener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				// On idle the player is restarted unless the user paused or stopped it.
				case TelephonyManager.CALL_STATE_IDLE:
					if (mediaPlayer != null && !isPause && !isStop) {

						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();

						}
					}

					break;
				// Neither OFFHOOK nor RINGING touches isPause, so IDLE resumes a player that was
				// paused for the call.
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					break;

				default:
					break;
				}

			}
		};
		manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// 播放网络音频
	public void start(String url) {
		// The stopped flag follows the result, so a failed load leaves the service stopped and the
		// call listener does not restart it.
		boolean started = play(url);
		isPause = false;
		isStop = !started;
	}

	public boolean isPause() {
		return isPause;
	}

	public boolean isStop() {
		return isStop;
	}

}
