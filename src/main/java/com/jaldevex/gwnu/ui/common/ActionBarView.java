/*
 * Provides a reusable action bar that inflates common_actionbar_layout into itself and switches
 * which header views are visible according to ActionBarMode. Clicks on the back, cancel,
 * back-title and close views are debounced and reduced to two event codes, 0 for back and 1 for
 * cancel or close, which go to the registered ActionBarListener.
 */
package com.jaldevex.gwnu.ui.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.search.MyLocationActivity;

import com.jaldevex.gwnu.util.ContextColors;

public class ActionBarView extends RelativeLayout implements View.OnClickListener {
    public View backView;
    public View cancelView;
    public TextView backTitleView;
    public TextView closeTitleView;
    public View logoView;
    public TextView titleView;
    public View panelView;
    public ActionBarListener actionListener;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; 0 means no click has been
     * accepted yet.
     */
    public long lastClickTime = 0;
    /**
     * Defaults to LOGO_ID without applying it, so the views keep their layout visibility until
     * setMode or another mode setter runs.
     */
    public ActionBarMode mode = ActionBarMode.LOGO_ID;

    public ActionBarView(MyLocationActivity activity) {
        super(activity);
        initViews();
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface ActionBarListener {
        void onActionEvent(int actionEvent);
    }

    // ActionBar Mode 타입
    public enum ActionBarMode {
        LOGO_ID,
        BACK_TITLE_ID,
        CANCEL_TITLE_COMPLETE,
        CLOSE_TITLE_ID
    }

    /**
     * Runs from both constructors; the view references and click listeners set here must exist
     * before any mode or title setter is called.
     */
    public final void initViews() {
        LayoutInflater inflaters = LayoutInflater.from(getContext());
        View v = inflaters.inflate(R.layout.common_actionbar_layout, this, true);
        panelView = v.findViewById(R.id.acLayout);
        titleView = v.findViewById(R.id.titleView);

        logoView = v.findViewById(R.id.wiseLogoView);

        backView = v.findViewById(R.id.backView);
        cancelView = v.findViewById(R.id.cancelView);
        backTitleView = v.findViewById(R.id.backTitleView);
        closeTitleView = v.findViewById(R.id.closeTitleView);

        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        backTitleView.setOnClickListener(this);
        closeTitleView.setOnClickListener(this);
    }

    /**
     * Each case changes only the views it names and leaves the others as they were. For example,
     * after CANCEL_TITLE_COMPLETE, switching to LOGO_ID keeps backTitleView and closeTitleView
     * visible, and nothing here resets the centred title gravity.
     */
    private void setModeIcon(ActionBarMode mode) {
        switch (mode) {
            case LOGO_ID:
                logoView.setVisibility(VISIBLE);
                backView.setVisibility(GONE);
                break;
            case BACK_TITLE_ID:
                logoView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                break;
            case CANCEL_TITLE_COMPLETE:
                logoView.setVisibility(GONE);
                backView.setVisibility(GONE);
                cancelView.setVisibility(GONE);
                backTitleView.setVisibility(VISIBLE);
                closeTitleView.setVisibility(VISIBLE);
                titleView.setGravity(Gravity.CENTER);
                break;
            case CLOSE_TITLE_ID:
                logoView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                cancelView.setVisibility(INVISIBLE);
                closeTitleView.setVisibility(GONE);
                titleView.setGravity(Gravity.CENTER);
                break;
        }

        this.mode = mode;
    }

    @SuppressWarnings("unused")
    private void setPanelBackgroundColor(int resId) {
        panelView.setBackgroundColor(ContextColors.getColor(getContext(), resId));
    }

    public void setActionBarListener(ActionBarListener listener) {
        this.actionListener = listener;
    }

    /**
     * Events are dropped when no listener is registered.
     */
    private void setActionEvent(int id) {
        if (actionListener != null) {
            actionListener.onActionEvent(id);
        }
    }

    public ActionBarMode getMode() {
        return mode;
    }

    public void setMode(ActionBarMode mode) {
        setModeIcon(mode);
    }

    public final void setModeAndTitle(ActionBarMode mode, int titleResId) {
        setModeIcon(mode);
        setTitle(titleResId);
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
     * Switches to BACK_TITLE_ID before setting the text.
     */
    public final void setBackTitle(String text) {
        setModeIcon(ActionBarMode.BACK_TITLE_ID);
        setTitle(text);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public final void onClick(View view) {
        // Clicks within 500 ms of the last accepted one are ignored and do not move lastClickTime.
        // For example, a click accepted at 1000 ms makes a tap at 1400 ms ignored and one at 1600
        // ms accepted.
        if (lastClickTime > 0 && SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Back and back-title send 0, cancel and close-title send 1, and other ids send nothing.
        switch (view.getId()) {
            case R.id.backView:
            case R.id.backTitleView:
                setActionEvent(0);
                break;
            case R.id.cancelView:
            case R.id.closeTitleView: {
                setActionEvent(1);
                break;
            }
        }
    }
}
