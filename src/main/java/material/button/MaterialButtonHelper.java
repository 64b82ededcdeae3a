package material.button;

import A.c_2;

import H.s_2;
import H.x_2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import c2.g_2;
import c2.j_2;
import c2.n_2;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import r1.b_2;

public final class MaterialButtonHelper {
    public static final boolean isLollipop;
    public static final boolean isApi21Only;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        isLollipop = sdkVersion >= 21;
        isApi21Only = sdkVersion >= 21 && sdkVersion <= 22;
    }

    public final MaterialButton button;

    public j_2 shapeAppearance;
    public int insetTop;
    public int insetBottom;
    public int strokeWidth;
    public int cornerRadius;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public boolean checkable;
    public boolean useThemeColor = false;

    public PorterDuff.Mode backgroundTintMode;

    public Drawable rippleMask;
    public int insetLeft;
    public int insetRight;

    public LayerDrawable layerDrawable;
    public boolean skipUpdate = false;
    public boolean pressed = false;
    public int elevation;

    public MaterialButtonHelper(MaterialButton btn, j_2 shapeAppearanceModel) {
        button = btn;
        shapeAppearance = shapeAppearanceModel;
    }

    public final n_2 getMaskLayer() {
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        }

        if (layerDrawable.getNumberOfLayers() > 2) {
            return (n_2) layerDrawable.getDrawable(2);
        }

        return (n_2) layerDrawable.getDrawable(1);
    }

    public final g_2 getShapeLayer(boolean isOutlineLayer) {
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }

        if (isLollipop) {
            LayerDrawable layeredLayer = (LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable();
            return (g_2) layeredLayer.getDrawable(!isOutlineLayer ? 1 : 0);
        } else {
            return (g_2) layerDrawable.getDrawable(!isOutlineLayer ? 1 : 0);
        }
    }

    public final void updateShapeAppearance(j_2 shapeAppearanceModel) {
        shapeAppearance = shapeAppearanceModel;
        if (isApi21Only && !skipUpdate) {
            // Rebuild the background while keeping the current padding.
            WeakHashMap<View, x_2> weakHashMap = s_2.a;
            int horizontalPadding = button.getPaddingStart();
            int topPadding = button.getPaddingTop();
            int endPadding = button.getPaddingEnd();
            int bottomPadding = button.getPaddingBottom();

            updateBackground();

            button.setPaddingRelative(horizontalPadding, topPadding, endPadding, bottomPadding);
            return;
        }

        if (getShapeLayer(false) != null) {
            // Send shape appearance to the background layer.
            getShapeLayer(false).setShapeAppearanceModel(shapeAppearanceModel);
        }

        if (getShapeLayer(true) != null) {
            // Send shape appearance to the stroke layer.
            getShapeLayer(true).setShapeAppearanceModel(shapeAppearanceModel);
        }

        if (getMaskLayer() != null) {
            // Send shape appearance to the ripple mask layer.
            getMaskLayer().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final void setInsets(int insetTop, int insetBottom) {
        WeakHashMap<View, x_2> weakHashMap = s_2.a;
        int horizontalPadding = button.getPaddingStart();
        int topPadding = button.getPaddingTop();
        int endPadding = button.getPaddingEnd();
        int bottomPadding = button.getPaddingBottom();

        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;

        if (!skipUpdate) {
            updateBackground();
        }

        button.setPaddingRelative(horizontalPadding, topPadding + insetTop - oldInsetTop, endPadding, bottomPadding + insetBottom - oldInsetBottom);
    }

    public final void updateBackground() {
        g_2 backgroundLayer = new g_2(shapeAppearance);
        backgroundLayer.i(button.getContext());
        c_2.g(backgroundLayer, backgroundTint);

        if (backgroundTintMode != null) {
            c_2.h(backgroundLayer, backgroundTintMode);
        }

        float cornerRadius = this.cornerRadius;
        ColorStateList rippleColor = this.rippleColor;
        backgroundLayer.j.j = cornerRadius;
        backgroundLayer.invalidateSelf();
        g_2.b_2 materialShapeDrawableState = backgroundLayer.j;

        if (materialShapeDrawableState.d != rippleColor) {
            materialShapeDrawableState.d = rippleColor;
            backgroundLayer.onStateChange(backgroundLayer.getState());
        }

        g_2 strokeLayer = new g_2(shapeAppearance);
        strokeLayer.setTint(0);

        float cornerRadius1 = cornerRadius;
        int strokeCompatColor = useThemeColor ? b_2.e(button, 2130903269) : 0;
        strokeLayer.j.j = cornerRadius1;
        strokeLayer.invalidateSelf();
        ColorStateList strokeColorStateList = ColorStateList.valueOf(strokeCompatColor);
        g_2.b_2 materialShapeDrawableState1 = strokeLayer.j;

        if (materialShapeDrawableState1.d != strokeColorStateList) {
            materialShapeDrawableState1.d = strokeColorStateList;
            strokeLayer.onStateChange(strokeLayer.getState());
        }

        Drawable buttonBackground;

        if (isLollipop) {
            rippleMask = new g_2(shapeAppearance);
            c_2.f(rippleMask, -1);
            ColorStateList rippleColorStateList = a2.b_2.b(strokeColor);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{strokeLayer, backgroundLayer});

            InsetDrawable insetBackground = new InsetDrawable(layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
            RippleDrawable rippleLayer = new RippleDrawable(rippleColorStateList, insetBackground, rippleMask);
            buttonBackground = rippleLayer;
            this.layerDrawable = rippleLayer;
        } else {
            g_2 rippleShape = new g_2(shapeAppearance);
            a2.a_2.a_3 rippleState = new a2.a_2.a_3(rippleShape);
            rippleMask = new a2.a_2(rippleState);
            c_2.g(rippleMask, a2.b_2.b(strokeColor));
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{strokeLayer, backgroundLayer, rippleMask});
            this.layerDrawable = layerDrawable;
            buttonBackground = new InsetDrawable(layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
        }

        button.setInternalBackground(buttonBackground);
        g_2 backgroundLayer1 = getShapeLayer(false);

        if (backgroundLayer1 != null) {
            backgroundLayer1.j(elevation);
        }
    }

    public final void updateColors() {
        g_2 backgroundLayer = getShapeLayer(false);
        g_2 strokeLayer = getShapeLayer(true);
        if (backgroundLayer != null) {
            float cornerRadius = this.cornerRadius;
            ColorStateList rippleColor = this.rippleColor;
            backgroundLayer.j.j = cornerRadius;
            backgroundLayer.invalidateSelf();
            g_2.b_2 materialShapeDrawableState = backgroundLayer.j;

            if (materialShapeDrawableState.d != rippleColor) {
                materialShapeDrawableState.d = rippleColor;
                backgroundLayer.onStateChange(backgroundLayer.getState());
            }

            if (strokeLayer != null) {
                float cornerRadius2 = this.cornerRadius;
                int strokeCompatColor = useThemeColor ? b_2.e(button, 2130903269) : 0;
                strokeLayer.j.j = cornerRadius2;
                strokeLayer.invalidateSelf();
                ColorStateList strokeColorStateList = ColorStateList.valueOf(strokeCompatColor);
                g_2.b_2 materialShapeDrawableState1 = strokeLayer.j;

                if (materialShapeDrawableState1.d != strokeColorStateList) {
                    materialShapeDrawableState1.d = strokeColorStateList;
                    strokeLayer.onStateChange(strokeLayer.getState());
                }
            }
        }
    }
}
