/*
 * Converts between density-independent pixels and physical pixels. From Android R on, the scale is
 * the configuration's densityDpi divided by 160; below R it is the density field of the default
 * display's metrics. The plain methods reach the WindowManager by casting the context to an
 * Activity, while the Svc_ variants get it from the window system service and so need only a plain
 * Context, as a Service has. Dip-to-pixel conversion rounds to the nearest pixel, while
 * pixel-to-dip conversion truncates toward zero.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class AndroidDisplayUtil {

    // ============================================
    // Definition
    // ============================================
    // 定数
    static final float DEF_DENSITY_UNIT_160 = 160.0f;

    // ============================================
    // 内部関数
    // ============================================
    // コンストラクタ
    private AndroidDisplayUtil() {} // static only



    /**
     * Example at densityDpi 420: scale 2.625, so 5 dip gives 13.125 and rounds to 13; at 480 the
     * scale is 3.0 and 5 dip gives exactly 15.
     */
    public static final int dipToPixel(final Context fcontext, final int fiDipValue) {
        return Math.round(dipToPixcelFloat(fcontext, fiDipValue));
    }
    public static final float dipToPixcelFloat(final Context fcontext, final float fiDipValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return dipToPixcelFloat_OverR(fcontext, fiDipValue);
        }
        else {
            return dipToPixcelFloat_UnderR(fcontext, fiDipValue);
        }
    }
    public static final float dipToPixcelFloat_OverR(final Context fcontext, final float fiDipValue) {
        // densityDpi is an int, but dividing by the float constant keeps the fraction, e.g. 420 /
        // 160 = 2.625 rather than 2.
        final float scale = fcontext.getResources().getConfiguration().densityDpi / DEF_DENSITY_UNIT_160;

        return fiDipValue * scale;
    }
    public static final float dipToPixcelFloat_UnderR(final Context fcontext, final float fiDipValue) {
        final DisplayMetrics objDisplayMetrics = getDisplayMetrics(fcontext);
        final float scale = objDisplayMetrics.density;

        return fiDipValue * scale;
    }

    public static int pixelToDip(final Context fcontext, final int fiPixelValue) {
        int iValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            iValue = pixelToDip_OverR(fcontext, fiPixelValue);
        }
        else {
            iValue = pixelToDip_UnderR(fcontext, fiPixelValue);
        }
        return iValue;
    }
    public static int pixelToDip_OverR(final Context fcontext, final int fiPixelValue) {
        int iValue;
        final float scale = fcontext.getResources().getConfiguration().densityDpi / DEF_DENSITY_UNIT_160;
        // The cast truncates: 100 px at scale 3.0 is 33.33 and becomes 33.
        iValue = (int) (fiPixelValue / scale);

        return iValue;
    }
    public static int pixelToDip_UnderR(final Context fcontext, final int fiPixelValue) {
        int iValue;
        final DisplayMetrics objDisplayMetrics = getDisplayMetrics(fcontext);
        final float scale = objDisplayMetrics.density;
        iValue = (int) (fiPixelValue / scale);

        return iValue;
    }

    /**
     * Requires fcontext to be an Activity, otherwise the cast throws ClassCastException; other
     * contexts must use Svc_getDisplayMetrics.
     */
    public static final DisplayMetrics getDisplayMetrics(final Context fcontext) {
        DisplayMetrics objDisplayMetrics = new DisplayMetrics();

        WindowManager objWindowManager = ((Activity)fcontext).getWindowManager();
        // Without a WindowManager or display, the metrics object is returned as constructed,
        // without being filled from a display.
        if(objWindowManager != null) {
            Display objDisplay = objWindowManager.getDefaultDisplay();
            if (objDisplay != null) {
                objDisplay.getMetrics(objDisplayMetrics);
            }
        }

        return objDisplayMetrics;
    }


    // ----------------------------------------
    // Serviceエントリポイント用関数
    // ----------------------------------------
    public static final int Svc_dipToPixel(final Context fcontext, final int fiDipValue) {
        return Math.round(Svc_dipToPixcelFloat(fcontext, fiDipValue));
    }
    public static final float Svc_dipToPixcelFloat(final Context fcontext, final float fiDipValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Svc_dipToPixcelFloat_OverR(fcontext, fiDipValue);
        }
        else {
            return Svc_dipToPixcelFloat_UnderR(fcontext, fiDipValue);
        }
    }

    public static final float Svc_dipToPixcelFloat_OverR(final Context fcontext, final float fiDipValue) {
        // Same formula as dipToPixcelFloat_OverR; it needs only the resources, not a window.
        final float scale = fcontext.getResources().getConfiguration().densityDpi / DEF_DENSITY_UNIT_160;

        return fiDipValue * scale;
    }
    public static final float Svc_dipToPixcelFloat_UnderR(final Context fcontext, final float fiDipValue) {
        final float scale = Svc_getDisplayMetrics(fcontext).density;

        return fiDipValue * scale;
    }

    public static final DisplayMetrics Svc_getDisplayMetrics(final Context fcontext){
        DisplayMetrics objDisplayMetrics = new DisplayMetrics();

        // Works with any Context, since the WindowManager comes from getSystemService rather than
        // from an Activity.
        WindowManager objWindowManager = (WindowManager)fcontext.getSystemService(Context.WINDOW_SERVICE);
        if(objWindowManager != null) {
            Display objDisplay = objWindowManager.getDefaultDisplay();
            if (objDisplay != null) {
                objDisplay.getMetrics(objDisplayMetrics);
            }
        }

        return objDisplayMetrics;
    }

    public static int Svc_pixelToDip(final Context fcontext, final int fiPixelValue) {
        int iValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            iValue = Svc_pixelToDip_OverR(fcontext, fiPixelValue);
        }
        else {
            iValue = Svc_pixelToDip_UnderR(fcontext, fiPixelValue);
        }
        return iValue;
    }
    public static int Svc_pixelToDip_OverR(final Context fcontext, final int fiPixelValue) {
        int iValue;
        final float scale = fcontext.getResources().getConfiguration().densityDpi / DEF_DENSITY_UNIT_160;

        // Truncates like pixelToDip_OverR: 50 px at scale 2.625 is about 19.05 and becomes 19.
        iValue = (int) (fiPixelValue / scale);

        return iValue;
    }
    public static int Svc_pixelToDip_UnderR(final Context fcontext, final int fiPixelValue) {
        int iValue;
        final float scale = Svc_getDisplayMetrics(fcontext).density;

        iValue = (int) (fiPixelValue / scale);

        return iValue;
    }



}
