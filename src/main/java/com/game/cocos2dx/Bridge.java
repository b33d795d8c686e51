/*
 * Maps an integer request from the game to an action on the activity stored in MainActivity.me: an
 * interstitial ad with a placement flag, a more-games link, or a rating dialog. All of this runs
 * on that activity's UI thread.
 */
package com.game.cocos2dx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.Dorrovik.Cat.Fighting40231.MainActivity;
import com.Dorrovik.Cat.Fighting40231.R;
import com.ltad.core.Adunion;

public class Bridge {
	public Bridge() {
	}

	/**
	 * 显示广告
	 * @param index
	 * 		0：开始游戏广告
	 * 		1：游戏暂停广告
	 * 		2：游戏礼包广告
	 * 		3：游戏退出广告
	 * 		4: 更多游戏
	 * 		5：评级
	 */
	public static void showADS(final int index) {
		// Posting to the UI thread lets the ad and dialog code touch views whatever thread calls
		// showADS. MainActivity.me must already be set.
		MainActivity.me.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Indexes outside 0 to 5 match no case, so the runnable does nothing.
				switch (index) {
					case 0:	//开始游戏广告
						//展示插屏，flag = gamestart	
						Adunion.getInstance(MainActivity.me).showInterstitialAd("gamestart");
						break;
					case 1://游戏暂停广告
						Adunion.getInstance(MainActivity.me).showInterstitialAd("gamepause");
						break;
					case 2://游戏礼包广告
						Adunion.getInstance(MainActivity.me).showInterstitialAd("gamegift");
						break;
					case 3://游戏退出广告
						Adunion.getInstance(MainActivity.me).showInterstitialAd("gameexit");
						break;
					case 4://更多游戏
						Adunion.getInstance(MainActivity.me)
							.linkTo("moregame");
						break;
					case 5://评级
						AlertDialog.Builder rateDialog= new AlertDialog.Builder(MainActivity.me)
							.setIcon(R.drawable.ic_launcher)
							.setTitle(MainActivity.me.getString(R.string.app_name))
							.setMessage(
									"Please rate our game! Thanks!")
							.setNegativeButton("Remind me later",
									 new DialogInterface.OnClickListener() {
										// Only dismisses the dialog. Nothing is stored, so every
										// later call with index 5 shows it again.
										public void onClick(DialogInterface dialog,
												int whichButton) {
										}
									})
							.setPositiveButton("Rate", 
									 new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											Intent intent=new Intent(Intent.ACTION_VIEW);   
											
											// The https store link is tried first. If starting
											// that activity throws, the market: URI is tried
											// instead, and a second failure is swallowed so the
											// tap ends quietly.
											try {
												intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+MainActivity.me.getPackageName()));
												 MainActivity.me.startActivity(intent);
											      
											} catch (Exception e1) {
												try{
													intent.setData(Uri.parse("market://details?id="+MainActivity.me.getPackageName()));
													 MainActivity.me.startActivity(intent);
												}catch(Exception e2){
												
												}
										    							      
									        }
										}
									});
						
						rateDialog.create().show();
						break;
				}
			}
		});

	}

}
