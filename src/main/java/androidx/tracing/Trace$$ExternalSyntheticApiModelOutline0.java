/*
 * Static helpers that each run a single platform step (building a request, channel or class
 * loader, reading or writing a view's gesture-exclusion rectangles, or setting a bitmap-decoding
 * option), so callers reach each one through a plain method call. The methods share no state and
 * need no call order.
 */
package androidx.tracing;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static android.adservices.measurement.DeletionRequest.Builder m() {
        return new android.adservices.measurement.DeletionRequest.Builder();
    }

    public static android.adservices.measurement.WebSourceParams.Builder m(android.net.Uri uri) {
        return new android.adservices.measurement.WebSourceParams.Builder(uri);
    }

    public static android.adservices.topics.GetTopicsRequest.Builder m_2() {
        return new android.adservices.topics.GetTopicsRequest.Builder();
    }

    public static android.app.NotificationChannel m(java.lang.String str, java.lang.CharSequence charSequence, int i) {
        return new android.app.NotificationChannel(str, charSequence, i);
    }

    /**
     * The returned loader searches the given path before delegating to the parent loader.
     */
    public static dalvik.system.DelegateLastClassLoader m(java.lang.String str, java.lang.ClassLoader classLoader) {
        return new dalvik.system.DelegateLastClassLoader(str, classLoader);
    }

    public static java.util.List m(com.canhub.cropper.CropOverlayView cropOverlayView) {
        return cropOverlayView.getSystemGestureExclusionRects();
    }

    public static void m_3() {
    }

    public static void m(android.graphics.BitmapFactory.Options options, android.graphics.Bitmap.Config config) {
        options.outConfig = config;
    }

    /**
     * The preferred color space is a request the decoder reads, unlike the out fields the decoder
     * normally fills.
     */
    public static void m(android.graphics.BitmapFactory.Options options, android.graphics.ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * The given list replaces any exclusion rectangles the view held before.
     */
    public static void m(com.canhub.cropper.CropOverlayView cropOverlayView, java.util.List list) {
        cropOverlayView.setSystemGestureExclusionRects(list);
    }

    public static void m$1(android.graphics.BitmapFactory.Options options, android.graphics.ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }
}
