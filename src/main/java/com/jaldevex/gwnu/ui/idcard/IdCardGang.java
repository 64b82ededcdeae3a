/*
 * Activity showing a second card layout with a progress-bar countdown kept in tenths of a second.
 * Its window is marked secure, which blocks screenshots. On each resume it cancels any running
 * countdown and requests the user info. onResult fills the name, number and birth views, loads the
 * photo, starts a GangTimerTask every 100 ms and builds the QR bitmap in the background. At expiry
 * the task requests the info again, so the card refreshes itself. Brightness handling matches the
 * other card activity, and the back key finishes the activity.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import app.model.ProfileResult;
import app.parser.ResponseParser;

import com.jaldevex.gwnu.MyApplication;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import net.ApiCallback;
import net.LibraryApi;

import com.jaldevex.gwnu.util.InsetsListener;

import java.util.Timer;

public class IdCardGang extends BaseActivity implements ApiCallback, View.OnClickListener {
	public ImageView photoView;
	public ImageView barcodeView;
	public TextView nameView;
	public TextView numberView;
	public TextView birthView;
	public TextView timeLabel;

	public ProgressBar progressBar;
	
	public int savedBrightness = -1;
	public int savedBrightnessMode = -1;
	/**
	 * GangTimerTask reads this to set the progress bar's max, so it must be set together with
	 * remainingTenths.
	 */
	public int qrTimeSeconds = 0;
	/**
	 * Counts 100 ms ticks. It starts at qrTimeSeconds × 10.
	 */
	public int remainingTenths = 0;

	public GangTimerTask cardTimerTask = null;
	public Timer timer = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_idcard_gang);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			WindowUtils.setupWindow(this.getWindow());
		}

		ViewUtils.setInsetsListener(findViewById(R.id.layout_qr), new InsetsListener(11));


		// FLAG_SECURE stops screenshots and screen recording of this window and hides its content
		// in the recents list.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		getSharedPreferences("preferences", MODE_PRIVATE).getString("REAL_ID", "");
		
		nameView = findViewById(R.id.txt_gang_name);
		numberView = findViewById(R.id.txt_gang_no);
		birthView = findViewById(R.id.txt_gang_birth);
		timeLabel = findViewById(R.id.txt_card_time);
		TextView addressView = findViewById(R.id.txt_gang_addr);
		progressBar = findViewById(R.id.gang_play_progress);
		
		photoView = findViewById(R.id.gang_photo_view);
		
		LibraryApi.getInstance().addListener(this);
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			 // Uses the application instance both for the permission check and for every settings
			 // read and write in this class.
			 if(Settings.System.canWrite(MyApplication.instance)){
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

		// Must be found before any BarcodeLoadTask.onPreExecute reads its size.
		barcodeView = findViewById(R.id.gang_barcode_view);
	}

	// Remembers the original brightness values on the first call, then applies the given ones.
	public final void setScreenBrightness (int brightness, int brightnessMode) {
		// Same capture-once rule as in IdCard: only the first successful read is kept, and a
		// failed read leaves -1 so the read is tried again.
		if (savedBrightness == -1) {
			try {
				savedBrightness = Settings.System.getInt(MyApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (savedBrightnessMode == -1) {
			try {
				savedBrightnessMode = Settings.System.getInt(MyApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Negative arguments are skipped, so restoring a value that was never captured writes
		// nothing.
		if (brightnessMode >= 0) {
			try {
				Settings.System.putInt(MyApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (brightness >= 0) {
			try {
				Settings.System.putInt(MyApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.screenBrightness = brightness / 255f;
				getWindow().setAttributes(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			if(Settings.System.canWrite(MyApplication.instance)){
				//시스템 환경 설정을 변경할 수 있는 권한이 있는 경우
				//밝기를 최대로 한다
				setScreenBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		}else {
			setScreenBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}


		// Stops the old countdown before the new request; onResult then starts a fresh task.
		if (cardTimerTask != null) {
			cardTimerTask.cancel();
			timer.cancel();
		}

		LibraryApi.getInstance().getUserInfo();
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (cardTimerTask != null) {
			cardTimerTask.cancel();
			timer.cancel();
		}
		// Restores the captured brightness, or skips any part that was never captured.
		setScreenBrightness(savedBrightness, savedBrightnessMode);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
		// Cancels the countdown so no tick touches the views after destroy.
		if (cardTimerTask != null) {
			cardTimerTask.cancel();
			timer.cancel();
		}
	}

	@Override
	public final void onActionEvent(int what) {
		// Action code 0 closes the activity; other codes are ignored.
		switch (what) {
		case 0:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		
		// Returns true for every key, so all key-down events are treated as handled here, not only
		// back.
		return true;
	}
	
	public static final int FIRST_TICK_DELAY = 0;


	@Override
	public void onResult(final String path, final String response) {
		if (isFinishing()) { 
			return;
		}
		
		if ("/xml_userinfo.php".equals(path)) {
			ProfileResult profileResult = ResponseParser.parse(path, response, ProfileResult.class);
			
			// Unlike IdCard, no progress spinner is dismissed on this path.
			if (!"0".equals(profileResult.resultCode)) {
				showMessageRes(R.string.error_signin);
				return;
			}

			nameView.setText(profileResult.name);
			numberView.setText(profileResult.userId);
			birthView.setText(profileResult.patName);

			qrTimeSeconds = profileResult.qrTime;
			// The count is kept in 100 ms ticks, e.g. 60 s gives 600 ticks.
			remainingTenths = qrTimeSeconds * 10;


			DrawableTypeRequest<String> request = Glide.with(this)
					.load(profileResult.photoUrl);
			// No time-based signature is set here, so Glide may reuse a cached photo.
			request.dontAnimate();
			request.placeholder(R.drawable.card_default_image);
			request.into(photoView);

			Log.i("JEJU", "setQrUseTimeTxt: " + remainingTenths);



			try {
				final Handler handler = new Handler();
				cardTimerTask = new GangTimerTask(IdCardGang.this, handler);

				timer = new Timer();
				// The period of 100 ms takes one tenth off per tick, so 600 ticks last 60 s.
				timer.schedule(cardTimerTask, FIRST_TICK_DELAY, 100);
			} catch (Exception e) {
				Log.i("bok","e : " + e.getMessage());
			}

			
			// set barcode..
			new BarcodeLoadTask().execute(profileResult.qrCode);
		}

		
	}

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
				com.google.zxing.common.BitMatrix result = new com.google.zxing.qrcode.QRCodeWriter().encode(data, com.google.zxing.BarcodeFormat.QR_CODE, width, height);
				output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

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
			// No spinner is dismissed here, unlike the IdCard version.
			if (result != null) {
				barcodeView.setImageBitmap(result);
				barcodeView.invalidate();
			}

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

		if ("/xml_userinfo.php".equals(path)) {
			// Only user-info failures show the error; other paths are ignored.
			showMessageRes(R.string.error_signin);
		}
	}

	@Override
	public void onClick(View view) {
		// No view ids are handled, so every click is ignored.
		switch (view.getId()) {
			default:
				break;
		}
	}
}
