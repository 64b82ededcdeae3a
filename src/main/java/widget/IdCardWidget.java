package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jaldevex.gwnu.R;

/**
 * The ID-card home-screen widget. BeaconScanService broadcasts the action below with the widget
 * ids (under the key it puts them) once the smart ID card opened, and the widget is redrawn.
 */
public class IdCardWidget extends AppWidgetProvider {
    public static final String ACTION_ID_CARD_WIDGET = "mmm.slpck.jjnu.action.ID_CARD_WIDGET";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION_ID_CARD_WIDGET.equals(intent.getAction())) {
            int[] ids = intent.getIntArrayExtra("android.appwidget.action.APPWIDGET_RESTORED");
            if (ids != null) {
                onUpdate(context, AppWidgetManager.getInstance(context), ids);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, new RemoteViews(context.getPackageName(), R.layout.widget_id_card));
        }
    }
}
