// Stands in for the Baidu AI Open Platform (a replacement server for tests and runs), not the real service: pixel measures behind its counting and labelling answers.
package stubs.baidu;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Measures computed from an image's own pixels: dark blobs (for the counter) and the share of
 * each named colour (for the classifiers).
 */
final class Pixels {

    /** Pixels darker than this luminance (0-255) belong to a blob. */
    static final int DARK_LUMINANCE = 100;

    /** One dark connected component: bounding box, size and mean luminance. */
    static final class Blob {
        final int left;
        final int top;
        final int width;
        final int height;
        final int pixels;
        final double meanLuminance;

        Blob(int left, int top, int width, int height, int pixels, double meanLuminance) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.pixels = pixels;
            this.meanLuminance = meanLuminance;
        }
    }

    /** A colour name and the share of sampled pixels that have it. */
    static final class Share {
        final String name;
        final double share;

        Share(String name, double share) {
            this.name = name;
            this.share = share;
        }
    }

    private Pixels() {
    }

    /**
     * 8-connected components of dark pixels, in scan order of their first pixel. Components
     * smaller than 0.05% of the image or 10 pixels are specks and left out.
     */
    static List<Blob> darkBlobs(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] lum = new int[w * h];
        boolean[] dark = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int l = luminance(image.getRGB(x, y));
                lum[y * w + x] = l;
                dark[y * w + x] = l < DARK_LUMINANCE;
            }
        }
        int minPixels = Math.max(10, (int) Math.ceil(w * (long) h * 0.0005));
        List<Blob> blobs = new ArrayList<>();
        int[] stack = new int[1024];
        for (int start = 0; start < dark.length; start++) {
            if (!dark[start]) {
                continue;
            }
            dark[start] = false;
            int size = 0;
            long lumSum = 0;
            int minX = w;
            int minY = h;
            int maxX = -1;
            int maxY = -1;
            int sp = 0;
            stack[sp++] = start;
            while (sp > 0) {
                int p = stack[--sp];
                int px = p % w;
                int py = p / w;
                size++;
                lumSum += lum[p];
                minX = Math.min(minX, px);
                maxX = Math.max(maxX, px);
                minY = Math.min(minY, py);
                maxY = Math.max(maxY, py);
                for (int dy = -1; dy <= 1; dy++) {
                    int ny = py + dy;
                    if (ny < 0 || ny >= h) {
                        continue;
                    }
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = px + dx;
                        if (nx < 0 || nx >= w) {
                            continue;
                        }
                        int q = ny * w + nx;
                        if (dark[q]) {
                            dark[q] = false;
                            if (sp == stack.length) {
                                stack = Arrays.copyOf(stack, sp * 2);
                            }
                            stack[sp++] = q;
                        }
                    }
                }
            }
            if (size >= minPixels) {
                blobs.add(new Blob(minX, minY, maxX - minX + 1, maxY - minY + 1, size,
                        lumSum / (double) size));
            }
        }
        return blobs;
    }

    /**
     * Colour names with the share of pixels of each, largest first; only names that occur. Large
     * images are sampled on a grid of about 250,000 points.
     */
    static List<Share> colourShares(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int step = Math.max(1, (int) Math.sqrt(w * (double) h / 250_000));
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        float[] hsb = new float[3];
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int rgb = image.getRGB(x, y);
                Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, hsb);
                counts.merge(colourName(hsb[0] * 360f, hsb[1], hsb[2]), 1, Integer::sum);
                total++;
            }
        }
        List<Share> shares = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            shares.add(new Share(entry.getKey(), entry.getValue() / (double) total));
        }
        shares.sort((a, b) -> Double.compare(b.share, a.share));
        return shares;
    }

    /** Chinese colour name for a hue in degrees, saturation and brightness in 0..1. */
    static String colourName(float hue, float saturation, float brightness) {
        if (brightness < 0.2f) {
            return "黑色";
        }
        if (saturation < 0.15f) {
            return brightness > 0.85f ? "白色" : "灰色";
        }
        if (hue < 15f || hue >= 345f) {
            return "红色";
        }
        if (hue < 40f) {
            return brightness < 0.6f ? "棕色" : "橙色";
        }
        if (hue < 70f) {
            return "黄色";
        }
        if (hue < 165f) {
            return "绿色";
        }
        if (hue < 195f) {
            return "青色";
        }
        if (hue < 255f) {
            return "蓝色";
        }
        if (hue < 290f) {
            return "紫色";
        }
        return "粉色";
    }

    static int luminance(int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        return (299 * r + 587 * g + 114 * b) / 1000;
    }
}
