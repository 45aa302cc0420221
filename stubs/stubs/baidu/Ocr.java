// Stands in for the Baidu AI Open Platform (a replacement server for tests and runs), not the real service: text and table reading through Debian's tesseract.
package stubs.baidu;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Runs {@code tesseract <png> stdout -l chi_sim --psm N tsv} on an image and turns the words it
 * finds into text lines (for the OCR endpoints) or into a grid of cells (for the table endpoint).
 * The chi_sim model reads Latin letters and digits as well; adding eng ("chi_sim+eng") makes
 * tesseract read whole Chinese lines as Latin gibberish.
 */
final class Ocr {

    /** One recognised word, or a line or cell made of several, with its bounding box. */
    static final class Box {
        final String text;
        final int left;
        final int top;
        final int right;
        final int bottom;
        /** block/par/line numbers from tesseract, so words of one of its lines share a key. */
        final String lineKey;

        Box(String text, int left, int top, int right, int bottom, String lineKey) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.lineKey = lineKey;
        }

        int width() {
            return right - left;
        }

        int height() {
            return bottom - top;
        }

        int centerY() {
            return (top + bottom) / 2;
        }
    }

    /** One table cell: its 0-based row and column and its text box. */
    static final class Cell {
        final int row;
        int column;
        final Box box;

        Cell(int row, Box box) {
            this.row = row;
            this.box = box;
        }
    }

    /** Spaces between two Chinese characters or full-width punctuation marks. */
    private static final Pattern CJK_GAP = Pattern.compile(
            "(?<=[\\p{IsHan}\\u3000-\\u303f\\uff00-\\uffef])\\s+(?=[\\p{IsHan}\\u3000-\\u303f\\uff00-\\uffef])");

    private Ocr() {
    }

    /** Text lines in tesseract's reading order, each the words of one tesseract line. */
    static List<Box> lines(BufferedImage image) throws IOException, InterruptedException {
        Map<String, List<Box>> byLine = new LinkedHashMap<>();
        for (Box word : words(image, "3")) {
            byLine.computeIfAbsent(word.lineKey, k -> new ArrayList<>()).add(word);
        }
        List<Box> lines = new ArrayList<>();
        for (List<Box> lineWords : byLine.values()) {
            lines.add(join(lineWords));
        }
        return lines;
    }

    /**
     * Cells of the table in the image, row by row. Words whose vertical centres fall in one band
     * form a row; a row is cut into cells at gaps wider than 1.2 word heights; cells whose
     * horizontal extents overlap across rows share a column.
     */
    static List<Cell> table(BufferedImage image) throws IOException, InterruptedException {
        // Single-column mode keeps each table row on one tesseract line.
        List<Box> words = words(withoutRules(image), "4");
        List<Cell> cells = new ArrayList<>();
        if (words.isEmpty()) {
            return cells;
        }
        words.sort(Comparator.comparingInt(Box::centerY));
        List<List<Box>> rows = new ArrayList<>();
        List<Box> current = null;
        int bandBottom = Integer.MIN_VALUE;
        for (Box word : words) {
            if (current == null || word.centerY() > bandBottom) {
                current = new ArrayList<>();
                rows.add(current);
                bandBottom = word.bottom;
            } else {
                bandBottom = Math.max(bandBottom, word.bottom);
            }
            current.add(word);
        }

        for (int r = 0; r < rows.size(); r++) {
            List<Box> row = rows.get(r);
            row.sort(Comparator.comparingInt(b -> b.left));
            int rowHeight = medianHeight(row);
            List<Box> cellWords = new ArrayList<>();
            Box previous = null;
            for (Box word : row) {
                if (previous != null) {
                    if (word.left - previous.right > rowHeight * 1.2) {
                        cells.add(new Cell(r, join(cellWords)));
                        cellWords = new ArrayList<>();
                    }
                }
                cellWords.add(word);
                previous = word;
            }
            cells.add(new Cell(r, join(cellWords)));
        }

        // Columns: cells whose horizontal extents overlap, directly or through other cells, share
        // a column, so left-aligned and centred columns both line up.
        List<Cell> byLeft = new ArrayList<>(cells);
        byLeft.sort(Comparator.comparingInt(c -> c.box.left));
        int column = 0;
        int columnRight = byLeft.get(0).box.right;
        for (Cell cell : byLeft) {
            if (cell.box.left > columnRight) {
                column++;
            }
            columnRight = Math.max(columnRight, cell.box.right);
            cell.column = column;
        }

        // Two cells of one row that fall in one column are merged, left to right.
        List<Cell> merged = new ArrayList<>();
        for (Cell cell : cells) {
            Cell last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && last.row == cell.row && last.column == cell.column) {
                List<Box> parts = new ArrayList<>();
                parts.add(last.box);
                parts.add(cell.box);
                Cell joined = new Cell(cell.row, join(parts));
                joined.column = cell.column;
                merged.set(merged.size() - 1, joined);
            } else {
                merged.add(cell);
            }
        }
        return merged;
    }

    /**
     * Copy of the image with its ruling lines painted white: dark horizontal runs of at least a
     * quarter of the width and vertical runs of at least half the height. Tesseract reads the
     * cells of a ruled table badly while the lines are there.
     */
    static BufferedImage withoutRules(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        boolean[] dark = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                copy.setRGB(x, y, rgb);
                dark[y * w + x] = Pixels.luminance(rgb) < 160;
            }
        }
        int minHorizontal = Math.max(20, w / 4);
        int minVertical = Math.max(20, h / 2);
        int white = 0xffffff;
        for (int y = 0; y < h; y++) {
            int x = 0;
            while (x < w) {
                int end = x;
                while (end < w && dark[y * w + end]) {
                    end++;
                }
                if (end - x >= minHorizontal) {
                    for (int i = x; i < end; i++) {
                        copy.setRGB(i, y, white);
                    }
                }
                x = end + 1;
            }
        }
        for (int x = 0; x < w; x++) {
            int y = 0;
            while (y < h) {
                int end = y;
                while (end < h && dark[end * w + x]) {
                    end++;
                }
                if (end - y >= minVertical) {
                    for (int i = y; i < end; i++) {
                        copy.setRGB(x, i, white);
                    }
                }
                y = end + 1;
            }
        }
        return copy;
    }

    /**
     * The words tesseract reports (tsv level 5) with non-blank text, read with the given page
     * segmentation mode (3 = automatic layout, 4 = one column of lines). Images up to 2
     * megapixels are read at twice their size, where tesseract misses fewer small Chinese
     * characters; boxes are given in the original image's pixels.
     */
    private static List<Box> words(BufferedImage image, String psm) throws IOException, InterruptedException {
        int scale = image.getWidth() * (long) image.getHeight() <= 2_000_000 ? 2 : 1;
        Path png = Files.createTempFile("bdstub", ".png");
        try {
            ImageIO.write(prepare(image, scale), "png", png.toFile());
            ProcessBuilder pb = new ProcessBuilder(
                    "tesseract", png.toString(), "stdout", "-l", "chi_sim", "--psm", psm, "tsv");
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
            // One thread per process, so parallel requests do not oversubscribe the CPU.
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process process = pb.start();
            String tsv;
            try (InputStream in = process.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                tsv = out.toString(StandardCharsets.UTF_8);
            }
            int exit = process.waitFor();
            if (exit != 0) {
                throw new IOException("tesseract exited with " + exit);
            }
            return parseTsv(tsv, scale);
        } finally {
            Files.deleteIfExists(png);
        }
    }

    private static List<Box> parseTsv(String tsv, int scale) {
        List<Box> words = new ArrayList<>();
        for (String line : tsv.split("\n")) {
            String[] f = line.split("\t", -1);
            // level page block par line word left top width height conf text
            if (f.length < 12 || !"5".equals(f[0])) {
                continue;
            }
            String text = f[11].trim();
            if (text.isEmpty()) {
                continue;
            }
            int left = Integer.parseInt(f[6]) / scale;
            int top = Integer.parseInt(f[7]) / scale;
            int width = Integer.parseInt(f[8]) / scale;
            int height = Integer.parseInt(f[9]) / scale;
            words.add(new Box(text, left, top, left + width, top + height,
                    f[2] + "/" + f[3] + "/" + f[4]));
        }
        return words;
    }

    /**
     * Joins boxes left to right with spaces, as tesseract's text output does, but drops the
     * spaces it puts between two Chinese characters or full-width punctuation marks.
     */
    private static Box join(List<Box> parts) {
        StringBuilder sb = new StringBuilder();
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Box part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part.text);
            left = Math.min(left, part.left);
            top = Math.min(top, part.top);
            right = Math.max(right, part.right);
            bottom = Math.max(bottom, part.bottom);
        }
        String text = CJK_GAP.matcher(sb).replaceAll("");
        return new Box(text, left, top, right, bottom, parts.get(0).lineKey);
    }

    private static int medianHeight(List<Box> boxes) {
        int[] heights = new int[boxes.size()];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = boxes.get(i).height();
        }
        Arrays.sort(heights);
        return Math.max(1, heights[heights.length / 2]);
    }

    /** RGB copy at the given scale (bicubic), with any alpha flattened onto white. */
    private static BufferedImage prepare(BufferedImage image, int scale) {
        BufferedImage rgb = new BufferedImage(image.getWidth() * scale, image.getHeight() * scale,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        g.drawImage(image, 0, 0, rgb.getWidth(), rgb.getHeight(), null);
        g.dispose();
        return rgb;
    }
}
