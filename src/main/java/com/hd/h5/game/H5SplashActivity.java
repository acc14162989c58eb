/*
 * A white splash screen that opens H5Game when it ends and then finishes, so Back does not return
 * to it.
 */
package com.hd.h5.game;

import android.content.Intent;
import android.graphics.Color;

import com.hd.h5.splash.SplashActivity;

public class H5SplashActivity extends SplashActivity{

	@Override
	public int getSqBackgroundColor() {
		return Color.WHITE;
	}
	
	@Override
	public void onSqSplashStop(){
		Intent intent = new Intent(this, H5Game.class);
		startActivity(intent);
		finish();
	}
}
