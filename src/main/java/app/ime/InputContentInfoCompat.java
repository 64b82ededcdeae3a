/*
 * Gives content committed through an input method one interface across Android versions. From API
 * 25, calls pass to a platform InputContentInfo; below it, a plain holder returns the URIs and
 * description it was built with. The three-argument constructor picks the implementation by SDK
 * level. Callers then reach everything through impl, where getOpaqueInfo exposes the platform
 * object or null.
 */
package app.ime;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    /**
     * Set once at construction; the one-argument constructor makes no version check, so it should
     * only get an Api25 instance on API 25 or later.
     */
    public final InputContentInfoImpl impl;

    public interface InputContentInfoImpl {
        ClipDescription getDescription();

        Object getOpaqueInfo();

        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();
    }

    public static final class InputContentInfoApi25 implements InputContentInfoImpl {
        public final InputContentInfo info;

        @Override
        public final Object getOpaqueInfo() {
            return this.info;
        }

        /**
         * Casts the given object, so anything other than a platform InputContentInfo throws
         * ClassCastException.
         */
        public InputContentInfoApi25(Object obj) {
            this.info = (InputContentInfo) obj;
        }

        public InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public final Uri getContentUri() {
            return this.info.getContentUri();
        }

        @Override
        public final ClipDescription getDescription() {
            return this.info.getDescription();
        }

        @Override
        public final void requestPermission() {
            this.info.requestPermission();
        }

        @Override
        public final Uri getLinkUri() {
            return this.info.getLinkUri();
        }
    }

    /**
     * Holds the three values as given, with no platform object behind them.
     */
    public static final class InputContentInfoLegacy implements InputContentInfoImpl {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        @Override
        public final Object getOpaqueInfo() {
            return null;
        }

        public InputContentInfoLegacy(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public final Uri getContentUri() {
            return this.contentUri;
        }

        @Override
        public final ClipDescription getDescription() {
            return this.description;
        }

        /**
         * Does nothing, since there is no platform object to grant URI access through.
         */
        @Override
        public final void requestPermission() {
        }

        @Override
        public final Uri getLinkUri() {
            return this.linkUri;
        }
    }

    public InputContentInfoCompat(InputContentInfoApi25 inputContentInfoApi25) {
        this.impl = inputContentInfoApi25;
    }

    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        // N_MR1 is API 25, the first level that has the platform InputContentInfo class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.impl = new InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            this.impl = new InputContentInfoLegacy(contentUri, description, linkUri);
        }
    }
}
