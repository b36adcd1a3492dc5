/*
 * Caches the screen's pixel size in static fields when initScreenSize runs, preferring
 * Display.getRealSize (looked up by reflection) over the metrics' widthPixels and heightPixels.
 * percentOfHeight, percentOfWidth and both getters throw UninitializedScreenException while their
 * fields still hold -1, so initScreenSize must run first. scaleForScreen reads the cached size
 * together with fresh metrics and scales a value by the screen diagonal relative to a 5.5-inch
 * reference.
 */
package app.wordgame;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Helper class to calculate screen size, screen diagonal, and sizing of various height/width relative to screen size.
 */
public final class ScreenSize {

    /**
     * Exception used to indicate screen width/height has not been initialized yet.
     */
    private static class UninitializedScreenException extends RuntimeException {

        private UninitializedScreenException() {
            super("Screen size was not initialized. Call SizeUtil.initScreenSize() to initialize");
        }
    }

    /**
     * -1 marks a dimension as not yet initialized, and the checks below test for a negative value.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static float screenDiagonalInches = -1;

    /**
     * Each side is converted to inches using the density of its own axis. The diagonal is rounded
     * to one decimal by multiplying by 10, rounding, then dividing by 10.0. For example, 1080x1920
     * px at 400 dpi gives 2.7 and 4.8 inches, sqrt(30.33) is about 5.507, and the result is 5.5.
     */
    private static float diagonalInches(DisplayMetrics metrics, int widthPx, int heightPx) {
        float widthInches = widthPx / metrics.xdpi;
        float heightInches = heightPx / metrics.ydpi;

        final double diagonalInches_10 = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2)) * 10;
        return (float) (Math.round(diagonalInches_10) / 10.0);
    }

    public static float scaleForScreen(WindowManager manager, int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);

        final float diagonalInches = diagonalInches(metrics, screenWidth, screenHeight);
        float reference_5_5_InchScreenSize = 5.5f;
        // On a 6.6-inch screen, size 20 becomes 20 * 6.6 / 5.5 = 24.0.
        return size * (diagonalInches / reference_5_5_InchScreenSize);
    }

    public static void initScreenSize(WindowManager manager) {

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // getRealSize is called through reflection
        try {
            Point realSize = new Point();
            // getRealSize reports the full display, including areas that widthPixels and
            // heightPixels can exclude. If the lookup or the invoke throws, the metrics values set
            // above remain.
            Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
            getRealSize.invoke(display, realSize);
            screenWidth = realSize.x;
            screenHeight = realSize.y;
        }
        catch (Exception e) {
            // does not support, no need to do anything
        }

        screenDiagonalInches = diagonalInches(metrics, screenWidth, screenHeight);
    }

    public static int percentOfHeight(float textViewSize) {
        if (screenHeight < 0)
            throw new UninitializedScreenException();
        // textViewSize is a percentage: 10 on a 1920 px tall screen gives 192, and the int cast
        // truncates any fraction.
        return (int) (textViewSize / 100 * screenHeight);
    }

    public static int percentOfWidth(float textViewSize) {
        if (screenWidth < 0)
            throw new UninitializedScreenException();
        return (int) (textViewSize / 100 * screenWidth);
    }

    public static int getScreenHeight() {
        if (screenHeight < 0 || screenWidth < 0)
            throw new UninitializedScreenException();
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenHeight < 0 || screenWidth < 0)
            throw new UninitializedScreenException();
        return screenWidth;
    }
}
