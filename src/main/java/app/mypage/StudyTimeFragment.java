/*
 * Shows the user's study time: today's time from saved preferences, the current month's total, and
 * a twelve-bar monthly chart comparing this year with last year. When the page becomes visible it
 * posts to myPageStudy.php. onResult splits the returned months into two bar series, pads them to
 * twelve bars and passes them to showChart, which rebuilds the chart data. Until then, and
 * whenever the reply has no items, loadEmptyChart draws twelve zero bars with hidden left-axis
 * labels. onCreateView configures the chart once and must run before showChart, which uses
 * studyChart.
 */
package app.mypage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.util.ColorParser;
import com.jaldevex.gwnu.util.ContextColors;
import com.jaldevex.gwnu.util.CryptoUtil;
import com.jaldevex.gwnu.data.AppPreferences;
import gwnu.idcard.BaseDialogFragment;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;
import app.model.LinkListResult;
import app.parser.ResponseParser;
import app.seat.MySeatStatusActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * 오늘의 학습 시간 Fragment.
 */
public class StudyTimeFragment extends BaseDialogFragment implements ApiCallback, View.OnClickListener {

    public BarChart studyChart;

    public TextView todayTimeText;
    public TextView totalTimeText;
    /**
     * Turns an hour:minute:second split into hours, with minutes as a hundredths fraction. For
     * example, {"2","30","00"} gives res 50 and returns 2.5. Anything other than exactly three
     * parts returns 0, an unparsable hour or minute counts as 0, and seconds are ignored.
     */
    public static float parseStudyTime(String[] timeString) {
        if (timeString == null || timeString.length != 3) {
            return 0f;
        }

        int hour = 0;
        int minute;

        try {
            hour = Integer.parseInt(timeString[0]);
        } catch (NumberFormatException ignore) { // NOSONAR
        }
        try {
            minute = Integer.parseInt(timeString[1]);
        } catch (NumberFormatException ignore) { // NOSONAR
            minute = 0;
        }
        // Integer division truncates: 45 minutes gives 75 and 59 minutes gives 98.
        int res = minute * 100 / 60;
        // 분을 시간의 백분율로 바꾸므로 소수부는 두 자리 (5분 -> .08)
        return Float.parseFloat(String.valueOf(hour) + "." + (res < 10 ? "0" : "") + res);
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Only this path requests data, so the chart keeps its placeholder until the page is
        // shown.
        if (visible) {
            showProgress();
            LibraryApi api = LibraryApi.getInstance();
            RequestParams params = new RequestParams();
            params.addParam("userID", api.session.getUserId());
            api.enqueue(Request.Method.POST, "http://203.0.113.20/mobile/MA" + "/myPageStudy.php", params, "/myPageStudy.php");
        }
    }

    /**
     * The x values 1 to 12 match the twelve x-axis labels, and passing 0 for both year and period
     * selects showChart's placeholder branch.
     */
    public final void loadEmptyChart() {
        ArrayList<BarEntry> thisYearList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            thisYearList.add(new BarEntry(i + 1, 0));
        }
        showChart(null, thisYearList, 0, 0);
    }

    public final void showChart(ArrayList<BarEntry> lastYear, ArrayList<BarEntry> thisYear, int currentYear, int period) {

        // Clears the previous data, layout state and highlight before the new data sets are built.
        studyChart.data = null;
        studyChart.layoutComputed = false;
        studyChart.highlighted = null;
        studyChart.invalidate();

        Objects.toString(lastYear);
        thisYear.toString();
        // Both being 0 marks placeholder data: the left-axis labels turn transparent, and the
        // calendar's current year and month are used for the legend and the label formatter.
        if (currentYear == 0 && period == 0) {
            this.studyChart.getAxisLeft().textColor = ContextColors.getColor(requireContext(), android.R.color.transparent);
            period = Calendar.getInstance().get(Calendar.MONTH) + 1;
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            this.studyChart.getAxisLeft().textColor = ContextColors.getColor(requireContext(), R.color.text_gray);
        }
        chart.AxisLabelFormatter dataFormatter = new chart.AxisLabelFormatter(period + 1);

        this.studyChart.getXAxis().valueFormatter = dataFormatter;
        String[] colorArray;
        int color;
        BarDataSet set;
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        // Last year's series is added only when it has entries, so otherwise the legend lists a
        // single year.
        if (lastYear != null && !lastYear.isEmpty()) {
            // 현재 이전 년도가 있으면 그린다.
            set = new BarDataSet(lastYear, (currentYear - 1) + requireContext().getString(R.string.year_study));
            set.drawValues = false;
            colorArray = new String[]{"#b2e8fb"};
            color = ColorParser.parse(colorArray[0]);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(color);
            set.colors = colors;
            dataSets.add(set);
        }

        // This year's series is always added. Both series hide the value text on each bar and use
        // one color each.
        set = new BarDataSet(thisYear, currentYear + requireContext().getString(R.string.year_study));
        set.drawValues = false;
        colorArray = new String[]{"#00b4f1"};
        color = ColorParser.parse(colorArray[0]);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(color);
        set.colors = colors;
        dataSets.add(set);

        BarData data = new BarData(dataSets);

        for (BarDataSet dataSet : dataSets) {
            dataSet.computeRange();
        }

        // A bar width of 0.4 in x units leaves gaps between bars placed one unit apart.
        data.barWidth = 0.4f;

        this.studyChart.setData(data);

        for (BarDataSet dataSet : this.studyChart.getData().dataSets) {
            dataSet.notifyDataSetChanged();
        }
        this.studyChart.invalidate();
    }

    @Override
    public final void onResult(String apiUrl, String result) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if ("/myPageStudy.php".equals(apiUrl)) {

            LinkListResult response = ResponseParser.parse(apiUrl, result, LinkListResult.class);
            // A resultCode of "0" means success. Any other code shows the error alert and leaves
            // the chart as it was.
            if ("0".equals(response.resultCode)) {
                if (!response.items.isEmpty()) {
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    ArrayList<BarEntry> lastYearList = new ArrayList<>();
                    ArrayList<BarEntry> thisYearList = new ArrayList<>();
                    String[] timeString;

                    // i gives each row the next x position in reply order, whichever series the
                    // row joins.
                    int i = 1;
                    int month = 0;
                    int year;
                    for (LinkListResult.LinkRequest item : response.items) {
                        year = 0;
                        timeString = new String[3];
                        // Without useTime the array stays as three nulls, which parseStudyTime
                        // turns into 0.
                        if (!TextUtils.isEmpty(item.useTime)) {
                            timeString = item.useTime.split(":");
                        }
                        try {
                            year = Integer.parseInt(item.year);
                        } catch (NumberFormatException ignore) { // NOSONAR
                        }
                        month = 0;
                        try {
                            month = Integer.parseInt(item.month);
                        } catch (NumberFormatException ignore) { // NOSONAR
                        }

                        // Rows from before the current year, including a year that failed to parse
                        // and stayed 0, go into last year's series.
                        if (currentYear > year) {
                            lastYearList.add(new BarEntry(i++, parseStudyTime(timeString)));
                        } else {
                            thisYearList.add(new BarEntry(i++, parseStudyTime(timeString)));
                        }
                        // The row for the calendar's current year and month also fills
                        // totalTimeText from its hour and minute parts.
                        if (currentYear == year && currentMonth == month) {
                            timeString = new String[3];
                            if (!TextUtils.isEmpty(item.useTime)) {
                                timeString = item.useTime.split(":");
                            }
                            totalTimeText.setText(CryptoUtil.formatTime(requireContext(), timeString[0], timeString[1]));
                        }
                    }
                    // Pads with zero bars up to twelve; for example, 7 rows add 5 bars at x 8 to
                    // 12. With twelve or more rows nothing is added.
                    int count = lastYearList.size() + thisYearList.size();
                    for (int j = 0; j < 12 - count; j++) {
                        thisYearList.add(new BarEntry(i++, 0f));
                    }
                    // month holds the last row's month, which is not necessarily the current
                    // month, and it is passed as the period.
                    showChart(lastYearList, thisYearList, currentYear, month);
                } else {
                    loadEmptyChart();
                }
            } else {
                showAlert(R.string.error_message);
            }
            dismissProgress();
        }
    }

    @Override
    public final void onError(final String apiUrl) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if ("/myPageStudy.php".equals(apiUrl)) {
            // A failed request keeps the current chart and shows the error alert.
            showAlert(R.string.error_message);
            dismissProgress();
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_to_study_button:
                launchActivity(MySeatStatusActivity.class, null, -1);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered for LibraryApi replies until onDestroy removes it.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mypage_study_time_fragment, container, false);

        // ############################## study chart
        studyChart = rootView.findViewById(R.id.study_chart);
        // No selection listener is set, and touches are handed to ChartTouchListener.
        studyChart.setOnChartValueSelectedListener(null);
        studyChart.setOnTouchListener(new ChartTouchListener());

        studyChart.setDrawBarShadow(false);
        studyChart.setDrawValueAboveBar(true);
        // no description text
        studyChart.getDescription().enabled = false;
        studyChart.setClickable(false);
        studyChart.setPinchZoom(false);
        studyChart.setDrawGridBackground(false);

        // ############## x axis
        XAxis xAxis = studyChart.getXAxis();
        xAxis.position = 2;
        xAxis.drawGridLines = false;
        // Granularity 1 with twelve labels gives one label per monthly bar at whole x values.
        xAxis.granularity = 1f;
        xAxis.granularityEnabled = true;
        xAxis.labelCount = 12;
        xAxis.forceLabels = false;
        xAxis.setTextSize(12f);
        xAxis.textColor = ContextColors.getColor(requireContext(), R.color.text_gray);

        // One ChartValueFormatter, which prints whole numbers, serves both y axes, so fractional
        // hours are labelled without decimals.
        ChartValueFormatter formatter = new ChartValueFormatter();

        YAxis left = studyChart.getAxisLeft();
        left.labelCount = 4;
        left.forceLabels = true;
        left.valueFormatter = formatter;
        left.labelPosition = 1;
        left.spaceTop = 10f;
        // Both axes start at 0 and keep 10 percent of space above the tallest bar. range is taken
        // from the axis maximum as it stands at setup.
        left.customMinimum = true;
        left.minimum = 0f;
        left.range = Math.abs(left.maximum - left.minimum);
        left.setTextSize(12f);
        left.textColor = ContextColors.getColor(requireContext(), R.color.text_gray);

        YAxis right = studyChart.getAxisRight();
        right.labelCount = 4;
        right.forceLabels = true;
        right.valueFormatter = formatter;
        right.labelPosition = 1;
        right.spaceTop = 10f;
        right.customMinimum = true;
        right.minimum = 0f;
        right.range = Math.abs(right.maximum - right.minimum);
        // The right axis keeps the same scale as the left, but with zero text size and transparent
        // text it shows no labels.
        right.setTextSize(0f);
        right.textColor = ContextColors.getColor(requireContext(), android.R.color.transparent);


        Legend legend = studyChart.getLegend();
        legend.verticalAlignment = 3;
        legend.horizontalAlignment = 1;
        legend.orientation = 1;
        legend.form = 4;
        legend.formSize = 9f;
        legend.setTextSize(12f);
        legend.entrySpace = 4;
        legend.textColor = ContextColors.getColor(requireContext(), R.color.text_gray);

        // The empty chart is drawn first, so the view has data before any reply arrives.
        loadEmptyChart();
        todayTimeText = rootView.findViewById(R.id.today_time);
        totalTimeText = rootView.findViewById(R.id.total_time);

        AppPreferences pref = AppPreferences.getInstance(getActivity().getApplicationContext());
        // Today's time comes only from this saved preference, split by CryptoUtil.splitTime and
        // formatted from its first two parts.
        String timeString = pref.preferences.getString("pref_today_study_time", "");
        String[] timeArray = CryptoUtil.splitTime(timeString);
        todayTimeText.setText(CryptoUtil.formatTime(requireContext(), timeArray[0], timeArray[1]));
        timeString = "";
        timeArray = new String[3];
        if (!TextUtils.isEmpty(timeString)) {
            timeArray = timeString.split(":");
        }
        // totalTimeText is replaced later by onResult when the current month's row arrives.
        totalTimeText.setText(CryptoUtil.formatTime(requireContext(), timeArray[0], timeArray[1]));

        rootView.findViewById(R.id.go_to_study_button).setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }
}
