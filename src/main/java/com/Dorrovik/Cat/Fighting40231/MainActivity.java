/*
 * Hosts the Cocos2d-x game screen. It loads the native game library before the class is used and
 * turns off the keyguard while the activity is in the foreground. On creation it shows a banner ad
 * on the UI thread and sends a startup log. It also supplies a GL surface view with a fixed EGL
 * configuration.
 */
package com.Dorrovik.Cat.Fighting40231;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.ltad.core.Adunion;
import com.pritenix.pluginSdk.utils.Util_PostLog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity{

	static{
		System.loadLibrary("game");
	}
	/**
	 * Set in onCreate and null before that. Static callers such as Bridge need onCreate to have
	 * run first.
	 */
	public static MainActivity me=null;
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		//解锁
		keyguardLock.disableKeyguard();
		me=this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Adunion.getInstance(MainActivity.this).showBannerAd(0);	//展示banner广告	
			}
		});
		Util_PostLog.postBaseLog(MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		keyguardLock.disableKeyguard();
	}

	@Override
	protected void onPause() {
		// The keyguard is re-enabled before super.onPause, so the lock comes back whenever the
		// activity leaves the foreground. onResume turns it off again.
		keyguardLock.reenableKeyguard();
		super.onPause();
	}

	// init  5 6 5 0 16 8 opengl
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// MainActivity should inherit cocos2dx-Activity class  
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	
    	return glSurfaceView;
    }	
}
