/*
 * Shows a user's ID card fetched from the server: onCreateView shows the progress view and calls
 * LibraryApi.getUserInfo, and onResult fills the labels, loads the photo with Glide and starts
 * QrBitmapTask, whose onPostExecute draws the QR bitmap and hides the progress view. The fragment
 * registers as a LibraryApi listener in onCreate, before the first request, and unregisters in
 * onDestroy. While it is on screen it forces full manual brightness, saving the system level and
 * mode on first use so onPause and onDestroy can write them back. Create it through newInstance,
 * since onCreate reads the arguments bundle.
 */
package gwnu.idcard;

import com.google.zxing.WriterException;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import dialog.DialogHelper;
import app.model.ProfileResult;
import net.ApiCallback;
import net.LibraryApi;
import app.parser.ResponseParser;
import com.google.zxing.qrcode.QRCodeWriter;

// 조회한 모바일 이용증(학생증, 교직원증 등)을 보여주는 화면
public class IdCardFragment extends Fragment implements ApiCallback, View.OnClickListener {
       /**
        * Set in onCreateView from the chosen layout and filled by onResult; both layouts need
        * every id looked up there.
        */
       public TextView typeView, numberView, nameView, validUntilView, majorView;
       public ImageView photoView, qrCodeView;
       // 서버 조회 중 보여주는 대기 화면
       public View progressView;
       // 위젯에서 실행된 화면인지 나타내는 변수
       public boolean widgetMode;
       /**
        * -1 means not captured yet; setScreenBrightness reads the system value only while the
        * field is -1, so the value saved before the first change is kept across later calls.
        */
       public int originalBrightness = -1;
       public int originalBrightnessMode = -1;


       /**
        * The flag is stored in the arguments under "is_widget_type" and read back in onCreate.
        */
       public static IdCardFragment newInstance(boolean widgetMode){
           IdCardFragment instance = new IdCardFragment();
           Bundle bundle = new Bundle();
           bundle.putBoolean("is_widget_type", widgetMode);
           instance.setArguments(bundle);
           return instance;
       }
       
       /**
        * Writes the system brightness mode and level, skipping any negative argument; e.g. (255,
        * manual) sets level 255 and the window value to 1.0, while onPause passes the saved values
        * to put the originals back. Each read and write has its own try, so an exception such as a
        * missing write permission is printed and the remaining steps still run.
        */
       public final void setScreenBrightness(int brightness, int mode){
           // Captured before anything is written; if the read throws, the field stays -1 and the
           // next call tries again.
           if (originalBrightness==-1){
               try {
                   originalBrightness = Settings.System.getInt(requireContext().getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS);
               }
               catch(Exception e){
                   e.printStackTrace();
               }
           }
           if (originalBrightnessMode==-1){
               try {
                   originalBrightnessMode = Settings.System.getInt(requireContext().getContentResolver(),
                                            Settings.System.SCREEN_BRIGHTNESS_MODE);
               }
               catch(Exception e){
                   e.printStackTrace();
               }
           }
           // If the saved mode could not be read, it is still -1 on restore and the mode is left
           // as it is.
           if (mode>=0){
               try {
                   Settings.System.putInt(requireContext().getContentResolver(),
                                       Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
               }
               catch(Exception e){
                   e.printStackTrace();
               }
           }
           if (brightness>=0){
               try {
                   Settings.System.putInt(requireContext().getContentResolver(),
                                       Settings.System.SCREEN_BRIGHTNESS, brightness);
                   // Also set on the window, which changes this screen at once as a 0 to 1
                   // fraction: 255 gives 1.0, 128 gives about 0.5.
                   Window mywindow = getActivity().getWindow();
                   WindowManager.LayoutParams lp = mywindow.getAttributes();
                   lp.screenBrightness = brightness / 255f;
                   getActivity().getWindow().setAttributes(lp);
               }
               catch(Exception e){
                   e.printStackTrace();
               }
           }
       }
       
       /**
        * 서버가 응답해 주면 호출되어 이용증 정보를 화면에 표시한다.
        * @param type 요청 경로
        * @param result 응답 데이터
        */
       @Override
       public final void onResult(String type, String result) {
           //화면이 이미 종료 중이면 처리하지 않는다
           if (getActivity() == null || getActivity().isFinishing()) return;
           // Responses for other request types are ignored here.
           if ("/xml_userinfo.php".equals(type)){
               ProfileResult r = ResponseParser.parse(type, result, ProfileResult.class);
               // "0" is the success code. Any other code shows the error message and hides the
               // progress view. An unknown userType code leaves the title text unchanged.
               if ("0".equals(r.resultCode)){
                   //이용증 종류에 따라 제목을 표시한다.
                   if ("S".equals(r.userType)){
                       typeView.setText("\ubaa8\ubc14\uc77c \ud559\uc0dd\uc99d");
                   }
                   else if ("P".equals(r.userType)){
                       typeView.setText("\ubaa8\ubc14\uc77c \uad50\uc9c1\uc6d0\uc99d");
                   }
                   else if ("N".equals(r.userType)){
                       typeView.setText("\uc77c\ubc18 \uc774\uc6a9\uc99d");
                   }
                   else if ("J".equals(r.userType)){
                       typeView.setText("\ud2b9\ubcc4 \uc774\uc6a9\uc99d");
                   }
                   // Fields are copied as they come from the parsed result, with no formatting.
                   numberView.setText(r.userId);
                   nameView.setText(r.name);
                   validUntilView.setText(r.patName);
                   majorView.setText(r.deptName);
                   //서버에 저장된 사진 가져오기
                   com.bumptech.glide.DrawableTypeRequest<String> rm = com.bumptech.glide.Glide.with(requireContext()).load(r.photoUrl);
                   // No fade when the photo arrives, and the placeholder drawable is shown while
                   // it loads.
                   rm.dontAnimate();
                   rm.placeholder(R.drawable.icon_basic_photo);
                   rm.into(photoView);
                   // Raised above its siblings so the photo draws over overlapping views; the
                   // progress view stays visible until QrBitmapTask finishes.
                   photoView.bringToFront();
                   //QR 코드는 이미지로 생성한다.
                   (new QrBitmapTask()).execute(r.qrCode);
               }
               else {
                   // For any other result code the labels, photo and QR keep whatever they showed
                   // before.
                   DialogHelper.createMessageDialog(requireContext(), getString(R.string.checkHealtMsg5), null).show();
                   progressView.setVisibility(View.GONE);
               }
           }
       }
       
       @Override
       public final void onError(String type){
           // Same finishing guard as onResult, since a failure may be reported after the screen
           // has started to close.
           if (getActivity() == null || getActivity().isFinishing()) return;
           if ("/xml_userinfo.php".equals(type)){
               DialogHelper.createMessageDialog(requireContext(), getString(R.string.checkHealtMsg5), null).show();
               progressView.setVisibility(View.GONE);
           }
       }
       
       @Override
       public final void onClick(View v) {
           switch(v.getId()){
               // 홈으로가기 버튼 클릭했을 때 처리, 백버튼처럼 기능해야 하므로 종료할지 아니면 이전 화면으로 돌아갈지 구분
               case R.id.goHome:{
                   //위젯에서 실행되었다면
                   if (widgetMode){
                       // In widget mode the whole hosting activity closes instead of popping a
                       // fragment.
                       getActivity().finish();
                   } 
                   else {
                       //이전 화면으로 돌아가기
                       if (requireContext()!=null && (requireContext() instanceof BaseActivity)){
                           ((BaseActivity)requireContext()).popFragment();
                       }
                       else if (getActivity() instanceof com.jaldevex.gwnu.ui.common.BaseGangActivity){
                           ((com.jaldevex.gwnu.ui.common.BaseGangActivity)getActivity()).popFragment();
                       }
                   }
                   break;
               }
               // 새로 고침 요청, 대기 화면을 보여주고 서버로 다시 조회한다.
               case R.id.refresh:
                   // Shown again for the new request; onResult's error branch, onError or
                   // QrBitmapTask's onPostExecute hides it.
                   progressView.setVisibility(View.VISIBLE);
                   //조회 요청
                   LibraryApi.getInstance().getUserInfo();
                   break;
               default:
                   break;
          }
       }
       
       @Override
       public final void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           Bundle args = getArguments();
           // Defaults to false when the key is absent; the arguments bundle itself must exist.
           widgetMode = args.getBoolean("is_widget_type", false);
           //서버 응답 리스너 등록
           LibraryApi.getInstance().addListener(this);
           // From Android 6.0 writing system settings needs a user-granted permission; without it
           // the settings screen for this package opens, and brightness stays as is until onResume
           // runs with the permission granted.
           if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
               boolean settingsWrite = Settings.System.canWrite(requireContext());
               if(settingsWrite){
                   setScreenBrightness(255,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
               }
               else {
                   //시스템 설정 변경 권한을 요청하는 화면으로 이동
                   Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                   myIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                   // NEW_TASK lets the system settings screen start in its own task.
                   myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(myIntent);
               }
           }
           else {
               // Below Android 6.0 there is no runtime check, so brightness is forced directly.
               setScreenBrightness(255,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
           }
       }
       
       @Override
       public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           // Widget mode inflates its own layout; both layouts are searched for the same ids
           // below.
           View view = inflater.inflate(widgetMode?R.layout.fragment_card2:R.layout.fragment_card, container, false);
           //레이블 객체 식별자 준비
           typeView = view.findViewById(R.id.typeView);
           numberView = view.findViewById(R.id.numberView);
           nameView = view.findViewById(R.id.nameView);
           validUntilView = view.findViewById(R.id.validUntilView);
           majorView = view.findViewById(R.id.majorView);
           photoView = view.findViewById(R.id.imgPhoto);
           qrCodeView = view.findViewById(R.id.imgQR);
           progressView = view.findViewById(R.id.progressView);
           //버튼객체에 클릭 리스너 등록
           view.findViewById(R.id.goHome).setOnClickListener(this);
           view.findViewById(R.id.refresh).setOnClickListener(this);
           //대기 화면을 보여주고 서버로 이용증 정보 조회 요청
           progressView.setVisibility(View.VISIBLE);
           // Sent on every view creation; the answer comes back through onResult or onError
           // because onCreate has already registered this listener.
           LibraryApi.getInstance().getUserInfo();
           return view;
       }
       
       @Override
       public final void onDestroy() {
           // Only brightness is put back here. The mode is restored by the setScreenBrightness
           // call in onPause.
           super.onDestroy();
           try {
               Settings.System.putInt(requireContext().getContentResolver(),
                                      Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
               // The window value uses the same division by 255 as setScreenBrightness.
               Window mywindow = getActivity().getWindow();
               WindowManager.LayoutParams lp = mywindow.getAttributes();
               lp.screenBrightness = originalBrightness / 255f;
               getActivity().getWindow().setAttributes(lp);
           }
           catch(Exception e){
               e.printStackTrace();
           }
           //서버 응답 리스너 해제
           LibraryApi.getInstance().removeListener(this);
           // Cancels any pending Glide load so it cannot set an image into photoView after
           // destruction.
           com.bumptech.glide.Glide.clear(photoView);
           //이미지 자체를 삭제
           photoView.setImageDrawable(null);
           qrCodeView.setImageDrawable(null);
           //대기 화면 감추기
           progressView.setVisibility(View.GONE);
       }
       
       @Override
       public final void onPause() {
           super.onPause();
           // The saved fields are already set by now, so this call writes them back without
           // reading the forced 255 as an original.
           setScreenBrightness(originalBrightness, originalBrightnessMode);
       }
       
       @Override
       public final void onResume()
       {
           super.onResume();
           // Reapplies full brightness each time the screen returns, which also covers coming back
           // from the permission screen with the permission granted.
           if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
               boolean settingsWrite = Settings.System.canWrite(requireContext());
               if (settingsWrite){
                   setScreenBrightness(255,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
               }
           }
           else {
               setScreenBrightness(255,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
           }
       }


       /**
        * Raw AsyncTask: params[0] is the QR text and the result is the Bitmap or null.
        */
       public final class QrBitmapTask extends AsyncTask {
           public int width, height;
           
           @Override
           public final void onPreExecute(){
               // Sizes are read on the main thread before doInBackground, which runs on a worker
               // thread and must not touch views; the bitmap is made at exactly these pixel sizes.
               width = qrCodeView.getWidth();
               height = qrCodeView.getHeight();
           }
           
           @Override
           public final void onPostExecute(Object object){
               Bitmap bitmap = (Bitmap)object;
               if (getActivity() == null || getActivity().isFinishing()) return;
               // A null result leaves the QR view empty but still hides the progress view.
               if (bitmap!=null){
                   qrCodeView.setImageBitmap(bitmap);
                   //화면을 강제로 갱신
                   qrCodeView.invalidate();
               }
               progressView.setVisibility(View.GONE);
           }
           
           //서버로 QR 코드 데이터를 요청하지 않고 이미지를 생성한다.
           @Override
           public final Object doInBackground(Object... params){
               //액티비티가 종료되었다면 생성하지 않는다
               if (getActivity() == null || getActivity().isFinishing()) return null;
               //QR 코드에 입력할 데이터
               String url = (String)params[0];
               // Stays null if encoding fails, and onPostExecute then leaves the QR view empty.
               Bitmap bitmap = null;
               //영역에 보여줄수 있도록 QR 코드를 생성
               try {
                   // The matrix is requested at the view's size, so ZXing scales the code to fill
                   // it; e.g. a 300x300 view gives a 300x300 matrix, one cell per pixel.
                   com.google.zxing.common.BitMatrix matrix = new QRCodeWriter().encode(url, com.google.zxing.BarcodeFormat.QR_CODE, width, height);
                   // QR 코드 크기의 비트맵 생성
                   bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                   // Each pixel is set from its cell, true as black and false as white; 300x300
                   // means 90,000 setPixel calls.
                   for (int x = 0; x < width; x++) {
                       for (int y = 0; y < height; y++) {
                           bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                       }
                   }
               }
               catch(WriterException e){
                   e.printStackTrace();
               }
               catch(Exception ex){
                   ex.printStackTrace();
               }
               //생성된 QR 코드 비트맵을 반환
               return bitmap;
           }
       }

};
