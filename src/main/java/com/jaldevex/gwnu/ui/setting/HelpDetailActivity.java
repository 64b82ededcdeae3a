/*
 * Shows the images for one help topic. onCreate reads helpGB from the extras and, only when it is
 * positive, posts it to /help.php; onResult then adds one ImageView per returned image to
 * imageContainer and loads each through Glide into a ScaledImageTarget. pendingImages counts
 * outstanding work, so the overridden dismissProgress hides the spinner only on its last expected
 * call. An empty or failed reply shows a message dialog whose button closes the activity, and
 * onDestroy clears every Glide load before unregistering.
 */
package com.jaldevex.gwnu.ui.setting;

import compat.WindowUtils;

import dialog.DialogCallback;
import dialog.DialogHelper;

import compat.ViewUtils;

import app.ui.helper.ScaledImageTarget;
import app.ui.helper.ViewDispatcher;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import app.parser.ResponseParser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.BitmapTypeRequest;


import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import java.util.ArrayList;

import app.model.PhotoListResult;
import request.ParamsFactory;

/**
 * 도움말 상세 페이지
 *
 * */
public class HelpDetailActivity
        extends BaseActivity
        implements ApiCallback
{

    /**
	 * @see          ApiCallback#onResult(String, String)
     * @param api    콜백을 유발한 API URL 의 마지막 문자열. 즉, method 값
     */
    @Override
    public final void onResult(
            String api
            , String result
    ) {

        // 액티비티가 종료중이면 무시
        if (isFinishing()) return;

        if ("/help.php".equals(api)) {
            PhotoListResult resultInfo = ResponseParser.parse(api,
                                                              result,
                                                              PhotoListResult.class);
            
            // Success with no images is treated like a failure, and the dialog then closes the
            // screen.
            if ("0".equals(resultInfo.resultCode)) {
            	
            	ArrayList<PhotoListResult.PhotoRequest> lists = resultInfo.items;
            	if (!lists.isEmpty())
        		{
            		// 이미지 결과 표시를 위해 화면, 상태 정보 생성 및 연결
                    if (imageContainer != null)
                    {
                    	// pendingImages is set to the image count and progress is not dismissed
                    	// here, so the spinner stays until dismissProgress has been called that
                    	// many times.
                    	imageViews = new ArrayList<>();
                    	pendingImages = lists.size();

                    	// Old views are removed so a repeated reply does not stack a second set of
                    	// images.
                    	imageContainer.removeAllViews();
                    	for (PhotoListResult.PhotoRequest e : lists)
                    	{
                    		ImageView imageView = new ImageView(this);
                    		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    		imageView.setAdjustViewBounds(true);
                    		imageContainer.addView(imageView);

                    		imageViews.add(imageView);

                    		// 이미지 요청
                    		String url = e.imgUrl;
                    		DrawableTypeRequest<String> options = Glide
                    				.with(this)
                    				.load(url);
                    		// asBitmap makes Glide deliver a decoded Bitmap to the
                    		// ScaledImageTarget instead of a drawable.
                    		BitmapTypeRequest<String> request = options.asBitmap();
                    		request.into(new ScaledImageTarget(this, imageView));
                    	}
                    }
        		} else {
        			dismissProgress();
        			showErrorDialog();
        		}
            } else {
            	dismissProgress();
            	showErrorDialog();
            }
        }
    }

    /**
     * Any dialog result finishes the activity, so closing the error also leaves the topic.
     */
    public final void showErrorDialog() {
    	DialogCallback callback = new DialogCallback() {
            @Override
            public final void onDialogResult(int which, Object tag) {
                finish();
            }
        };

        Dialog dialog = DialogHelper.createMessageDialog(this,
        										  getString(R.string.val_msg_error_failed_message),
        										  callback);
        dialog.show();
    }

    /**
     * @see          ApiCallback#onError(String)
     * @param api    콜백을 유발한 API URL 의 마지막 문자열. 즉, method 값
     */
    @Override
    public final void onError(String api)
    {
        // 액티비티가 종료중이면 무시
        if (isFinishing()) return;

        if ("/help.php".equals(api)) {
        	dismissProgress();
        	showErrorDialog();
        }
    }

    /**
     * {@inheritDoc} <br>
     */
    @Override
    public final void dismissProgress() {
        // Each call counts one item down, and progress hides once the count reaches 0 or below.
        // With 3 images the first two calls keep it up and the third hides it; before onResult
        // sets the count it is 0, so an error path drops it to -1 and hides at once.
        pendingImages--;
        if (pendingImages <= 0) {
            super.dismissProgress();
        }
    }

    public LinearLayout imageContainer;
    public int helpIndex;
    public int pendingImages;
    public ArrayList<ImageView> imageViews;

	@Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.activity_root),
                new ViewDispatcher(1));

        imageContainer = findViewById(R.id.help_detail_image_list);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {

            	// A missing helpGB defaults to 0, which the check below rejects.
            	helpIndex = args.getInt("helpGB", 0);
            	args.getString("helpTitle", getString(R.string.val_action_bar_title_help));
            }
        }

        // 도움말 번호가 없으면 요청하지 않음
        if (helpIndex <= 0) {
        	// With no valid topic number nothing is requested and the listener is never added; the
        	// activity stays open with only the message.
        	showMessageRes(R.string.msg_error_invalid_help);
        	return;
        }
        // The listener is added before enqueue, so the reply has a receiver when it arrives.
        LibraryApi.getInstance().addListener(this);
        showProgress();
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = ParamsFactory.newParams(api);
        params.addParam("helpGB", String.valueOf(helpIndex));
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/help.php"), params, "/help.php");

    }

    @Override
    public final void onDestroy()
    {
    	// imageViews stays null until an image reply arrives; otherwise each view's pending Glide
    	// load is cleared before the activity goes away.
    	if (imageViews != null) {
        	for (ImageView imageView : imageViews) {
        		Glide.clear(imageView);
        	}
    	}
        LibraryApi.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        if (actionBar != null) {
        	actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID,
        			R.string.val_action_bar_title_help);
        }
    }
}
