/*
 * Draws the id card home screen widgets and redraws them on a custom broadcast. onReceive turns
 * that broadcast into a list of widget ids and passes it to onUpdate. onUpdate gives every widget
 * the same layout, with a tap that starts IdCardActivity.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.widget.IdCardActivity;

/**
 * The home screen widget: a tap opens the id card. BeaconScanService sends
 * "mmm.slpck.jjnu.action.ID_CARD_WIDGET" with the widget ids under
 * "android.appwidget.action.APPWIDGET_RESTORED" after a beacon check, and the widgets are redrawn.
 */
public class IdCardWidget extends AppWidgetProvider {
    public static final String ACTION_ID_CARD_WIDGET = "mmm.slpck.jjnu.action.ID_CARD_WIDGET";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call keeps the standard widget broadcasts, such as update and delete, routed
        // to AppWidgetProvider's handlers before the custom action is checked.
        super.onReceive(context, intent);
        if (ACTION_ID_CARD_WIDGET.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The ids travel as an int array under this key. When the sender gives none, every
            // widget of this provider is redrawn.
            int[] ids = intent.getIntArrayExtra("android.appwidget.action.APPWIDGET_RESTORED");
            if (ids == null) {
                ids = manager.getAppWidgetIds(new ComponentName(context, IdCardWidget.class));
            }
            onUpdate(context, manager, ids);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        Intent open = new Intent(context, IdCardActivity.class);
        // NEW_TASK lets a pending intent start the activity from outside any task. CLEAR_TOP
        // brings an IdCardActivity already in the task forward by closing those above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23 (M). Newer Android releases require a mutability
        // flag on pending intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // One pending intent, with request code 0, serves all widgets. FLAG_UPDATE_CURRENT updates
        // a matching existing one instead of making another.
        PendingIntent pending = PendingIntent.getActivity(context, 0, open, flags);
        for (int id : appWidgetIds) {
            // A new RemoteViews is built for each widget, since updateAppWidget takes the views
            // for one id.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_id_card);
            views.setOnClickPendingIntent(R.id.widget_root, pending);
            manager.updateAppWidget(id, views);
        }
    }
}
