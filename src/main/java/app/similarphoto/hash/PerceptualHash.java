/*
 * Builds a 64-bit perceptual hash of a bitmap and compares two such hashes. scaleAndHash shrinks
 * the bitmap to 16x16 and toGrayscalePixels makes gray ARGB ints. dct transforms those 256 ints
 * into coefficients, and toBits sets one bit for each of the first 64 coefficients that exceeds
 * their average, with entry 0 left out of the average. hammingDistance counts the differing bits,
 * so distances run from 0 (same hash) to 64.
 */
package app.similarphoto.hash;

import android.graphics.Bitmap;

public class PerceptualHash extends Object
{

    /**
     * Returns -1 when either hash is null or the lengths differ, so callers must treat -1 as not
     * comparable. Otherwise it returns the number of differing bits.
     */
    public static int hammingDistance(byte[] hash1, byte[] hash2)
    {
        if ((hash1 == null) || (hash2 == null))
            return -1;
        if (hash1.length != hash2.length)
        {
            return -1;
        }
        int ret = 0;
        for (int i = 0; i < hash1.length; i++)
        {
            int b1 = 0xFF & hash1[i];
            int b2 = 0xFF & hash2[i];
            int xor = b1 ^ b2;

            // Count the set bits of the difference
            while (xor != 0)
            {
                // Clears the lowest set bit on each pass. For example, 0x0F^0x03 = 0x0C becomes
                // 0x08 and then 0, which counts 2.
                xor &= xor - 1;
                ret++;
            }
        }
        return ret;
    }

    /**
     * Indexes i*8+j, so it covers array entries 0..63, which are the same 64 entries toBits tests.
     */
    public static int averageValue(int[] dctPix)
    {
        int sumValue = 0;

        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                sumValue += dctPix[(i * 8 + j)];
            }
        }
        // The DC coefficient is left out of the average
        sumValue -= dctPix[0];
        // Integer division truncates; for example, a sum of 130 over the other 63 entries gives 2.
        return sumValue / 63;
    }

    public static int[] toGrayscalePixels(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixs = new int[width * height];

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int color = bitmap.getPixel(x, y);

                int r = color >> 16 & 0xFF;
                int g = color >> 8 & 0xFF;
                int b = color & 0xFF;

                int gray = (int) (0.3D * r + 0.59D * g + 0.11D * b);

                pixs[(y * width + x)] = (0x0FF000000 | gray | gray << 16 | gray << 8);
            }
        }

        return pixs;
    }

    /**
     * Normalisation factor for each DCT index: 1/sqrt(2) for index 0 and 1 for the rest. The
     * static block fills it before any hash runs.
     */
    public static double[] dctScales;

    static
    {
        initDctScales();
    }

    public static void initDctScales()
    {
        dctScales = new double[16];
        for (int i = 1; i < 16; i++)
        {
            dctScales[i] = 1.0D;
        }
        dctScales[0] = 1.0D / Math.sqrt(2.0D);
    }

    public static byte[] scaleAndHash(Bitmap bitmap)
    {
        int w = 16;
        int h = 16;
        boolean filter = false;
        // Unfiltered scaling to exactly 16x16, the size that dct assumes.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, w, h, filter);
        byte[] hash = perceptualHash(thumbnail);
        // createScaledBitmap returns the source itself when it is already 16x16, so only a new
        // copy is recycled.
        if (bitmap != thumbnail)
        {
            thumbnail.recycle();
        }
        return hash;
    }

    /**
     * Packs the bits MSB first: entry k goes to byte k/8, bit 7-(k%8). For example, entry 9 sets
     * 0x40 in byte 1. A value equal to the average gives 0.
     */
    public static byte[] toBits(int[] dctPix, int average)
    {
        int bitSize = 8;
        byte[] bits = new byte[bitSize];

        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                int v = dctPix[(i * 8 + j)];
                if (v > average)
                {
                    bits[((i * 8 + j) / 8)] |= (byte) (1 << 7 - ((i * 8 + j) % 8));
                }
            }
        }
        return bits;
    }

    public static byte[] perceptualHash(Bitmap bitmap)
    {
        int[] pixs = toGrayscalePixels(bitmap);
        int[] dctPix = dct(pixs);
        int average = averageValue(dctPix);
        return toBits(dctPix, average);
    }

    /**
     * A direct 16x16 sum with 65,536 inner steps, each computing two cosines. The input needs at
     * least 256 values in row-major order, and the results are truncated to int.
     */
    public static int[] dct(int[] pix)
    {
        int matSize = 16;
        int newMatSize = 16;
        double[] dct1 = new double[256];
        for (int i = 0; i < 16; i++)
        {
            for (int j = 0; j < 16; j++)
            {
                double sum = 0.0D;
                for (int k = 0; k < 16; k++)
                {
                    for (int m = 0; m < 16; m++)
                    {
                        double AHk = Math.cos((2 * k + 1) / (2.0D * matSize) * i * 3.141592653589793D);
                        double AHm = Math.cos((2 * m + 1) / (2.0D * matSize) * j * 3.141592653589793D);
                        double Spm = pix[(k * matSize + m)];

                        sum += AHk * AHm * Spm;
                    }
                }
                sum *= dctScales[i] * dctScales[j] / 4.0D;
                dct1[(i * newMatSize + j)] = sum;
            }
        }
        int length = dct1.length;
        int[] dct = new int[256];
        for (int i = 0; i < length; i++)
        {
            dct[i] = ((int) dct1[i]);
        }
        return dct;
    }
}
