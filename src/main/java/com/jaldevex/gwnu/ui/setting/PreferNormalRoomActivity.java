/*
 * First step of choosing a preferred seat: lists the reading rooms of the library named by the
 * libGB extra and, on a tap, opens PreferSeatTicketingActivity for that room with request code 5.
 * onCreate registers with LibraryApi and calls getSeatStatusList, and onResult fills the adapter
 * from the reply tagged /xml_seat_status_list_new.php. When the seat screen returns RESULT_OK,
 * this screen passes RESULT_OK to its own caller and closes, so the whole selection ends together.
 */
package com.jaldevex.gwnu.ui.setting;

import compat.WindowUtils;

import compat.ViewUtils;

import app.ui.helper.PreferRoomAdapter;
import app.ui.helper.ViewDispatcher;

import net.ApiCallback;
import net.LibraryApi;

import app.parser.ResponseParser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import java.util.ArrayList;

import app.model.HistoryListResult;

/**
 * 선호좌석 설정 중 열람실 목록 화면
 *
*/
public class PreferNormalRoomActivity
        extends BaseActivity
        implements ApiCallback, AdapterView.OnItemClickListener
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

        if ("/xml_seat_status_list_new.php".equals(api)) {
            HistoryListResult resultInfo = ResponseParser.parse(api,
                                                               result,
                                                               HistoryListResult.class);

            // On success the rows are replaced only when the new list is non-empty; an empty list
            // leaves whatever rows the adapter already held.
            if ("0".equals(resultInfo.resultCode)) {
            	
            	ArrayList<HistoryListResult.HistoryRequest> lists = resultInfo.items;
            	if (!lists.isEmpty())
        		{
            		roomAdapter.clear();
            		roomAdapter.addItems(lists);
        		}
                
            } else {
                // 실패 메시지 표시
                showMessageRes(R.string.val_msg_error_failed_message);
            }
            
            // Progress is dismissed after success and failure alike.
            dismissProgress();
        }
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

        if ("/xml_seat_status_list_new.php".equals(api)) {
            showMessageRes(R.string.val_msg_error_failed_message);
            dismissProgress();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		new StringBuilder("onActivityResult requestCode : ").append(requestCode)
                .append(" , resultCode : ").append(resultCode);
        switch (requestCode)
        {
            // 5 is the request code used in onItemClick; other codes and results other than
            // RESULT_OK leave this screen open.
            case 5:
            {
                if (resultCode == RESULT_OK)
                {
                    // Forwarding RESULT_OK tells the screen that opened this one that the next
                    // step succeeded.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_room_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.activity_root),
                new ViewDispatcher(3));

        // 결과를 담을 어댑터 작성 및 추가
        ListView listView = findViewById(R.id.list_view);
        roomAdapter = new PreferRoomAdapter(this);
        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(this);

        LibraryApi.getInstance().addListener(this);

        Intent intent = getIntent();
        Bundle args = null;
        String libGB = null;
        if (intent != null) {
            args = intent.getExtras();
            if (args != null) {
            	libGB = args.getString("libGB");
            }
        }

        // 좌석 현황 목록 요청
        if (!TextUtils.isEmpty(libGB)) {
        	showProgress();
            LibraryApi.getInstance().getSeatStatusList(libGB);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(
     *                  android.widget.AdapterView ,
     *                  android.view.View, int, long) */
    @Override
    public final void onItemClick(
            AdapterView<?> parent
            , View view
            , int position
            , long id
    ) {
        // position indexes roomAdapter.items directly, which holds because no header rows are
        // added to this list.
        HistoryListResult.HistoryRequest result =
                roomAdapter.items.get(position);

        Bundle args = new Bundle();
        args.putString("room_no", result.roomNo);
        // room_gb is always "W" from this screen; only room_no changes with the tapped row.
        args.putString("room_gb", "W");
        launchActivityForResult(PreferSeatTicketingActivity.class,
									args, 5);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID,
                                      R.string.val_action_bar_title_prefer_seat_setting);
        }
    }

    /**
     * Created in onCreate and filled only by onResult; onItemClick reads rows from its items list.
     */
    public PreferRoomAdapter roomAdapter;
}
