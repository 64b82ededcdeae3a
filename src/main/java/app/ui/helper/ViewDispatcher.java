/*
 * Groups unrelated helpers in one class. Static methods turn view visibility into numbered states
 * (1 removed, 2 visible, 3 gone, 4 invisible), test those states, apply them and name them. Other
 * static methods build strings and maps, and handle exceptions by mode. Instance methods give
 * version strings through extract, read stored transport contexts from SQLite through apply, build
 * a transport factory through create, and pad a view for the system bars. The static methods share
 * no state; each instance holds only its kind.
 */
package app.ui.helper;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import androidx.core.graphics.Insets;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.jaldevex.gwnu.ui.setting.HelpActivity;
import com.jaldevex.gwnu.ui.setting.HelpDetailActivity;
import com.jaldevex.gwnu.ui.setting.NoticeActivity;
import com.jaldevex.gwnu.ui.setting.PreferNormalRoomActivity;
import com.jaldevex.gwnu.ui.setting.PreferSeatActivity;
import com.jaldevex.gwnu.ui.setting.PreferSeatTicketingActivity;
import com.jaldevex.gwnu.ui.setting.SettingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentContainer;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.cct.CCTDestination;

/**
 * One class carries several small behaviours. The same kind field picks the case in every
 * interface method, so a kind chosen for the insets listener takes the installer branch if extract
 * is called.
 */
public final class ViewDispatcher implements OnApplyWindowInsetsListener, LibraryVersionComponent.VersionExtractor<Context>, ComponentFactory<Object> {
    public static final int VALUE = 3;

    // Selects which of the bundled behaviours this instance provides.
    public final int kind;

    /**
     * The kind is fixed when the instance is built, so an instance keeps one case for its whole
     * life.
     */
    public ViewDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * State 1 detaches the view from its parent ViewGroup, and does nothing if there is no parent.
     * State 2 makes it VISIBLE, 3 GONE and 4 INVISIBLE; any other value returns with nothing
     * changed. Each branch logs first, but only when FragmentManager verbose logging is on.
     */
    public static final void applyState(View view, int state) {
        // Moving to a zero base lets the nested checks test 0 to 3; for example, state 3 gives
        // ordinal 2, which is the GONE branch.
        int ordinal = state - 1;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        return;
                    }
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                    }
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                view.setVisibility(View.GONE);
                return;
            }
            if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
            }
            view.setVisibility(View.VISIBLE);
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + viewGroup);
            }
            viewGroup.removeView(view);
        }
    }

    /**
     * Mode 2 logs the exception at error level when the PriorityExecutor tag is loggable; mode 3
     * rethrows it wrapped in a RuntimeException. Any other mode ignores it.
     */
    public static void handleUncaught(int mode, Exception exception) {
        if (mode == 2) {
            if (Log.isLoggable("PriorityExecutor", Log.ERROR)) {
                Log.e("PriorityExecutor", "Request threw uncaught throwable", exception);
            }
        } else if (mode == 3) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Maps View visibility constants to the state codes applyState takes: VISIBLE gives 2, GONE 3
     * and INVISIBLE 4. Any other int throws IllegalArgumentException, and state 1 is never
     * returned here.
     */
    public static int stateFromVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            return 2;
        }
        if (visibility != View.INVISIBLE) {
            if (visibility == View.GONE) {
                return 3;
            }
            throw new IllegalArgumentException("Unknown visibility " + visibility);
        }
        return 4;
    }

    /**
     * A view that is VISIBLE but fully transparent counts as invisible (4); otherwise its
     * visibility alone decides the state.
     */
    public static int stateFromView(View view) {
        return (view.getAlpha() == 0.0f && view.getVisibility() == View.VISIBLE) ? 4 : stateFromVisibility(view.getVisibility());
    }

    /**
     * True for removed (1) and invisible (4), false for visible (2) and gone (3). Any other value
     * reaches throw null, which throws a NullPointerException.
     */
    public static boolean isRemovedOrInvisible(int state) {
        if (state == 1) {
            return true;
        }
        if (state != 2 && state != 3) {
            if (state == 4) {
                return true;
            }
            throw null;
        }
        return false;
    }

    /**
     * True for removed (1) and gone (3), false for visible (2) and invisible (4). Any other value
     * throws a NullPointerException through throw null.
     */
    public static boolean isRemovedOrGone(int state) {
        if (state == 1) {
            return true;
        }
        if (state != 2) {
            if (state == 3) {
                return true;
            }
            if (state == 4) {
                return false;
            }
            throw null;
        }
        return false;
    }

    /**
     * For example, ("size ", 3, "x", 4) gives "size 3x4".
     */
    public static String concatIntPair(String prefix, int first, String middle, int second) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).toString();
    }

    /**
     * StringBuilder appends a null item as the text "null".
     */
    public static String describe(String prefix, Object item, String suffix) {
        return new StringBuilder(prefix).append(item).append(suffix).toString();
    }

    /**
     * Appends to the caller's builder, so the builder keeps both strings after the call.
     */
    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * The map has raw types, so nothing checks that the entry matches the class used as its key.
     */
    public static HashMap mapOf(Class type, Object entry) {
        HashMap hashMap = new HashMap();
        hashMap.put(type, entry);
        return hashMap;
    }

    /**
     * Copies first, so later changes to the given map do not show in the returned read-only map.
     */
    public static Map unmodifiableCopy(HashMap hashMap) {
        return Collections.unmodifiableMap(new HashMap(hashMap));
    }

    /**
     * 1 gives NONE, 2 ADDING and 3 REMOVING; any other code returns the four-letter string "null",
     * not a null reference.
     */
    public static String opTypeToString(int type) {
        return type != 1 ? type != 2 ? type != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }

    /**
     * Names the same state codes that applyState and the stateFrom methods use; an unknown code
     * gives the text "null".
     */
    public static String visibilityToString(int state) {
        return state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "INVISIBLE" : "GONE" : "VISIBLE" : "REMOVED";
    }

    /**
     * Kind 20 returns the target SDK, 21 the min SDK, 22 a device-type label, and every other kind
     * the installer package. Each case returns an empty string instead of null when its value is
     * missing.
     */
    @Override
    public String extract(Context context) {
        switch (this.kind) {
            case 20:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            case 21:
                ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                // ApplicationInfo has minSdkVersion only from API 24 (N), so older devices report
                // an empty string.
                return applicationInfo2 != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(applicationInfo2.minSdkVersion) : "";
            case 22:
                int sdkInt = Build.VERSION.SDK_INT;
                // Checks run in order and the first match wins: television, then watch from API
                // 20, automotive from API 23, embedded from API 26. A device with none of these
                // features gives an empty string.
                return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : sdkInt >= Build.VERSION_CODES.KITKAT_WATCH && context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : sdkInt >= Build.VERSION_CODES.M && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : sdkInt >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
            default:
                // The installer name can be null when none is recorded. Spaces and slashes become
                // underscores, so "a b/c" turns into "a_b_c".
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? installerPackageName.replace(' ', '_').replace('/', '_') : "";
        }
    }

    /**
     * Takes an SQLiteDatabase and returns one TransportContext per context row that has at least
     * one event. The join on events repeats a context once per event, and distinct folds those
     * repeats back into one row.
     */
    public Object apply(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        ArrayList results;
        try {
            results = new ArrayList();
            while (cursor.moveToNext()) {
                String backendName = cursor.getString(1);
                // A null backend name ends the whole read with an exception; the finally block
                // still closes the cursor.
                if (backendName == null) {
                    throw new NullPointerException("Null backendName");
                }
                // The stored int is mapped back to a Priority.
                Priority priority = PriorityMapping.valueOf(cursor.getInt(2));
                String extras = cursor.getString(3);
                // Extras are stored as Base64 text and decoded back to bytes; a null column stays
                // null.
                byte[] extrasBytes = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                results.add(TransportContext.builder().setBackendName(backendName).setExtras(extrasBytes).setPriority(priority).build());
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    @Override
    public Object create(ComponentContainer container) {
        // initialize must run first so that getInstance has a runtime to return. The factory it
        // gives sends data to the legacy CCT destination.
        TransportRuntime.initialize(container.get(Context.class));
        return TransportRuntime.getInstance().newFactory(CCTDestination.LEGACY_INSTANCE);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Each screen applies the system bar insets as padding.
        switch (this.kind) {
            // Every kind, the default included, does the same thing: it replaces the view's
            // padding with the system bar insets. The insets are returned unconsumed, so child
            // views still receive them.
            case 0: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 1: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 2: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 3: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 4: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 5: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 6: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            default: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
        }
    }
}
