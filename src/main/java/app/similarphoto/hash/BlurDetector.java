/*
 * Scores how sharp a bitmap is from the variance of its Laplacian. blurScore shrinks the bitmap,
 * toGrayscale turns it into gray ARGB pixels, laplacianFilter applies a 3x3 kernel to the inner
 * pixels, and variance measures the spread of the result. A higher score means more edge contrast;
 * a flat image scores 0.
 */
package app.similarphoto.hash;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BlurDetector {

    /**
     * Uses weights 0.3, 0.59 and 0.11. For example, pure red (255,0,0) gives gray 76, which is
     * written to all three channels with alpha 0xFF.
     */
    public static int[] toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixs = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);

                int r = color >> 16 & 0xFF;
                int g = color >> 8 & 0xFF;
                int b = color & 0xFF;

                int gray = (int) (0.3D * r + 0.59D * g + 0.11D * b);

                pixs[y * width + x] = (0x0FF000000 | gray | gray << 16 | gray << 8);
            }
        }
        return pixs;
    }

    public static double variance(int[] pix) {
        int size = pix.length;
        double avg = 0.0D;
        double variance = 0.0D;
        for (int i : pix) {
            avg += i;
        }
        // This is the population variance (it divides by n). An empty array makes the average 0/0,
        // so the result is NaN.
        avg /= size;

        for (int i = 0; i < size; i++) {
            variance += (pix[i] - avg) * (pix[i] - avg);
        }

        return variance / size;
    }

    /**
     * Reads only the low byte of each pixel, which after toGrayscale equals the gray level. Each
     * result is clamped to 0..255. For example, a 200 centre with four neighbours of 100 gives
     * 4*200-400 = 400, which is stored as 255.
     */
    public static int[] laplacianFilter(int[] pix, int w, int h) {
        int[] laplacian = {0, -1, 0, -1, 4, -1, 0, -1, 0};
        int size = w * h;
        int[] newPix = new int[size];
        // n0 is the row stride and n1 the exclusive end column, so the last column is skipped just
        // like the first.
        int n0 = w;
        int n1 = -1 + n0;
        int n2 = laplacian[0];
        int n3 = laplacian[1];
        int n4 = laplacian[2];
        int n5 = laplacian[3];
        int n6 = laplacian[4];
        int n7 = laplacian[5];
        int n8 = laplacian[6];
        int n9 = laplacian[7];
        int n10 = laplacian[8];
        // Border pixels are skipped and stay 0
        for (int i = 1; i < h - 1; i++) {
            for (int j = 1; j < n1; j++) {
                int sum = n2 * (0xFF & pix[n0 * i + j - n0 - 1] >> 16) +
                        (n3 * (0xFF & pix[n0 * i + j - n0])) + (n4 *
                        (0xFF & pix[n0 * i + j - n0 + 1])) + (n5 *
                        (0xFF & pix[n0 * i + j - 1])) + (n6 *
                        (0xFF & pix[n0 * i + j])) + (n7 *
                        (0xFF & pix[n0 * i + j + 1])) + (n8 *
                        (0xFF & pix[n0 * i + j + n0 - 1])) + (n9 *
                        (0xFF & pix[n0 * i + j + n0])) + (n10 *
                        (0xFF & pix[n0 * i + j + n0 + 1]));
                sum = (sum > 255) ? 255 : sum;
                newPix[n0 * i + j] = (sum < 0) ? 0 : sum;
            }
        }
        return newPix;
    }

    public static double laplacianVariance(Bitmap bitmap) {
        int[] pix = toGrayscale(bitmap);
        // The filter is given the bitmap's own width, which matches the row-major layout
        // toGrayscale produced.
        pix = laplacianFilter(pix, bitmap.getWidth(), bitmap.getHeight());
        return variance(pix);
    }

    /**
     * Bitmaps with either side of 8 px or less are measured at full size.
     */
    public static int blurScore(Bitmap bitmap) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        Bitmap thumbnail = bitmap;
        // Shrink so that the smaller side is about 8 px
        if (h > 8 && w > 8) {
            Matrix matrix = new Matrix();
            int minSize = 8;
            // Taking the larger of the two ratios puts the smaller side at 8. For example, 400x200
            // gives scale max(0.02, 0.04) = 0.04, which produces about 16x8.
            float scale = Math.max((float) minSize / w, (float) minSize / h);
            matrix.setScale(scale, scale);
            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        }
        double variance = laplacianVariance(thumbnail);
        // Only the scaled copy is recycled; the caller's bitmap is left untouched.
        if (thumbnail != bitmap)
            thumbnail.recycle();
        // The variance is truncated to an int.
        return (int) variance;
    }
}
