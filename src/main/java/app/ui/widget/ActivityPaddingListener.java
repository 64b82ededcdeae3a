/*
 * Sets window insets on a view as its padding. The listener is built with an int index. Still,
 * every branch of onApplyWindowInsets, including the code after the switch, reads the insets for
 * type mask 7, sets them as all four paddings and returns the insets unchanged. A static helper
 * also turns token codes 1 to 10 into names such as BEGIN_ARRAY; it does not use the listener's
 * state.
 */
package app.ui.widget;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

import androidx.core.graphics.Insets;

public final class ActivityPaddingListener implements OnApplyWindowInsetsListener {
  /**
   * Selects a case in onApplyWindowInsets. Cases 0 to 28 are listed except 10, and 10 or any other
   * value runs the code after the switch.
   */
  public final int index;

  public ActivityPaddingListener(int i) {
    index = i;
  }

  /**
   * Maps a token code to its name through a fixed table, for example tokenName(5) gives NAME and
   * tokenName(10) gives END_DOCUMENT.
   */
  public static String tokenName(int token) {
    switch (token) {
      case 1:
        return "BEGIN_ARRAY";
      case 2:
        return "END_ARRAY";
      case 3:
        return "BEGIN_OBJECT";
      case 4:
        return "END_OBJECT";
      case 5:
        return "NAME";
      case 6:
        return "STRING";
      case 7:
        return "NUMBER";
      case 8:
        return "BOOLEAN";
      case 9:
        return "NULL";
      case 10:
        return "END_DOCUMENT";
    }
    // Codes outside 1 to 10 return the four-letter string "null", not a null reference, so callers
    // can concatenate the result without a check.
    return "null";
  }

  /**
   * Setting padding replaces whatever padding the layout gave the view, so padding from XML is
   * lost once insets arrive. Returning the same insets object leaves them unconsumed for the rest
   * of dispatch.
   */
  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, final WindowInsetsCompat insets) {
    // The index does not change the outcome: each case does the same three steps on the same mask.
    switch (index) {
      case 21:
        // The mask is passed unchanged; getInsets combines the insets of every type in the mask,
        // taking the largest value on each side.
        final Insets padding= insets.getInsets(7);
        // Values are in pixels and applied as they are: insets of left 0, top 63, right 0, bottom
        // 126 become exactly those paddings, with no offset added.
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // Insets are returned as received so the caller can pass them on.
        return insets;
      case 20:
        final Insets padding1= insets.getInsets(7);
        view.setPadding(padding1.left, padding1.top, padding1.right, padding1.bottom);
        return insets;
      case 19:
        final Insets padding2= insets.getInsets(7);
        view.setPadding(padding2.left, padding2.top, padding2.right, padding2.bottom);
        return insets;
      case 23:
        final Insets padding6= insets.getInsets(7);
        view.setPadding(padding6.left, padding6.top, padding6.right, padding6.bottom);
        return insets;
      case 26:
        final Insets padding7= insets.getInsets(7);
        view.setPadding(padding7.left, padding7.top, padding7.right, padding7.bottom);
        return insets;
      case 16:
        final Insets padding8= insets.getInsets(7);
        view.setPadding(padding8.left, padding8.top, padding8.right, padding8.bottom);
        return insets;
      case 15:
        final Insets padding9= insets.getInsets(7);
        view.setPadding(padding9.left, padding9.top, padding9.right, padding9.bottom);
        return insets;
      case 5:
        final Insets padding10= insets.getInsets(7);
        view.setPadding(padding10.left, padding10.top, padding10.right, padding10.bottom);
        return insets;
      case 7:
        final Insets padding11= insets.getInsets(7);
        view.setPadding(padding11.left, padding11.top, padding11.right, padding11.bottom);
        return insets;
      case 18:
        final Insets padding12= insets.getInsets(7);
        view.setPadding(padding12.left, padding12.top, padding12.right, padding12.bottom);
        return insets;
      case 17:
        final Insets padding13= insets.getInsets(7);
        view.setPadding(padding13.left, padding13.top, padding13.right, padding13.bottom);
        return insets;
      case 25:
        final Insets padding14= insets.getInsets(7);
        view.setPadding(padding14.left, padding14.top, padding14.right, padding14.bottom);
        return insets;
      case 8:
        final Insets padding15= insets.getInsets(7);
        view.setPadding(padding15.left, padding15.top, padding15.right, padding15.bottom);
        return insets;
      case 11:
        final Insets padding16= insets.getInsets(7);
        view.setPadding(padding16.left, padding16.top, padding16.right, padding16.bottom);
        return insets;
      case 4:
        final Insets padding17= insets.getInsets(7);
        view.setPadding(padding17.left, padding17.top, padding17.right, padding17.bottom);
        return insets;
      case 13:
        final Insets padding19= insets.getInsets(7);
        view.setPadding(padding19.left, padding19.top, padding19.right, padding19.bottom);
        return insets;
      case 28:
        final Insets padding20= insets.getInsets(7);
        view.setPadding(padding20.left, padding20.top, padding20.right, padding20.bottom);
        return insets;
      case 27:
        final Insets padding21= insets.getInsets(7);
        view.setPadding(padding21.left, padding21.top, padding21.right, padding21.bottom);
        return insets;
      case 1:
        final Insets padding22= insets.getInsets(7);
        view.setPadding(padding22.left, padding22.top, padding22.right, padding22.bottom);
        return insets;
      case 6:
        final Insets padding23= insets.getInsets(7);
        view.setPadding(padding23.left, padding23.top, padding23.right, padding23.bottom);
        return insets;
      case 9:
        final Insets padding24= insets.getInsets(7);
        view.setPadding(padding24.left, padding24.top, padding24.right, padding24.bottom);
        return insets;
      case 24:
        final Insets padding25= insets.getInsets(7);
        view.setPadding(padding25.left, padding25.top, padding25.right, padding25.bottom);
        return insets;
      case 22:
        final Insets padding26= insets.getInsets(7);
        view.setPadding(padding26.left, padding26.top, padding26.right, padding26.bottom);
        return insets;
      case 12:
        final Insets padding27= insets.getInsets(7);
        view.setPadding(padding27.left, padding27.top, padding27.right, padding27.bottom);
        return insets;
      case 14:
        final Insets padding28= insets.getInsets(7);
        view.setPadding(padding28.left, padding28.top, padding28.right, padding28.bottom);
        return insets;
      case 2:
        final Insets padding29= insets.getInsets(7);
        view.setPadding(padding29.left, padding29.top, padding29.right, padding29.bottom);
        return insets;
      case 3:
        final Insets padding30= insets.getInsets(7);
        view.setPadding(padding30.left, padding30.top, padding30.right, padding30.bottom);
        return insets;
      // Index 0 gets the same handling as every other listed index.
      case 0:
        final Insets padding31= insets.getInsets(7);
        view.setPadding(padding31.left, padding31.top, padding31.right, padding31.bottom);
        return insets;
    }
    // Reached for index 10 and for any index outside 0 to 28; it repeats the same steps, so no
    // index leaves the view without padding.
    final Insets padding2= insets.getInsets(7);
    view.setPadding(padding2.left, padding2.top, padding2.right, padding2.bottom);
    return insets;
  }
}
