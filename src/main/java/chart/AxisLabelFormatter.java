/*
 * One class does two unrelated jobs. As a DialogCallback it switches on kind and acts on the owner
 * screen, and as an IAxisValueFormatter it turns a bar position into a month label. The month-only
 * constructor chains to kind 0 with a null owner, so a formatter object does nothing as a
 * callback, and a callback object keeps nextMonth at 0. openStore serves kinds 5 and 8, trying the
 * store app first and then the store's web page.
 */
package chart;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import app.mypage.LoanHistoryFragment;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import dialog.DialogCallback;

/**
 * A dialog callback whose kind picks the action:
 * 5 (Ebook): OK opens the store page of the audiobook app, which is not installed.
 * 8 (IntroActivity, new version): OK opens the store page of this app; the splash closes.
 * 13 (LoanHistoryFragment): a chosen year row shows and loads that year's loans.
 * 15 (PreferSeatTicketingActivity): dismiss only.
 * 16 (SettingActivity, location rationale): OK asks for the location permission.
 * Made with a month alone, it labels the study-time chart's months.
 */
public final class AxisLabelFormatter implements DialogCallback, IAxisValueFormatter {
    public final int kind;
    /**
     * owner is cast according to kind: an Activity for kinds 5, 8 and 16, and a
     * LoanHistoryFragment for kind 13. An owner of the wrong type throws ClassCastException.
     */
    public final Object owner;
    /** The month after the chart's last month: bar 1 is that month a year earlier, bar 12 the last month. */
    public int nextMonth;

    /**
     * Kind 0 and a null owner reach the default branch of onDialogResult, so this object never
     * acts on a dialog.
     */
    public AxisLabelFormatter(int nextMonth) {
        this(0, null);
        this.nextMonth = nextMonth;
    }

    @Override
    public String getFormattedValue(float value) {
        // Worked example with nextMonth 5: bar 1 gives (1+5-2)%12+1 = 5, so "5월", and bar 12 gives
        // (12+3)%12+1 = 4, so "4월", the chart's last month.
        return ((int) value + nextMonth - 2) % 12 + 1 + "월";
    }

    public AxisLabelFormatter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onDialogResult(int which, Object data) {
        switch (kind) {
            case 5:
                // which 3 is OK. Cancel or back (4) leaves without opening anything.
                if (which == 3) {
                    openStore((Activity) owner, "com.app.audiobook.startup");
                }
                break;
            case 8: {
                Activity activity = (Activity) owner;
                if (which == 3) {
                    openStore(activity, activity.getPackageName());
                }
                // This runs whatever the button, so cancel and back also close the screen after
                // the dialog.
                activity.finish();
                break;
            }
            case 13:
                if (which == 2) {
                    LoanHistoryFragment fragment = (LoanHistoryFragment) owner;
                    // data is the chosen row's Integer index, used as the number of years back
                    // from currentYear. Row 0 is the current year and row 2 is two years earlier.
                    fragment.yearOffset = (Integer) data;
                    // The label is updated before the reload starts, so it already names the year
                    // being loaded.
                    fragment.yearText.setText((fragment.currentYear - fragment.yearOffset) + "년");
                    fragment.showProgress();
                    fragment.resetHistory();
                }
                break;
            case 16:
                if (which == 3) {
                    // The request code is 500. The user's answer arrives in the owner activity's
                    // onRequestPermissionsResult under that code.
                    ActivityCompat.requestPermissions((Activity) owner,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                }
                break;
            // Kind 15 and any kind not listed end here, with nothing beyond the dialog's own
            // dismissal.
            default:
                break;
        }
    }

    public static void openStore(Activity activity, String packageName) {
        try {
            // The market scheme is handled only by an installed store app. When no activity can
            // take it, the catch opens the same package id on the store's web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
