// Stands in for the Baidu AI Open Platform (a replacement server for tests and runs), not the real service: a local HTTP server answering the endpoints the app calls.
package stubs.baidu;

import stubs.LoopbackServer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

/**
 * Local replacement for https://aip.baidubce.com. Every answer is computed from the posted image:
 * tesseract reads text and tables, dark blobs are counted, and the classifiers name the image's
 * dominant colours. Replies use Baidu's JSON field names; the access_token query is ignored.
 */
public final class BaiduAiServer extends LoopbackServer {

    /** Detection names the app's count types filter on; every blob is reported under each. */
    static final String[] COUNT_NAMES = {"rebar", "pipeCircle", "pipeSquare", "squareWood", "log", ""};

    private static final int DEFAULT_TOP_NUM = 5;

    private BaiduAiServer() {
        super("baidu-ai-stub");
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static BaiduAiServer start() {
        return new BaiduAiServer();
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String kind = endpoint(path);
            if (kind == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> params = readParams(exchange);
            Map<String, Object> reply;
            // Only the image parameter is read, so a request that sends Baidu's url alternative
            // instead of image data gets the image error here rather than an answer.
            BufferedImage image = decodeImage(params.get("image"));
            if (image == null) {
                // A missing image also gets 216201 here, where Baidu answers 216200 (empty image);
                // there is no size check either, so Baidu's 216202 (image size error) never comes
                // back from this server.
                reply = error(216201, "image format error");
            } else {
                try {
                    reply = answer(kind, params, image);
                } catch (IOException | InterruptedException | RuntimeException e) {
                    reply = error(282000, "internal error");
                }
            }
            byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Short name of a known endpoint path, or null. */
    private static String endpoint(String path) {
        switch (path) {
            case "/rest/2.0/ocr/v1/general_basic":
                return "general_basic";
            case "/rest/2.0/ocr/v1/doc_analysis_office":
                return "doc_analysis_office";
            case "/rest/2.0/ocr/v1/table":
                return "table";
            case "/rpc/2.0/ai_custom/v1/detection/example_counter":
                return "example_counter";
            case "/rest/2.0/image-classify/v1/animal":
                return "animal";
            case "/rest/2.0/image-classify/v1/plant":
                return "plant";
            case "/rest/2.0/image-classify/v1/car":
                return "car";
            case "/rest/2.0/image-classify/v2/dish":
                return "dish";
            case "/rest/2.0/image-classify/v1/classify/ingredient":
                return "ingredient";
            case "/rest/2.0/image-classify/v2/advanced_general":
                return "advanced_general";
            default:
                return null;
        }
    }

    private static Map<String, Object> answer(String kind, Map<String, String> params, BufferedImage image)
            throws IOException, InterruptedException {
        switch (kind) {
            case "general_basic":
                return generalBasic(image);
            case "doc_analysis_office":
                return docAnalysis(image);
            case "table":
                return table(image);
            case "example_counter":
                return count(image, params.get("threshold"));
            default:
                return classify(kind, params, image);
        }
    }

    /** {log_id, words_result_num, words_result: [{words}]}: one entry per non-empty line. */
    private static Map<String, Object> generalBasic(BufferedImage image) throws IOException, InterruptedException {
        List<Object> wordsResult = new ArrayList<>();
        for (Ocr.Box line : Ocr.lines(image)) {
            if (!line.text.isEmpty()) {
                wordsResult.add(map("words", line.text));
            }
        }
        Map<String, Object> reply = map("log_id", logId());
        reply.put("words_result_num", wordsResult.size());
        reply.put("words_result", wordsResult);
        return reply;
    }

    /**
     * {log_id, results_num, results: [{words_type, words: {word, words_location}}]}: one entry per
     * non-empty line.
     */
    private static Map<String, Object> docAnalysis(BufferedImage image) throws IOException, InterruptedException {
        List<Object> results = new ArrayList<>();
        for (Ocr.Box line : Ocr.lines(image)) {
            if (line.text.isEmpty()) {
                continue;
            }
            Map<String, Object> words = map("word", line.text);
            words.put("words_location", location(line.left, line.top, line.width(), line.height()));
            Map<String, Object> item = map("words_type", "print");
            item.put("words", words);
            results.add(item);
        }
        Map<String, Object> reply = map("log_id", logId());
        reply.put("results_num", results.size());
        reply.put("results", results);
        return reply;
    }

    /**
     * {log_id, table_num, tables_result: [{table_location, header, body: [{cell_location,
     * row_start, row_end, col_start, col_end, words}], footer}]}. Ends are exclusive, so a cell in
     * row r has row_start r and row_end r + 1. No text gives table_num 0 and no tables.
     */
    private static Map<String, Object> table(BufferedImage image) throws IOException, InterruptedException {
        List<Ocr.Cell> cells = Ocr.table(image);
        List<Object> tables = new ArrayList<>();
        if (!cells.isEmpty()) {
            List<Object> body = new ArrayList<>();
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;
            for (Ocr.Cell cell : cells) {
                Ocr.Box box = cell.box;
                Map<String, Object> item = map("cell_location", corners(box.left, box.top, box.right, box.bottom));
                item.put("row_start", cell.row);
                item.put("row_end", cell.row + 1);
                item.put("col_start", cell.column);
                item.put("col_end", cell.column + 1);
                item.put("words", box.text);
                body.add(item);
                left = Math.min(left, box.left);
                top = Math.min(top, box.top);
                right = Math.max(right, box.right);
                bottom = Math.max(bottom, box.bottom);
            }
            Map<String, Object> table = map("table_location", corners(left, top, right, bottom));
            // At most one table is reported, and its header and footer are always empty here,
            // while Baidu can return several tables and fills header and footer with the text it
            // finds above and below each one.
            table.put("header", new ArrayList<>());
            table.put("body", body);
            table.put("footer", new ArrayList<>());
            tables.add(table);
        }
        Map<String, Object> reply = map("log_id", logId());
        reply.put("table_num", tables.size());
        reply.put("tables_result", tables);
        return reply;
    }

    /**
     * {log_id, results: [{name, score, location: {left, top, width, height}}]}: every dark blob
     * once under each of COUNT_NAMES. Score is the blob's darkness (1 - mean luminance / 255);
     * blobs scoring below the posted threshold are left out.
     */
    private static Map<String, Object> count(BufferedImage image, String thresholdParam) {
        double threshold = parseDouble(thresholdParam, 0);
        List<Object> results = new ArrayList<>();
        List<Pixels.Blob> blobs = Pixels.darkBlobs(image);
        for (String name : COUNT_NAMES) {
            for (Pixels.Blob blob : blobs) {
                double score = round(1 - blob.meanLuminance / 255.0);
                if (score < threshold) {
                    continue;
                }
                Map<String, Object> item = map("name", name);
                item.put("score", score);
                item.put("location", location(blob.left, blob.top, blob.width, blob.height));
                results.add(item);
            }
        }
        Map<String, Object> reply = map("log_id", logId());
        reply.put("results", results);
        return reply;
    }

    /**
     * The classifiers: one result per dominant colour (top_num at most, 5 when not sent), named
     * after the colour, scored by the colour's share of the pixels.
     */
    private static Map<String, Object> classify(String kind, Map<String, String> params, BufferedImage image) {
        int topNum = Math.max(1, (int) parseDouble(params.get("top_num"), DEFAULT_TOP_NUM));
        boolean baike = parseDouble(params.get("baike_num"), 0) > 0;
        List<Pixels.Share> shares = Pixels.colourShares(image);
        shares = shares.subList(0, Math.min(topNum, shares.size()));

        List<Object> result = new ArrayList<>();
        for (Pixels.Share share : shares) {
            double score = round(share.share);
            Map<String, Object> item;
            switch (kind) {
                case "animal":
                    item = map("name", share.name + "动物");
                    item.put("score", String.valueOf(score));
                    break;
                case "plant":
                    item = map("name", share.name + "植物");
                    item.put("score", score);
                    break;
                case "car":
                    item = map("name", share.name + "汽车");
                    item.put("score", score);
                    item.put("year", "无年份信息");
                    break;
                case "dish":
                    item = map("name", share.name + "菜品");
                    item.put("has_calorie", false);
                    item.put("probability", String.valueOf(score));
                    break;
                case "ingredient":
                    item = map("name", share.name + "果蔬");
                    item.put("score", score);
                    break;
                default:
                    item = map("keyword", share.name + "物体");
                    item.put("score", score);
                    item.put("root", "颜色-" + share.name);
                    break;
            }
            if (baike) {
                // baike_info holds only a description here, while Baidu's also carries baike_url
                // and image_url.
                item.put("baike_info", map("description",
                        "图像中" + share.name + "像素约占" + Math.round(share.share * 100) + "%"));
            }
            result.add(item);
        }

        Map<String, Object> reply = map("log_id", logId());
        if (kind.equals("dish") || kind.equals("ingredient") || kind.equals("advanced_general")) {
            reply.put("result_num", result.size());
        }
        if (kind.equals("car")) {
            reply.put("color_result", shares.get(0).name);
            // location_result spans the whole image here, whereas Baidu gives the box around the
            // car it found.
            reply.put("location_result", location(0, 0, image.getWidth(), image.getHeight()));
        }
        reply.put("result", result);
        return reply;
    }

    /**
     * Request parameters: a JSON object body (example_counter) or a form body. Form values are
     * URL-decoded; a raw base64 value survives because a '+' turned into a space is put back.
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                Object parsed = new Gson().fromJson(trimmed, Object.class);
                if (parsed instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) parsed).entrySet()) {
                        Object value = entry.getValue();
                        params.put(String.valueOf(entry.getKey()), value == null ? null : value.toString());
                    }
                }
            } catch (JsonParseException e) {
                // Not JSON after all: no parameters, so the image is reported missing.
            }
            return params;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(urlDecode(key), urlDecode(value).replace(' ', '+'));
        }
        return params;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The image from base64 (line breaks allowed), or null if missing, not base64 or not an image. */
    private static BufferedImage decodeImage(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = map("error_code", code);
        reply.put("error_msg", message);
        reply.put("log_id", logId());
        return reply;
    }

    private static Map<String, Object> location(int left, int top, int width, int height) {
        Map<String, Object> location = map("left", left);
        location.put("top", top);
        location.put("width", width);
        location.put("height", height);
        return location;
    }

    /** Four corners clockwise from top-left, as [{x, y}]. */
    private static List<Object> corners(int left, int top, int right, int bottom) {
        List<Object> points = new ArrayList<>();
        points.add(point(left, top));
        points.add(point(right, top));
        points.add(point(right, bottom));
        points.add(point(left, bottom));
        return points;
    }

    private static Map<String, Object> point(int x, int y) {
        Map<String, Object> point = map("x", x);
        point.put("y", y);
        return point;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** A fresh id per reply, like Baidu's log_id (kept below 2^53 so any JSON reader keeps it exact). */
    private static long logId() {
        return ThreadLocalRandom.current().nextLong(1L << 40, 1L << 53);
    }

    private static double parseDouble(String s, double fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double round(double value) {
        return Math.round(value * 10000) / 10000.0;
    }
}
