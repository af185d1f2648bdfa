/*
 * Stateless helper for onMeasure: it fits the largest box of the given ratio inside the offered
 * sizes and returns the width spec and the height spec as a two-element array.
 */
package app.ui.view.effect;

import android.view.View;

public class AspectRatioMeasurer{
    // Turns the given measure specs into exact specs that keep the ratioWidth:ratioHeight aspect ratio
    public static int[] measure(int widthMeasureSpec, int heightMeasureSpec, int ratioWidth, int ratioHeight) {
        // Ratios that are not positive, or two zero sizes, return the specs unchanged; spec modes
        // are ignored and only the sizes count.
        if(ratioWidth <= 0 || ratioHeight <= 0){
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if(width <= 0 && height <= 0){
                return new int[]{widthMeasureSpec, heightMeasureSpec};
            } else {
                // Width is tried first: width 300, height 400 and ratio 4:3 give 225, which fits,
                // so the result is 300x225. With height 200, 225 does not fit, so width becomes
                // 4*200/3 = 266 by integer division and the result is 266x200. A zero height
                // always takes the width path.
                int scaledHeight = width * ratioHeight / ratioWidth;
                int finalHeight;
                if(width > 0 && (height <= 0 || scaledHeight <= height)){
                    finalHeight = scaledHeight;
                } else {
                    width = ratioWidth * height / ratioHeight;
                    finalHeight = height;
                }
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(finalHeight, View.MeasureSpec.EXACTLY);
                return new int[]{widthMeasureSpec, heightMeasureSpec};
            }
        }
    }
}
