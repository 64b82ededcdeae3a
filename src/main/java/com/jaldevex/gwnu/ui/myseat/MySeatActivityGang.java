/*
 * Shows the user's current seat, study room and carrel reservations in a swipeable pager with dot
 * indicators, above three tabs of usage history. onResume registers this activity with the shared
 * LibraryApi, requests seat status and reloads the visible history tab; onPause and onDestroy
 * unregister it. onResult and onError branch on the API name. A status reply becomes one page per
 * reservation, which populateSeatList puts in place of the old pages before rebuilding the dots;
 * return, extension and cancel replies trigger a new status request. Actions on history rows reach
 * onPrimaryAction and onSecondaryAction, which confirm in a dialog before sending a cancel
 * request.
 */
package com.jaldevex.gwnu.ui.myseat;

import compat.WindowUtils;

import dialog.DialogCallback;

import compat.ViewUtils;

import app.seat.BlankSeatFragment;
import app.seat.SeatDetailFragment;
import app.seat.SeatStatusFragment;
import app.seat.SeatUsageFragment;
import app.ui.widget.ActivityPaddingListener;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model.AccountListResult;
import app.model.ResultData;
import app.model.RoomListResult;
import app.parser.ResponseParser;

import com.google.android.material.tabs.TabLayout;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import gwnu.idcard.TitledFragmentPagerAdapter;

import java.util.ArrayList;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;

import com.jaldevex.gwnu.data.AppPreferences;

/**
 * 내 좌석 화면
 *
 * 상단: 예약 현황 ViewPager (dot 인디케이터)
 * 하단: 이용 내역 TabLayout
 */
public class MySeatActivityGang extends BaseGangActivity
                                implements ApiCallback, HistoryAdapter.ActionListener {

    public static final int DEFAULT_SEAT_TYPE = 0;

    // ── 예약 현황 ViewPager ────────────────────────────────────────────────
    public ViewPager  viewPager;
    public LinearLayout indicatorLayout;
    public TitledFragmentPagerAdapter seatListAdapter;
    /**
     * Holds one ImageView per pager page in page order, so a list index equals a page position. It
     * is empty whenever the pager has fewer than two pages.
     */
    public final ArrayList<ImageView> indicatorViews = new ArrayList<>();

    // ── 이용 내역 TabLayout ───────────────────────────────────────────────
    public TabLayout tabLayout;
    public TitledFragmentPagerAdapter tabAdapter;

    /**
     * Read once in onCreate and sent as campus_gb with every status request; getCampusGb reads the
     * same preference again on each call.
     */
    public String campusCode;

    // ════════════════════════════════════════════════════════════════════
    //  셋업
    // ════════════════════════════════════════════════════════════════════

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myseat);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.main), new ActivityPaddingListener(5));

        campusCode = AppPreferences.getInstance(getApplicationContext()).getCampus();

        // ── 예약 현황 ViewPager 설정 ─────────────────────────────────────
        indicatorLayout = findViewById(R.id.indicatorLayout);
        viewPager       = findViewById(R.id.seatPager);

        seatListAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());
        // The adapter starts with no fragments. Pages are filled in only by populateSeatList,
        // after a status reply or a status error.
        viewPager.setAdapter(seatListAdapter);

        // 초기 상태: 항목 없음 → dot 없음
        buildIndicators(seatListAdapter.fragments.size());

        // Only onPageSelected reacts to page changes. It marks the dot at the new position as
        // selected; the other two callbacks ignore their events.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int position) {}

            @Override
            public final void onPageSelected(int position) {
                // 선택된 dot 업데이트
                if (indicatorViews == null) return;
                // Example: with three dots and position 1, the loop selects dot 1 and clears dots
                // 0 and 2. When indicatorViews is empty (zero or one page), the loop does nothing.
                int idx = 0;
                for (ImageView dot : indicatorViews) {
                    dot.setSelected(idx == position);
                    idx++;
                }
            }

            @Override
            public final void onPageScrolled(int position, float offset, int offsetPixels) {}
        });

        // ── 이용 내역 TabLayout 설정 ──────────────────────────────────────
        tabLayout = findViewById(R.id.tabLayout);
        ViewPager tabViewPager    = findViewById(R.id.tabViewPager);

        tabAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());
        // The first history tab is created with a null listener, while the second and third pass
        // this activity as their HistoryAdapter.ActionListener.
        tabAdapter.addFragment(
            HistoryFragment.newInstance("R", null, getCampusGb()),
            getString(R.string.myseat_tab_return)
        );
        tabAdapter.addFragment(
            HistoryFragment.newInstance("G", this, getCampusGb()),
            getString(R.string.myseat_tab_group)
        );
        tabAdapter.addFragment(
            HistoryFragment.newInstance("C", this, getCampusGb()),
            getString(R.string.myseat_tab_carrel)
        );
        tabViewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the tab count, three here, so the pager keeps every history
        // fragment alive instead of destroying tabs that move out of range.
        tabViewPager.setOffscreenPageLimit(tabAdapter.fragments.size());
        // Runs after setAdapter, because TabLayout builds its tabs from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(tabViewPager);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the listener here pairs with addListener in onResume, so the activity is
        // registered only while it is resumed.
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registration comes before requestSeatStatus, so the activity is already a listener when
        // the reply is dispatched. The visible history tab is also reloaded on every resume.
        LibraryApi.getInstance().addListener(this);
        requestSeatStatus();
        refreshSelectedTab();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBarGang != null)
            actionBarGang.setBackTitle(R.string.myseat);
    }

    // ════════════════════════════════════════════════════════════════════
    //  예약 현황 ViewPager 헬퍼
    // ════════════════════════════════════════════════════════════════════

    /** dot 인디케이터를 동적으로 재구성한다. */
    public final void buildIndicators(int fragmentCount) {
        // Both the list and the layout are cleared first, so repeated calls replace the dots
        // instead of adding to them.
        indicatorViews.clear();
        indicatorLayout.removeAllViews();

        // No dots are shown for zero or one page. The list stays empty, which makes onPageSelected
        // a no-op.
        if (fragmentCount <= 1) return;   // 1개 이하면 dot 숨김

        for (int i = 0; i < fragmentCount; i++) {
            // Inflated with no parent, so the item layout's root layout parameters are not
            // applied. The view is then added to indicatorLayout with default parameters.
            View dot = LayoutInflater.from(this)
                .inflate(R.layout.item_indicator_dot, null);
            ImageView iv = dot.findViewById(R.id.indicatorDot);
            // Only the first dot starts selected, which matches the jump to page 0 at the end of
            // populateSeatList.
            iv.setSelected(i == 0);
            indicatorLayout.addView(dot);
            indicatorViews.add(iv);
        }
    }

    /**
     * 좌석 현황 Fragment 목록으로 ViewPager 아이템을 채운다.
     * 목록이 비어 있으면 빈 상태 Fragment 를 넣는다.
     */
    public final void populateSeatList(ArrayList<Fragment> fragments) {
        // ViewPager 초기화 후 재설정
        if (seatListAdapter == null) return;

        // 기존 아이템 제거
        ArrayList<Fragment>  frags  = seatListAdapter.fragments;
        ArrayList<String> titles = seatListAdapter.titles;
        // The adapter's own fragment and title lists are cleared directly. The
        // notifyDataSetChanged call right after tells the pager its old pages are gone before new
        // ones are added.
        if (frags  != null) frags.clear();
        if (titles != null) titles.clear();

        seatListAdapter.notifyDataSetChanged();

        // A null or empty list, from no reservations or a status error, yields exactly one
        // BlankSeatFragment. The pager therefore always holds at least one page, and no dots are
        // shown.
        if (fragments == null || fragments.isEmpty()) {
            // 예약 없음 → 빈 상태 Fragment 추가
            BlankSeatFragment f = new BlankSeatFragment();
            f.setArguments(null);
            seatListAdapter.addFragment(f, "");
        } else {
            for (Fragment frag : fragments) {
                seatListAdapter.addFragment(frag, "");
            }
        }

        seatListAdapter.notifyDataSetChanged();
        // Dots are rebuilt from the final page count, and the pager goes back to page 0. Example:
        // two reservation fragments give two pages and two dots, with the first dot selected.
        buildIndicators(seatListAdapter.fragments.size());
        viewPager.setCurrentItem(0);
    }

    // ════════════════════════════════════════════════════════════════════
    //  API 요청
    // ════════════════════════════════════════════════════════════════════

    public final void requestSeatStatus() {
        // This progress indicator stays up until onResult or onError handles the status API name.
        showProgress();
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("campus_gb", campusCode);
        // The request carries the campus code read in onCreate and the session's real_id. The last
        // argument of enqueue is the same API name that onResult and onError compare against.
        params.addParam("real_id", api.session.getRealId());
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_mySeat_status_list_gang.php"), params,
                "/xml_mySeat_status_list_gang.php");
    }

    public final void refreshSelectedTab() {
        // Only the visible history tab is reloaded, and only when it is a HistoryFragment already
        // added to the fragment manager.
        int position = tabLayout.getSelectedTabPosition();
        Fragment seatFragment = (Fragment) tabAdapter.fragments.get(position);
        if (seatFragment != null && seatFragment instanceof HistoryFragment && seatFragment.isAdded())
            ((HistoryFragment) seatFragment).reload();
    }

    // ════════════════════════════════════════════════════════════════════
    //  API 응답 처리
    // ════════════════════════════════════════════════════════════════════

    @Override
    public final void onResult(String apiName, String response) {
        // Replies that arrive while the activity is finishing are dropped.
        if (isFinishing()) return;

        // ── 좌석 현황 조회 ───────────────────────────────────────────────
        if ("/xml_mySeat_status_list_gang.php".equals(apiName)) {
            RoomListResult result = ResponseParser.parse(
                apiName, response, RoomListResult.class);
            // Result code "0" counts as success here. Any other code shows the generic failure
            // message and leaves the current pages as they are.
            if ("0".equals(result.resultCode)) {
                ArrayList<Fragment> fragments = new ArrayList<>();

                ArrayList<RoomListResult.RoomRequest>
                    libraryList = result.libraries;
                ArrayList<RoomListResult.RoomStatusRequest>
                    studyRoomList = result.studyRooms;
                ArrayList<RoomListResult.RoomStatusRequest>
                    carrelRoomList = result.carrels;

                Log.i("KW", "libraryList : "+libraryList);
                Log.i("KW", "isEmpty() : "+libraryList.isEmpty());
                // Pages are built in a fixed order: library entries as SeatUsageFragment, then
                // study rooms as SeatDetailFragment, then carrels as SeatStatusFragment. Each page
                // takes the entry's toBundle() as its arguments, and entries flagged dataEmpty are
                // skipped. Example: one library entry, one study room with dataEmpty set and one
                // carrel give two pages.
                if(!libraryList.isEmpty()) {
                    Log.i("KW", "libraryList size : "+libraryList.size());
                    for (RoomListResult.RoomRequest item : libraryList) {
                        if (item.dataEmpty) continue;
                        Bundle args = item.toBundle();
                        Fragment f = new SeatUsageFragment();
                        f.setArguments(args);
                        fragments.add(f);
                    }
                }
                if(!studyRoomList.isEmpty()) {
                    Log.i("tag", "studyRoomList");
                    for (RoomListResult.RoomStatusRequest item : studyRoomList) {
                        if (item.dataEmpty) continue;
                        Bundle args = item.toBundle();
                        Fragment f = new SeatDetailFragment();
                        f.setArguments(args);
                        fragments.add(f);
                    }
                }
                if (!carrelRoomList.isEmpty()) {
                    Log.i("tag", "carrelRoomList");
                    for (RoomListResult.RoomStatusRequest item : carrelRoomList) {
                        if (item.dataEmpty) continue;
                        Bundle args = item.toBundle();
                        Fragment f = new SeatStatusFragment();
                        f.setArguments(args);
                        fragments.add(f);
                    }
                }

                // If every entry was skipped, the fragments list is empty and still ends as the
                // single blank page.
                populateSeatList(fragments);
            } else {
                showMessageRes(R.string.mypage_alert_server_fail);
            }
            // Progress is dismissed here after either branch, before returning.
            dismissProgress();
            return;
        }

        // ── 좌석 반납 ────────────────────────────────────────────────────
        if ("/xml_mySeat_return.php".equals(apiName)
                || "/xml_carrel_return.php".equals(apiName)
                || "/xml_Study_Room_Return.php".equals(apiName)) {
            ResultData result = ResponseParser.parse(
                apiName, response, ResultData.class);
            // On success the progress indicator is left up: requestSeatStatus shows it again, and
            // the status reply closes it. The visible history tab is reloaded and the server's
            // message is shown.
            if ("0".equals(result.resultCode)) {
                // 좌석 현황 목록 갱신
                requestSeatStatus();
                refreshSelectedTab();
                showMessage(result.resultMessage);
            } else {
                // Any code other than "0" shows the server text through textOrDefault and closes
                // the progress indicator.
                showMessage(textOrDefault(result.resultMessage));
                dismissProgress();
            }
            return;
        }

        // ── 좌석 연장 ─────────────────────────────────────────────────────
        if ("/xml_mySeat_cont.php".equals(apiName)) {
            ResultData result = ResponseParser.parse(
                apiName, response, ResultData.class);
            // "0" requests status again but does not reload the history tab. "1" shows the
            // server's message, and any other code shows the generic failure string.
            if ("0".equals(result.resultCode)) {
                // 현황 목록 갱신
                requestSeatStatus();
                showMessage(result.resultMessage);
            } else if ("1".equals(result.resultCode)) {
                showMessage(textOrDefault(result.resultMessage));
                dismissProgress();
            } else {
                showMessageRes(R.string.mypage_alert_server_fail);
                dismissProgress();
            }
            return;
        }

        // ── 스터디룸 / 캐럴 취소 ──────────────────────────────────────────
        if ("/xml_Study_Room_Cancel.php".equals(apiName)
                || "/xml_carrel_cancel.php".equals(apiName)) {
            ResultData result = ResponseParser.parse(
                apiName, response, ResultData.class);
            // The same three-way handling as for extension, except that success also reloads the
            // visible history tab.
            if ("0".equals(result.resultCode)) {
                requestSeatStatus();
                refreshSelectedTab();
                showMessage(result.resultMessage);
            } else if ("1".equals(result.resultCode)) {
                showMessage(textOrDefault(result.resultMessage));
                dismissProgress();
            } else {
                showMessageRes(R.string.mypage_alert_server_fail);
                dismissProgress();
            }
            return;
        }
    }

    @Override
    public final void onError(String apiName) {
        if (isFinishing()) return;
        // A failed action request shows the generic failure message and closes the progress
        // indicator; the pages stay unchanged.
        if ("/xml_mySeat_return.php".equals(apiName)
                || "/xml_mySeat_cont.php".equals(apiName)
                || "/xml_Study_Room_Cancel.php".equals(apiName)
                || "/xml_carrel_cancel.php".equals(apiName)
                || "/xml_carrel_return.php".equals(apiName)
                || "/xml_Study_Room_Return.php".equals(apiName)) {
            showMessageRes(R.string.mypage_alert_server_fail);
            dismissProgress();
            return;
        }
        if ("/xml_mySeat_status_list_gang.php".equals(apiName)) {
            showMessageRes(R.string.mypage_alert_server_fail);
            dismissProgress();
            // A failed status request reduces the pager to the single blank page.
            populateSeatList(null);
        }
    }

    // ════════════════════════════════════════════════════════════════════
    //  HistoryAdapter.ActionListener 콜백
    // ════════════════════════════════════════════════════════════════════

    /**
     * 반납/취소 확인 후 요청을 보낸다.
     */
    @Override
    public final void onPrimaryAction(AccountListResult.AccountRequest item) {
        showMessageWithCallback(
            // tag가 "Y"이면 취소 안내, 그 외에는 반납 안내
            "Y".equals(item.roomMainCheck)
                ? R.string.myseat_alert_mycancel
                : R.string.myseat_alert_myreturn,
            new DialogCallback() {
                @Override
                public final void onDialogResult(int button, Object info) {
                    // A request is sent only when the dialog reports button value 3; any other
                    // value does nothing.
                    if (button == 3) {
                        // The item's reserveNo value is what goes out as the reservation number of
                        // the request.
                        String reserveNo = item.reserveNo;
                        showProgress();
                        // Both the cancel prompt and the return prompt end in this same
                        // cancelStudyRoom call, which uses the campus preference read at the
                        // moment of the tap.
                        LibraryApi.getInstance().cancelStudyRoom(reserveNo, getCampusGb());
                    }
                }
            }
        );
    }

    /**
     * 취소 확인 후 요청을 보낸다.
     */
    @Override
    public final void onSecondaryAction(AccountListResult.AccountRequest item) {
        showMessageWithCallback(R.string.myseat_alert_mycancel,
            new DialogCallback() {
                @Override
                public final void onDialogResult(int button, Object info) {
                    if (button == 3) {
                        String reserveNo = item.reserveNo;
                        showProgress();
                        // The carrel action always uses the cancel prompt and sends cancelCarrel
                        // with the item's reserveNo and the current campus preference.
                        LibraryApi.getInstance().cancelCarrel(reserveNo, getCampusGb());
                    }
                }
            }
        );
    }

    // ── 유틸 ──────────────────────────────────────────────────────────────

    public final String getCampusGb() {
        // The value is read on every call rather than kept in a field. It is the same getCampus()
        // used for campusCode.
        return AppPreferences.getInstance(getApplicationContext()).getCampus();
    }
}
