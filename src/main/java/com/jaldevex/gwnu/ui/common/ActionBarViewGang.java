/*
 * Provides an action bar variant that inflates common_actionbar_gang_layout in its constructor and
 * shows or hides its logo, back, ID card and main logo views according to ActionBarGangMode.
 * Debounced clicks are mapped to codes 0 to 3. setActionEvent then acts directly on the registered
 * listener, which it treats as a BaseGangActivity, by finishing it, showing the ID card fragment
 * or restarting MainActivityGang.
 */
package com.jaldevex.gwnu.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.main.MainActivityGang;

import com.jaldevex.gwnu.util.ContextColors;

public class ActionBarViewGang extends RelativeLayout implements View.OnClickListener {
    /**
     * These view fields are final and bound once in the constructor, so the layout must contain
     * every id looked up there.
     */
    public final View backView;
    public final TextView backTitleView;
    public final TextView closeView;
    public final View logoView;
    public final View idCardView;
    public final View mainLogoView;
    public final TextView titleView;
    public final View panelView;
    public ActionBarGangListener actionListener;
    public long lastClickTime = 0;
    public ActionBarGangMode mode = ActionBarGangMode.LOGO_ID;

    /**
     * Inflation and listener setup happen here. The LOGO_ID default is not applied, so visibility
     * stays as the layout defines it until setMode runs.
     */
    public ActionBarViewGang(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflaters = LayoutInflater.from(getContext());
        View v = inflaters.inflate(R.layout.common_actionbar_gang_layout, this, true);
        panelView = v.findViewById(R.id.acLayout);
        titleView = v.findViewById(R.id.titleView);

        logoView = v.findViewById(R.id.wiseLogoView);

        backView = v.findViewById(R.id.backView);
        backTitleView = v.findViewById(R.id.backTitleView);
        closeView = v.findViewById(R.id.closeTitleView);
        idCardView = v.findViewById(R.id.idCardView);
        mainLogoView = v.findViewById(R.id.mainLogoView);

        backView.setOnClickListener(this);
        backTitleView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        idCardView.setOnClickListener(this);
        mainLogoView.setOnClickListener(this);
    }

    /**
     * Declares no methods. setActionEvent casts the listener to BaseGangActivity, so any other
     * listener type throws ClassCastException on the first handled click.
     */
    public interface ActionBarGangListener {
    }

    // ActionBar Mode 타입
    public enum ActionBarGangMode {
        LOGO_ID,
        BACK_TITLE_ID,
        BACK_TITLE,
        CANCEL_TITLE_COMPLETE,
        CLOSE_TITLE_ID,
        MAIN_LOGO,
        ID_CARD
    }

    /**
     * Each case sets only the views it names. MAIN_LOGO produces the same visibility as LOGO_ID,
     * and only CANCEL_TITLE_COMPLETE makes backTitleView visible, while other modes leave it as it
     * was.
     */
    private void setModeIcon(ActionBarGangMode mode) {
        switch (mode) {
            case BACK_TITLE:
                logoView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
                idCardView.setVisibility(View.GONE);
                mainLogoView.setVisibility(View.GONE);
                break;
            case LOGO_ID:
                logoView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.GONE);
                idCardView.setVisibility(View.GONE);
                mainLogoView.setVisibility(View.GONE);
                break;
            case MAIN_LOGO:
                logoView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.GONE);
                idCardView.setVisibility(View.GONE);
                mainLogoView.setVisibility(View.GONE);
                break;
            case ID_CARD:
                logoView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
                idCardView.setVisibility(View.VISIBLE);
                mainLogoView.setVisibility(View.VISIBLE);
                break;
            case BACK_TITLE_ID:
                logoView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
                idCardView.setVisibility(View.GONE);
                mainLogoView.setVisibility(View.VISIBLE);
                break;
            case CANCEL_TITLE_COMPLETE:
                logoView.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                backTitleView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                titleView.setGravity(Gravity.CENTER);
                idCardView.setVisibility(View.GONE);
                mainLogoView.setVisibility(View.GONE);
                break;
            case CLOSE_TITLE_ID:
                logoView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
                titleView.setGravity(Gravity.CENTER);
                idCardView.setVisibility(View.GONE);
                mainLogoView.setVisibility(View.GONE);
                break;
        }

        // The mode is stored after the views change, so getMode reports the last mode applied.
        this.mode = mode;
    }

    @SuppressWarnings("unused")
    private void setPanelBackgroundColor(int resId) {
        int color = ContextColors.getColor(getContext(), resId);
        panelView.setBackgroundColor(color);
    }

    public void setActionBarListener(ActionBarGangListener listener) {
        this.actionListener = listener;
    }

    /**
     * Does nothing when no listener is registered.
     */
    private void setActionEvent(int id) {
        if (actionListener != null) {
            BaseGangActivity activity = (BaseGangActivity) actionListener;

            // 0 finishes the activity and 1 shows the ID card fragment. 2 does nothing. 3 restarts
            // MainActivityGang as the root of a fresh task.
            switch (id) {
                case 0:
                    activity.finish();
                    break;
                case 1:
                    activity.showIdCardFragment();
                    break;
                case 2:
                    break;
                case 3:
                    // NEW_TASK with CLEAR_TASK removes the activities of the current task and
                    // starts MainActivityGang as its only activity; finish then ends this activity
                    // too.
                    activity.launchActivityWithFlags(MainActivityGang.class, null,
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.finish();
                    break;
            }
        }


    }

    public ActionBarGangMode getMode() {
        return mode;
    }

    public void setMode(ActionBarGangMode mode) {
        setModeIcon(mode);
    }

    /**
     * Ids of 0 or below leave the current title unchanged.
     */
    public void setTitle(int resId) {
        if (resId > 0) {
            String title = getResources().getString(resId);
            titleView.setText(title);
        }
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Both setBackTitle overloads switch to BACK_TITLE_ID, which shows the back and main logo
     * views and hides the ID card view, before setting the title.
     */
    public final void setBackTitle(int strId) {
        setModeIcon(ActionBarGangMode.BACK_TITLE_ID);
        setTitle(strId);
    }

    public final void setBackTitle(String text) {
        setModeIcon(ActionBarGangMode.BACK_TITLE_ID);
        setTitle(text);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public final void onClick(View view) {
        // Clicks within 500 ms of the last accepted click are ignored. For example, after a click
        // accepted at 2000 ms, a tap at 2300 ms is dropped and one at 2500 ms is accepted, since
        // 500 is not below 500.
        if (lastClickTime > 0 && SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.backView:
            case R.id.backTitleView:
                setActionEvent(0);
                break;
            // The close button sends event 1, which shows the ID card fragment rather than finishing.
            case R.id.closeTitleView:
                setActionEvent(1);
                break;
            // The ID card button sends 2, which setActionEvent passes over without any action.
            case R.id.idCardView:
                setActionEvent(2);
                break;
            // 로고 눌렀을 때 메인 Activity 로 이동
            case R.id.mainLogoView:
                setActionEvent(3);
                break;
            default:
                break;
        }
    }
}
