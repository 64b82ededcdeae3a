/*
 * Sends RESULT_OK and finishes the seat screen when a mode-1 dialog ends, so the screen that
 * started it can react to the result.
 */
package app.room.ui;

import android.app.Activity;

import dialog.DialogCallback;

/**
 * 좌석 배정 화면 메시지 다이얼로그 콜백: mode 1 은 배정 성공이므로 결과를 돌려주고 종료하며, mode 0 은 닫기만 한다.
 */
public class DialogClickListener implements DialogCallback {
    public final Activity activity;
    public final int mode;

    public DialogClickListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onDialogResult(int which, Object data) {
        // which is ignored. In mode 1, OK, cancel and back all finish the activity; any other mode
        // leaves it open.
        if (mode == 1) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
