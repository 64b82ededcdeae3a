/*
 * Glide target for a help image that resizes the given ImageView to the display width, keeping the
 * bitmap's proportions. It then shows the bitmap and closes the activity's progress dialog.
 */
package app.ui.helper;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.animation.GlideAnimation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevex.gwnu.ui.setting.HelpDetailActivity;

public final class ScaledImageTarget extends SimpleTarget<Bitmap> {
    public final HelpDetailActivity activity;
    public final ImageView imageView;

    public ScaledImageTarget(HelpDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    // Scales the image to the screen width, keeping its aspect ratio.
    @Override
    public final void onResourceReady(Bitmap resource, GlideAnimation transition) {
        Bitmap bitmap = resource;
        int widthPixels = this.activity.getResources().getDisplayMetrics().widthPixels;
        double screenWidth = widthPixels;
        double bitmapWidth = bitmap.getWidth();
        Double.isNaN(screenWidth);
        Double.isNaN(bitmapWidth);
        ImageView view = this.imageView;
        // The width is written into the view's existing layout params, so the view must already
        // have them.
        view.getLayoutParams().width = widthPixels;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        double bitmapHeight = bitmap.getHeight();
        Double.isNaN(bitmapHeight);
        // The height grows by the same factor as the width: a 1080-pixel display and a 540x300
        // bitmap give 1080 / 540 * 300 = 600. The sum is done in double so the ratio keeps its
        // fraction until the int cast drops it.
        layoutParams.height = (int)(screenWidth / bitmapWidth * bitmapHeight);
        view.setImageBitmap(bitmap);
        this.activity.dismissProgress();
    }

    // A failed image counts as done, so the loading dialog still closes.
    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        this.activity.dismissProgress();
    }
}
