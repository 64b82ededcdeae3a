/*
 * Abstract CursorAdapter base that starts with no cursor and keeps a LayoutInflater and the flags
 * it was built with.
 */
package app.suggest;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class CursorSuggestionBase extends CursorAdapter {

    public final int flags;
    public final int savedFlags;
    public final LayoutInflater inflater;

    @Deprecated
    public CursorSuggestionBase(Context context, int flags){
        // The two-argument CursorAdapter constructor, which the library marks deprecated, starts
        // the adapter with a null cursor.
        super(context, null);

        // Both fields take the same constructor value and are final, so they stay equal.
        this.savedFlags=flags;
        this.flags =flags;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

}
