package app.mypage;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.text.DecimalFormat;

public final class ChartValueFormatter implements IValueFormatter, IAxisValueFormatter {
    public DecimalFormat formatter;

    public ChartValueFormatter() {
        formatter = new DecimalFormat("###,###,###,##0");
    }

    public ChartValueFormatter(int digits) {
        setDecimalDigits(digits);
    }

    @Override
    public String getFormattedValue(float value) {
        return formatter.format(value);
    }

    /**
     * For 2 digits the pattern gains ".00", so 1234.5 prints as 1,234.50. Zero or negative digits
     * add nothing and keep whole numbers.
     */
    public void setDecimalDigits(int digits) {// 소수 몇째자리에서 자를건지 조절 메서드
        StringBuilder tempBuilder = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                tempBuilder.append(".");
            }
            tempBuilder.append("0");
        }
        String temp = tempBuilder.toString();
        formatter = new DecimalFormat("###,###,###,##0" + temp);
    }

}
