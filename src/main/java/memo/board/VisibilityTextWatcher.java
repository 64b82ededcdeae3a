/*
 * Ties a view's visibility to whether an edited text holds any characters, reacting in
 * onTextChanged on every edit. beforeTextChanged and afterTextChanged do nothing, so the
 * visibility follows the text as it stands during the change.
 */
package memo.board;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class VisibilityTextWatcher implements TextWatcher {
    /**
     * Picks a switch branch in onTextChanged; every branch, including default for values outside 0
     * to 3, applies the same visibility rule.
     */
    public final int mode;
    /**
     * May be null, in which case text changes have no visible effect.
     */
    public final View targetView;

    public VisibilityTextWatcher(View view, int mode) {
        this.mode = mode;
        this.targetView = view;
    }

    private void afterChangeFirst(Editable editable) {
    }

    private void afterChangeSecond(Editable editable) {
    }

    private void afterChangeThird(Editable editable) {
    }

    private void afterChangeFourth(Editable editable) {
    }

    private void afterChangeOther(Editable editable) {
    }

    private void textChangeFirst(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void textChangeSecond(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void textChangeThird(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void textChangeFourth(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void textChangeOther(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Shows the target view only while the text is not empty.
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0: {
                View view = this.targetView;
                if (view != null) {
                    // GONE rather than INVISIBLE, so the view takes no layout space while the text
                    // is empty; for example, deleting the last character hides it and typing one
                    // character shows it again.
                    view.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                }
                return;
            }
            case 1: {
                View view = this.targetView;
                if (view != null) {
                    view.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                }
                return;
            }
            case 2: {
                View view = this.targetView;
                if (view != null) {
                    view.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                }
                return;
            }
            case 3: {
                View view = this.targetView;
                if (view != null) {
                    view.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                }
                return;
            }
            default: {
                View view = this.targetView;
                if (view != null) {
                    view.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                }
                return;
            }
        }
    }
}
