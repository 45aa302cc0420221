// Stands in for the ByteDance/Volcengine visual API (visual.volcengineapi.com and the ByteDance CV API's ID photo endpoint): a local HTTP server for tests and runs, not the real service.
package stubs.volcengine;

import stubs.LoopbackServer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Local replacement for the ByteDance/Volcengine visual API. It answers the Actions the app calls
 * on "/?Action=..&Version=.." (Img2ImgStyle, JPCartoon, ConvertPhoto) and the ID photo endpoint
 * "/api/image-process/v1/idcard_photo", each with a result computed from the posted image by a
 * simple image operation, as PNG base64 in the reply's data. Replies use the service's envelope
 * {code, message, request_id, data}: code 10000 on success, 50206 when no image is posted and
 * 50207 when it does not decode (sent with HTTP 200). An unknown Action or path gets 404 with a
 * gateway "ResponseMetadata" error. Signatures and keys are not checked.
 */
public final class VolcengineVisualServer extends LoopbackServer {

    static final int SUCCESS = 10000;
    static final int NO_IMAGE = 50206;
    static final int IMAGE_DECODE_ERROR = 50207;

    /** ID photo pixel sizes by idcard_type: 0 one inch (25 x 35 mm), 1 two inch (35 x 49 mm). */
    static final int[][] ID_SIZES = {{295, 413}, {413, 579}};

    /** ID photo backgrounds by bg_color: 0 blue, 1 red, 2 white, 3 grey; any other index blue. */
    static final int[] ID_COLORS = {0x438EDB, 0xFF0000, 0xFFFFFF, 0x808080};

    /** Largest RGB distance from the border colour at which a pixel counts as background. */
    private static final double BACKGROUND_DISTANCE = 60;

    private VolcengineVisualServer() {
        super("volcengine-visual-stub");
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static VolcengineVisualServer start() {
        return new VolcengineVisualServer();
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String kind = "/api/image-process/v1/idcard_photo".equals(path) ? "idcard_photo"
                    : "/".equals(path) ? query.get("Action") : null;
            Map<String, Object> reply;
            int status = 200;
            if ("Img2ImgStyle".equals(kind)) {
                reply = answer(kind, imageFromJson(body), null);
            } else if ("JPCartoon".equals(kind) || "ConvertPhoto".equals(kind) || "idcard_photo".equals(kind)) {
                Map<String, String> form = parseForm(body);
                reply = answer(kind, form.get("image_base64"), form);
            } else {
                status = 404;
                reply = gatewayError(query);
            }
            byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** The reply to one effect: the effect's image, or the error code for a missing or bad image. */
    private static Map<String, Object> answer(String kind, String base64, Map<String, String> form) throws IOException {
        if (base64 == null || base64.isEmpty()) {
            return envelope(NO_IMAGE, "Missing Image: no image in request", null);
        }
        BufferedImage image = decodeImage(base64);
        if (image == null) {
            return envelope(IMAGE_DECODE_ERROR, "Image Decode Error", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (kind) {
            case "Img2ImgStyle":
                data.put("binary_data_base64", Collections.singletonList(encodePng(paint(image))));
                break;
            case "JPCartoon":
                data.put("image", encodePng(posterize(image)));
                break;
            case "ConvertPhoto":
                data.put("image", encodePng(restore(image)));
                break;
            default:
                int size = "1".equals(form.get("idcard_type")) ? 1 : 0;
                int color = ID_COLORS[0];
                try {
                    int index = Integer.parseInt(form.get("bg_color"));
                    if (index >= 0 && index < ID_COLORS.length) {
                        color = ID_COLORS[index];
                    }
                } catch (NumberFormatException e) {
                    // Not an index: blue, like any other unknown colour.
                }
                data.put("image", encodePng(idPhoto(image, ID_SIZES[size][0], ID_SIZES[size][1], color)));
                break;
        }
        return envelope(SUCCESS, "Success", data);
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("request_id", UUID.randomUUID().toString().replace("-", ""));
        reply.put("data", data);
        return reply;
    }

    /** {ResponseMetadata: {RequestId, Action, Version, Service, Region, Error: {Code, Message}}}. */
    private static Map<String, Object> gatewayError(Map<String, String> query) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("Code", "InvalidActionOrVersion");
        error.put("Message", "Could not find operation " + query.get("Action") + " for version " + query.get("Version"));
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
        metadata.put("Action", query.get("Action"));
        metadata.put("Version", query.get("Version"));
        metadata.put("Service", "cv");
        metadata.put("Region", "cn-north-1");
        metadata.put("Error", error);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ResponseMetadata", metadata);
        return reply;
    }

    // ---- the effects ----

    /** Cartoon: a light 3 x 3 smoothing, then each channel cut to 4 levels (at most 64 colours). */
    static BufferedImage posterize(BufferedImage image) {
        BufferedImage smooth = boxBlur(image, 1);
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = smooth.getRGB(x, y);
                out.setRGB(x, y, (level(rgb >> 16 & 0xFF) << 16) | (level(rgb >> 8 & 0xFF) << 8) | level(rgb & 0xFF));
            }
        }
        return out;
    }

    /** 0..255 to the nearest of 0, 85, 170, 255. */
    private static int level(int value) {
        return Math.round(value / 85f) * 85;
    }

    /**
     * Painting: a Kuwahara (oil-paint) filter of radius 3. Each pixel takes the mean colour of the
     * one of its four overlapping 4 x 4 corner windows whose brightness varies least, which
     * flattens texture into brush-like patches and keeps the edges.
     */
    static BufferedImage paint(BufferedImage image) {
        int radius = 3;
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[][] corners = {{-radius, -radius}, {0, -radius}, {-radius, 0}, {0, 0}};
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double best = Double.MAX_VALUE;
                int bestColor = 0;
                for (int[] corner : corners) {
                    long r = 0, g = 0, b = 0;
                    double sum = 0, sumSquares = 0;
                    int n = 0;
                    for (int dy = 0; dy <= radius; dy++) {
                        int py = clamp(y + corner[1] + dy, height);
                        for (int dx = 0; dx <= radius; dx++) {
                            int p = rgb[py * width + clamp(x + corner[0] + dx, width)];
                            int pr = p >> 16 & 0xFF, pg = p >> 8 & 0xFF, pb = p & 0xFF;
                            r += pr;
                            g += pg;
                            b += pb;
                            double luminance = 0.299 * pr + 0.587 * pg + 0.114 * pb;
                            sum += luminance;
                            sumSquares += luminance * luminance;
                            n++;
                        }
                    }
                    double variance = sumSquares / n - (sum / n) * (sum / n);
                    if (variance < best) {
                        best = variance;
                        bestColor = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                    }
                }
                out.setRGB(x, y, bestColor);
            }
        }
        return out;
    }

    /**
     * Old-photo restore: each channel's 1st..99th percentile stretched to 0..255 (undoes fading),
     * then saturation raised by half.
     */
    static BufferedImage restore(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        int[] low = new int[3];
        int[] high = new int[3];
        for (int channel = 0; channel < 3; channel++) {
            int shift = 16 - 8 * channel;
            int[] values = new int[rgb.length];
            for (int i = 0; i < rgb.length; i++) {
                values[i] = rgb[i] >> shift & 0xFF;
            }
            Arrays.sort(values);
            low[channel] = values[values.length / 100];
            high[channel] = values[values.length - 1 - values.length / 100];
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        float[] hsb = new float[3];
        for (int i = 0; i < rgb.length; i++) {
            int[] c = new int[3];
            for (int channel = 0; channel < 3; channel++) {
                int value = rgb[i] >> (16 - 8 * channel) & 0xFF;
                int range = Math.max(1, high[channel] - low[channel]);
                c[channel] = Math.max(0, Math.min(255, (value - low[channel]) * 255 / range));
            }
            Color.RGBtoHSB(c[0], c[1], c[2], hsb);
            out.setRGB(i % width, i / width, Color.HSBtoRGB(hsb[0], Math.min(1f, hsb[1] * 1.5f), hsb[2]));
        }
        return out;
    }

    /**
     * ID photo: the centre of the image cut to the photo's aspect ratio and scaled to its pixel
     * size; then the background, the pixels joined to the border within BACKGROUND_DISTANCE of the
     * border's median colour, is painted {@code color}.
     */
    static BufferedImage idPhoto(BufferedImage image, int width, int height, int color) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        int cropWidth = srcWidth;
        int cropHeight = (int) Math.round((double) srcWidth * height / width);
        if (cropHeight > srcHeight) {
            cropHeight = srcHeight;
            cropWidth = (int) Math.round((double) srcHeight * width / height);
        }
        int left = (srcWidth - cropWidth) / 2;
        int top = (srcHeight - cropHeight) / 2;
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, left, top, left + cropWidth, top + cropHeight, null);
        g.dispose();

        int[] rgb = out.getRGB(0, 0, width, height, null, 0, width);
        int border = borderMedian(rgb, width, height);
        boolean[] seen = new boolean[rgb.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < width; x++) {
            queue.add(x);
            queue.add((height - 1) * width + x);
        }
        for (int y = 0; y < height; y++) {
            queue.add(y * width);
            queue.add(y * width + width - 1);
        }
        while (!queue.isEmpty()) {
            int i = queue.poll();
            if (seen[i] || distance(rgb[i], border) > BACKGROUND_DISTANCE) {
                continue;
            }
            seen[i] = true;
            int x = i % width;
            int y = i / width;
            if (x > 0) {
                queue.add(i - 1);
            }
            if (x < width - 1) {
                queue.add(i + 1);
            }
            if (y > 0) {
                queue.add(i - width);
            }
            if (y < height - 1) {
                queue.add(i + width);
            }
        }
        for (int i = 0; i < rgb.length; i++) {
            if (seen[i]) {
                rgb[i] = color;
            }
        }
        out.setRGB(0, 0, width, height, rgb, 0, width);
        return out;
    }

    /** Per-channel median of the outermost pixels. */
    private static int borderMedian(int[] rgb, int width, int height) {
        int count = 2 * width + 2 * height;
        int[][] channels = new int[3][count];
        int n = 0;
        for (int x = 0; x < width; x++) {
            n = put(channels, n, rgb[x]);
            n = put(channels, n, rgb[(height - 1) * width + x]);
        }
        for (int y = 0; y < height; y++) {
            n = put(channels, n, rgb[y * width]);
            n = put(channels, n, rgb[y * width + width - 1]);
        }
        int median = 0;
        for (int channel = 0; channel < 3; channel++) {
            Arrays.sort(channels[channel]);
            median = median << 8 | channels[channel][count / 2];
        }
        return median;
    }

    private static int put(int[][] channels, int n, int rgb) {
        channels[0][n] = rgb >> 16 & 0xFF;
        channels[1][n] = rgb >> 8 & 0xFF;
        channels[2][n] = rgb & 0xFF;
        return n + 1;
    }

    private static double distance(int a, int b) {
        int dr = (a >> 16 & 0xFF) - (b >> 16 & 0xFF);
        int dg = (a >> 8 & 0xFF) - (b >> 8 & 0xFF);
        int db = (a & 0xFF) - (b & 0xFF);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /** Mean over the (2 radius + 1) square around each pixel, edges clamped. */
    private static BufferedImage boxBlur(BufferedImage image, int radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int p = rgb[clamp(y + dy, height) * width + clamp(x + dx, width)];
                        r += p >> 16 & 0xFF;
                        g += p >> 8 & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                out.setRGB(x, y, (r / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        return out;
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }

    // ---- request and image coding ----

    /** Img2ImgStyle's image: the first of binary_data_base64 (an array), or the value itself if not one. */
    private static String imageFromJson(String body) {
        try {
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement images = ((JsonObject) root).get("binary_data_base64");
            if (images == null || images.isJsonNull()) {
                return null;
            }
            if (images.isJsonArray()) {
                return images.getAsJsonArray().size() == 0 ? null : images.getAsJsonArray().get(0).getAsString();
            }
            return images.getAsString();
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    /** key=value pairs joined by '&', URL-decoded; null or empty gives no pairs. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The image from base64 (line breaks allowed), or null if not base64 or not an image. */
    private static BufferedImage decodeImage(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static String encodePng(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
