/*
 * Activity that shows a membership card with a QR code that expires after a countdown. It raises
 * the screen brightness, opening the write-settings screen on M and newer when the permission is
 * missing, and registers with LibraryApi for responses. Each resume or replay tap requests the
 * user info. onResult fills the text views, loads the photo with Glide, starts a one-second
 * CardTimerTask and builds the QR bitmap off the main thread. When the countdown ends, the task
 * calls reloadCard and the cycle repeats. The original brightness is captured once and restored on
 * pause and destroy.
 */
package com.jaldevex.gwnu.ui.idcard;

import compat.WindowUtils;

import compat.ViewUtils;

import com.google.zxing.WriterException;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.zxing.qrcode.QRCodeWriter;
import app.model.ProfileResult;
import app.parser.ResponseParser;
import com.jaldevex.gwnu.data.AppPreferences;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import net.ApiCallback;
import net.LibraryApi;

import com.jaldevex.gwnu.util.InsetsListener;

import java.util.Timer;

public class IdCard extends BaseActivity implements ApiCallback, View.OnClickListener {
	public ImageView cardBackground;
	public LinearLayout cardLayout;
	public ImageView photoView;
	public ImageView barcodeView;
	public TextView nameView;
	public TextView numberView;
	public TextView birthView;
	public TextView addressView;
	public TextView sinbunView;
	/**
	 * -1 means not captured yet; setScreenBrightness reads the system value only while the field
	 * is -1, so the first value seen survives later calls.
	 */
	public int savedBrightness = -1;
	public int savedBrightnessMode = -1;
	public TextView remainTimeView;
	/**
	 * Set from the profile in onResult, decremented by CardTimerTask on the timer thread and read
	 * on the Handler's thread.
	 */
	public int remainingSeconds = 0;
	public CardTimerTask cardTimerTask = null;
	/**
	 * A cancelled Timer cannot schedule again, so each restart creates a new Timer together with a
	 * new task.
	 */
	public Timer timer = null;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_idcard);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			WindowUtils.setupWindow(this.getWindow());
		}

		ViewUtils.setInsetsListener(findViewById(R.id.layout_qr), new InsetsListener(10));
		
		// On M and newer, writing system settings needs a user-granted permission; without it the
		// settings screen opens and brightness stays as it is until onResume finds the permission.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			 if(Settings.System.canWrite(IdCard.this)){
				 //시스템 환경 설정을 변경할 수 있는 권한이 있는 경우
				 //밝기를 최대로 한다
				 setScreenBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			 } else {
			  //시스템 환경 설정을 변경할 수 있는 권한이 없다면 설정Activity로 이동한다.
				 Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				 intent.setData(Uri.parse("package:" + getPackageName()));
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			 }
		}else {
			 setScreenBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		
		cardBackground = findViewById(R.id.card_background);
		cardLayout = findViewById(R.id.card_layout);
		photoView = findViewById(R.id.photo_view);
		barcodeView = findViewById(R.id.barcode_view);
		nameView = findViewById(R.id.txt_idcardname);
		numberView = findViewById(R.id.txt_idcardno);
		birthView = findViewById(R.id.txt_idcardbirth);
		addressView = findViewById(R.id.txt_idcardaddr);
		sinbunView = findViewById(R.id.txt_idcardsinbun);
		remainTimeView = findViewById(R.id.txt_card_time);
		
		findViewById(R.id.replay).setOnClickListener(this);
		AppPreferences pref = AppPreferences.getInstance(getApplicationContext());

		// "P" gives the student look, "E" the staff look with the 회원번호 label, and any other value,
		// including the empty default, gives the generic look.
		String sinbun = pref.preferences.getString("pref_sinbun", "");
		if(sinbun.equals("P")){
			cardBackground.setBackgroundResource(R.drawable.qr_bg_student);
			cardLayout.setBackgroundResource(R.drawable.bg_qr_student);
			sinbunView.setText("학번/교번");
		}else if(sinbun.equals("E")){
			cardBackground.setBackgroundResource(R.drawable.qr_bg_staff);
			cardLayout.setBackgroundResource(R.drawable.bg_qr_staff);
			sinbunView.setText("회원번호");
		}else{
			cardBackground.setBackgroundResource(R.drawable.qr_bg_etc);
			cardLayout.setBackgroundResource(R.drawable.bg_qr);
			sinbunView.setText("학번/교번");
		}
		
		// Registers for onResult and onError; the matching removeListener is in onDestroy.
		LibraryApi.getInstance().addListener(this);
	}
	
	// Remembers the original brightness values on the first call, then applies the given ones.
	public final void setScreenBrightness (int brightness, int brightnessMode) {
		// If the read throws, the field stays -1 and the next call tries again.
		if (savedBrightness == -1) {
			try {
				savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (savedBrightnessMode == -1) {
			try {
				savedBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// A negative argument skips the write, so onPause's restore call leaves a setting alone if
		// its saved value was never captured.
		if (brightnessMode >= 0) {
			try {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (brightness >= 0) {
			try {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				// Window brightness is a 0–1 fraction, so 255 gives 1.0 and 128 gives about 0.5;
				// it shares the try block with the system write, so a failed write also skips the
				// window change.
				params.screenBrightness = brightness / 255f;
				getWindow().setAttributes(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		try {
			// Puts back the values captured by the first setScreenBrightness call.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = savedBrightness / 255f;
			getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LibraryApi.getInstance().removeListener(this);
		
		Glide.clear(photoView);
		photoView.setImageDrawable(null);
		barcodeView.setImageDrawable(null);
		dismissProgress();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		  if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
		    if(Settings.System.canWrite(IdCard.this)){
		    	//시스템 환경 설정을 변경할 수 있는 권한이 있는 경우
		    	//밝기를 최대로 한다
			     setScreenBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		    }
		  }else {
			 setScreenBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		 }
		  
		  
		 // The spinner stays up until BarcodeLoadTask.onPostExecute or an error path dismisses it.
		 showProgress();
		 reloadCard();
			
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		// Stops ticks while the activity is not in the foreground; onResume starts a fresh
		// countdown through reloadCard.
		if (cardTimerTask != null) {
			cardTimerTask.cancel();
			timer.cancel();
		}
		setScreenBrightness(savedBrightness, savedBrightnessMode);
	}
	
	// Stops the countdown and requests the user info again.
	public final void reloadCard(){
		// Also reached from CardTimerTask's posted runnable when the time runs out, as well as
		// from onResume and the replay button.
		if (cardTimerTask != null) {
			cardTimerTask.cancel();
			timer.cancel();
		}
		LibraryApi.getInstance().getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.replay:
			showProgress();
			reloadCard();
			break;

		default:
			break;
		}
	}

	/**
	 * A first delay of 0 ms makes the first tick run at once, so the label shows the full time
	 * straight away.
	 */
	public static final int FIRST_TICK_DELAY = 0;
	
	@Override
	public void onResult(final String path, final String response) {
		if (isFinishing()) {
			return;
		}
		
		// Only the user-info response is handled; responses for other paths are ignored.
		if ("/xml_userinfo.php".equals(path)) {
			ProfileResult profileResult = ResponseParser.parse(path, response, ProfileResult.class);
			
			// Only resultCode "0" counts as success; any other value, null included, shows the
			// sign-in error and hides the spinner.
			if (!"0".equals(profileResult.resultCode)) {
				showMessageRes(R.string.error_signin);
				dismissProgress();
				return;
			}
			
			nameView.setText(profileResult.name);
			numberView.setText(profileResult.userId);
			birthView.setText(profileResult.patName);
			addressView.setText(profileResult.deptName);
			// The profile's qrTime field is the countdown length in seconds; e.g. 90 is shown as 1분
			// 30초.
			remainingSeconds = profileResult.qrTime;


			DrawableTypeRequest<String> request = Glide.with(this)
					.load(profileResult.photoUrl);
			// A signature built from the current time gives Glide a new cache key on each load, so
			// the photo is fetched again on every reload.
			request.signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
			request.dontAnimate();
			request.placeholder(R.drawable.idcard_default_image);
			request.into(photoView);

			try {
				final Handler handler = new Handler();
				// Cancels the previous pair before replacing it; otherwise two tasks would count
				// down the same remainingSeconds.
				if (cardTimerTask != null) {
					cardTimerTask.cancel();
					timer.cancel();
				}
				cardTimerTask = new CardTimerTask(IdCard.this, handler);
				
				timer = new Timer();
				// The period of 1000 ms makes one tick per second.
				timer.schedule(cardTimerTask, FIRST_TICK_DELAY, 1000);
			} catch (Exception e) {
				Log.i("bok","e : " + e.getMessage());
			}
			
			// set barcode..
			new BarcodeLoadTask().execute(profileResult.qrCode);
		}

		
	}

	/**
	 * onPreExecute reads the view size on the main thread, doInBackground encodes the QR code at
	 * that size, and onPostExecute shows the result and hides the spinner.
	 */
	public final class BarcodeLoadTask extends AsyncTask<Object, Object, Bitmap> {
		public int width;
		public int height;

		@Override
		public final Bitmap doInBackground(Object... params) {
			if (isFinishing()) {
				return null;
			}
			
			String data = (String) params[0];
			Bitmap output = null;
			
			try {
				// Any exception from encoding or creating the bitmap leaves output null, so
				// onPostExecute keeps the old image.
				com.google.zxing.common.BitMatrix result = new QRCodeWriter().encode(data, com.google.zxing.BarcodeFormat.QR_CODE, width, height);
				output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				// Copies the matrix pixel by pixel: set modules become black and all others white.
				for (int x = 0; x < width; x++) {
				    for (int y = 0; y < height; y++) {
				    	output.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
				    }
				}
				
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return output;
		}

		@Override
		public final void onPostExecute(Bitmap result) {
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				barcodeView.setImageBitmap(result);
				barcodeView.invalidate();
			}
			
			// Runs even when no bitmap was produced, so the spinner never stays up after a result.
			dismissProgress();
		}

		@Override
		public final void onPreExecute() {
			width = barcodeView.getWidth();
			height = barcodeView.getHeight();
		}
	}

	@Override
	public void onError(final String path) {
		if (isFinishing()) {
			return;
		}
		
		// A failed user-info request shows the same sign-in error as a non-zero resultCode.
		if ("/xml_userinfo.php".equals(path)) {
			showMessageRes(R.string.error_signin);
			dismissProgress();
		}
	}



}
