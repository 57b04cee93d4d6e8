// Stand-in replacement of the app's backend: writes the plain one-colour PNGs that stand in for
// the paintings (the renderer is not rebuilt).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {
    }

    /** The colour of a painting: derived from the prompt and the seed. */
    static int colour(String prompt, long seed) {
        return ((prompt + "#" + seed).hashCode() * 0x9E3779B1) >>> 8;
    }

    /** Mixes the colour half way to grey, for the preview while drawing. */
    static int dim(int rgb) {
        int r = (((rgb >> 16) & 255) + 128) / 2, g = (((rgb >> 8) & 255) + 128) / 2, b = ((rgb & 255) + 128) / 2;
        return (r << 16) | (g << 8) | b;
    }

    /** A width x height 8-bit RGB PNG filled with one colour (0xRRGGBB). */
    static byte[] solid(int width, int height, int rgb) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
