package app.permission.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The image compression rule: half each side, re-encoded as JPEG at quality 80. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reencodesAPictureAsASmallerHalfSizeJpeg() throws Exception {
        // A PNG source: the output is a JPEG whatever the source format.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                image.setRGB(x, y, (x * 7 + y * 13) % 256 << 16 | (x * y) % 256 << 8 | (x ^ y) & 0xFF);
            }
        }
        File source = folder.newFile("shot.png");
        ImageIO.write(image, "png", source);
        File target = new File(folder.getRoot(), "1700000000000.jpg");

        assertEquals(target.getPath(), BitmapUtils.compressImage(source.getPath(), target.getPath()));

        assertTrue(target.length() > 0 && target.length() < source.length());
        byte[] head = Arrays.copyOf(Files.readAllBytes(target.toPath()), 2);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        BufferedImage written = ImageIO.read(target);
        assertEquals(320, written.getWidth());
        assertEquals(240, written.getHeight());
    }
}
