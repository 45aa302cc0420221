/*
 * Sends encoded images to a remote image-recognition HTTP service and turns each reply into a
 * BdResult. Each recognize or count method builds a request body from name/value pairs through
 * buildFormBody$default or buildJsonBody$default. It posts that body with the one shared client,
 * parses the JSON reply into its own result bean with JsonUtils, and maps the outcome. A non-200
 * status or any thrown exception gives ErrorResult; a missing body, an unparsable reply or a reply
 * carrying an error code gives EmptyResult; anything else gives SuccessResult. The table and OCR
 * methods reshape the successful bean into an ExcelTable or a joined string, and every call blocks
 * its caller until the reply arrives.
 */
package recognition.bdapi;

import com.talrobex.scan.business.bdapi.data.BdAnimalPlantResultBean;
import com.talrobex.scan.business.bdapi.data.BdCarResultBean;
import com.talrobex.scan.business.bdapi.data.BdCountResultsBean;
import com.talrobex.scan.business.bdapi.data.BdDishResultBean;
import com.talrobex.scan.business.bdapi.data.BdDocResultBean;
import com.talrobex.scan.business.bdapi.data.BdExcelResultBean;
import com.talrobex.scan.business.bdapi.data.BdExcelResultBodyBean;
import com.talrobex.scan.business.bdapi.data.BdExcelResultTableBean;
import com.talrobex.scan.business.bdapi.data.BdFruitVegResultBean;
import com.talrobex.scan.business.bdapi.data.BdGeneralResultBean;
import com.talrobex.scan.business.bdapi.data.BdOCRResultBean;

import log.Logger;
import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import config.ApiHosts;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import executor.ExecutorProvider;

public final class BdApiHelper {

    /**
     * Single shared instance; the class holds no per-call state, so concurrent calls through it
     * share only the static client.
     */
    public static final BdApiHelper INSTANCE = new BdApiHelper();

    /**
     * One client serves every request so connections are pooled. The dispatcher's executor only
     * runs asynchronous calls; the execute() calls in this class run on the caller's thread. Each
     * request waits at most 30 seconds to connect and 30 seconds between reads before failing.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(ExecutorProvider.getExecutor()))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Returns SuccessResult with a BdAnimalPlantResultBean, EmptyResult when the reply is missing,
     * unparsable or carries an error code, and ErrorResult on a non-200 status or any exception.
     */
    public final BdResult recognizeAnimal(String imageEncode) {
        // A null image is rejected with an exception here, before any request is built; this is
        // the only failure the method lets escape.
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求动物识别");

        // Passing null with mask 2 selects the form-urlencoded default, so the body reads
        // image=...&top_num=5&baike_num=5 with the image text URL-encoded by PairToQueryString.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{
                        TuplesKt.to("image", imageEncode),
                        TuplesKt.to("top_num", "5"),
                        TuplesKt.to("baike_num", "5"),
                }, null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/image-classify/v1/" +
                        "animal?access_token=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            // execute() blocks this thread until a reply arrives; a timeout or I/O failure throws,
            // and the catch below turns that into ErrorResult.
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                // The body is never read on this path, so the response is closed explicitly to
                // release its connection.
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                // string() reads the whole reply into memory and closes the body; a response
                // without a body yields null and maps to EmptyResult.
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdAnimalPlantResultBean resultBean = JsonUtils.fromJson(resultStr, BdAnimalPlantResultBean.class);
                    // A reply that parses but holds an error code counts as EmptyResult, not
                    // ErrorResult, so callers can tell a refused request from a failed one.
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            // Network, reading and parsing failures all end here, so none of them reach the
            // caller.
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Fills in the default for buildFormBody. Bit 2 of mask marks mediaType as omitted and
     * replaces it with the form-urlencoded type; otherwise the given mediaType is used unchanged.
     * Every caller in this class passes null with mask 2, so all form bodies go out as
     * application/x-www-form-urlencoded.
     */
    public static RequestBody buildFormBody$default(
            BdApiHelper bdApiHelper,
            Pair[] pairs,
            String mediaType,
            int mask,
            Object marker) {
        if ((mask & 2) != 0) {
            mediaType = "application/x-www-form-urlencoded";
        }
        return bdApiHelper.buildFormBody((Pair<String, String>[]) pairs, mediaType);
    }

    /**
     * Joins the pairs as name=value with '&' in array order, with no prefix, postfix or length
     * limit (-1 means no truncation). For example, [(image, ab+c), (top_num, 5)] gives
     * image=ab%2Bc&top_num=5; an empty array gives an empty body.
     */
    public final RequestBody buildFormBody(Pair<String, String>[] pairs, String mediaType) {
        return RequestBody.create(
                MediaType.get(mediaType),
                pairs.length == 0 ? "" :
                        ArraysKt.joinToString(
                                pairs,
                                "&",
                                "",
                                "",
                                -1,
                                "...",
                                PairToQueryString.INSTANCE));
    }

    /**
     * Builds a flat JSON object whose values are all strings, so a threshold of 0.3 goes out as
     * "0.3". An empty array gives {}, and a repeated name keeps its last value because
     * JSONObject.put overwrites.
     */
    public final RequestBody buildJsonBody(Pair<String, String>[] pairs, String mediaType) {
        try {
            MediaType type = MediaType.get(mediaType);
            if (pairs.length == 0) {
                return RequestBody.create(type, "{}");
            }
            JSONObject params = new JSONObject();
            for (Pair<String, String> pair : pairs) {
                params.put(pair.getFirst(), pair.getSecond());
            }
            return RequestBody.create(type, params.toString());
        } catch (JSONException e) {
            // sneakyThrow never returns; it rethrows the JSONException unchanged, and the throw
            // keyword here only marks this as the end of the method.
            throw sneakyThrow(e);
        }
    }

    /**
     * Same default scheme as buildFormBody$default: bit 2 of mask swaps an omitted mediaType for
     * application/json.
     */
    public static RequestBody buildJsonBody$default(
            BdApiHelper bdApiHelper,
            Pair[] pairs,
            String mediaType,
            int mask,
            Object marker) {
        if ((mask & 2) != 0) {
            mediaType = "application/json";
        }
        return bdApiHelper.buildJsonBody((Pair<String, String>[]) pairs, mediaType);
    }

    /**
     * Same request and result mapping as recognizeAnimal, aimed at the car path and parsing the
     * reply into BdCarResultBean.
     */
    public final BdResult recognizeCar(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求车型识别");

        // Sends top_num and baike_num of 5 each; only the field order differs from
        // recognizeAnimal, and field order does not change what a form body means.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{
                        TuplesKt.to("image", imageEncode),
                        TuplesKt.to("baike_num", "5"),
                        TuplesKt.to("top_num", "5"),
                }, null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/image-classify/v1/car" +
                        "?access_token=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            // Blocks up to the client timeouts; any failure is caught below as ErrorResult.
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdCarResultBean resultBean = JsonUtils.fromJson(resultStr, BdCarResultBean.class);
                    // A null bean means JsonUtils could not map the text; like an error code, it
                    // yields EmptyResult.
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Same flow as the other recognize methods, parsing the reply into BdDishResultBean.
     */
    public final BdResult recognizeDish(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求菜品识别");

        // Asks for top_num 4, one fewer than the animal and car calls, with baike_num 5.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{
                        TuplesKt.to("image", imageEncode),
                        TuplesKt.to("top_num", "4"),
                        TuplesKt.to("baike_num", "5"),
                }, null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/image-classify/v2/dish?access_token" +
                        "=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            // Any status other than exactly 200, including other 2xx codes, counts as ErrorResult.
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdDishResultBean resultBean = JsonUtils.fromJson(resultStr, BdDishResultBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Same flow, parsing the reply into BdFruitVegResultBean.
     */
    public final BdResult recognizeFruitVeg(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求果蔬识别");
        // Only image and top_num 5 are sent here; no baike_num field is included.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{
                        TuplesKt.to("image", imageEncode),
                        TuplesKt.to("top_num", "5"),
                }, null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/image-classify/v1/classify/ingredient" +
                        "?access_token=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdFruitVegResultBean resultBean = JsonUtils.fromJson(resultStr, BdFruitVegResultBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Same flow, parsing the reply into BdGeneralResultBean.
     */
    public final BdResult recognizeGeneral(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求全能识别");
        // Sends only image and baike_num 5; top_num is left out, so the service applies its own
        // default.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{TuplesKt.to("image", imageEncode), TuplesKt.to("baike_num", "5")},
                null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/image-classify/v2/advanced_general" +
                        "?access_token=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdGeneralResultBean resultBean = JsonUtils.fromJson(resultStr, BdGeneralResultBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Same flow against the document-analysis path, parsing the reply into BdDocResultBean.
     */
    public final BdResult recognizeDocToWord(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求图片转word");
        // words_type is sent as the text "true", because a form body carries every value as a
        // string.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{
                        TuplesKt.to("image", imageEncode),
                        TuplesKt.to("words_type", "true"),
                }, null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/ocr/v1/doc_analysis_office?access_token" +
                        "=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdDocResultBean resultBean = JsonUtils.fromJson(resultStr, BdDocResultBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * The request and result mapping match the other methods, but a successful bean is then turned
     * into an ExcelTable.
     */
    public final BdResult recognizeTableToExcel(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求图片转excel");
        // Only the image is sent, as a single field with no '&'.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{TuplesKt.to("image", imageEncode)},
                null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/ocr/v1/table?access_token" +
                        "=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdExcelResultBean resultBean = JsonUtils.fromJson(resultStr, BdExcelResultBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }

        // On success, the bean is swapped for the ExcelTable built from it, so callers get an
        // ExcelTable inside SuccessResult, never the raw bean. EmptyResult and ErrorResult pass
        // through unchanged.
        if (result instanceof BdResult.SuccessResult) {
            BdResult.SuccessResult bdResult = (BdResult.SuccessResult) result;
            BdExcelResultBean excelResultBean = (BdExcelResultBean) bdResult.getValue();
            List<BdExcelResultTableBean> tables = excelResultBean.getTableResult();
            // Null-safe lookups, so an empty or missing table list logs "body size: null" instead
            // of throwing.
            BdExcelResultTableBean firstTable = tables == null ? null : CollectionsKt.firstOrNull(tables);
            List<BdExcelResultBodyBean> firstTableBody = firstTable == null ? null : firstTable.getBody();
            Logger.d("dev", "body size: " + (firstTableBody == null ? null : firstTableBody.size()));
            // buildExcelTable returns the -1/-1 empty table rather than failing when nothing was
            // found, so a successful reply stays a SuccessResult even without cells.
            result = new BdResult.SuccessResult(buildExcelTable(excelResultBean));
        }
        return result;
    }

    /**
     * Lays out the first recognized table as a dense grid. Width and height are the largest colEnd
     * and rowEnd among its cells, and each cell is placed at row rowEnd - 1 and column colEnd - 1.
     * A cell spanning several rows or columns therefore appears once, at its last row and column,
     * and the other positions it covers get empty text. Example: cells A(rowEnd 1, colEnd 1), B(1,
     * 2) and C(2, 2) give maxCol 2, maxRow 2 and the list A, B, "", C.
     */
    public final ExcelTable buildExcelTable(BdExcelResultBean excelResultBean) {
        List<List<ExcelCell>> cells = new ArrayList<>();

        // A tableNum of 0, or a missing or empty table list, yields -1 for both sizes and no
        // cells.
        if (excelResultBean.getTableNum() == 0 ||
                excelResultBean.getTableResult() == null ||
                excelResultBean.getTableResult().isEmpty()) {
            return new ExcelTable(-1, -1, new ArrayList<>());
        }
        // Only the first table is used; any later tables in the reply are ignored.
        List<BdExcelResultBodyBean> body = CollectionsKt.first(excelResultBean.getTableResult()).getBody();
        // A table without cells is no table either.
        if (body == null || !body.iterator().hasNext()) {
            return new ExcelTable(-1, -1, new ArrayList<>());
        }

        Iterator<BdExcelResultBodyBean> colIterator = body.iterator();
        // The maximum is seeded from the first cell. If every colEnd or rowEnd is 0 or less, the
        // loops below build no rows and the table has no cells.
        int maxCol = colIterator.next().getColEnd();
        while (colIterator.hasNext()) {
            int colEnd = colIterator.next().getColEnd();
            if (maxCol < colEnd) {
                maxCol = colEnd;
            }
        }
        // A second pass over the same body finds the largest rowEnd.
        Iterator<BdExcelResultBodyBean> rowIterator = body.iterator();
        if (!rowIterator.hasNext()) {
            throw new NoSuchElementException();
        }
        int maxRow = rowIterator.next().getRowEnd();
        while (rowIterator.hasNext()) {
            int rowEnd = rowIterator.next().getRowEnd();
            if (maxRow < rowEnd) {
                maxRow = rowEnd;
            }
        }

        // Both maxima are 1-based end positions, so they double as the column and row counts.
        Logger.d("dev", "maxCol: " + maxCol + ", maxRow: " + maxRow);
        // One list of cells per row; a position without a recognized cell gets empty text
        for (int row = 0; row < maxRow; row++) {
            // Collects the cells that end on this row, kept in body order.
            List<BdExcelResultBodyBean> list = new ArrayList<>();

            for (BdExcelResultBodyBean item : body) {
                // rowEnd is 1-based, while row counts from 0.
                if (item.getRowEnd() == row + 1) {
                    list.add(item);
                }
            }

            List<ExcelCell> rowCells = new ArrayList<>();
            for (int colN = 0; colN < maxCol; colN++) {
                BdExcelResultBodyBean element = null;
                // If two cells end at the same row and column, the first in body order is used and
                // the other is dropped.
                for (BdExcelResultBodyBean candidate : list) {
                    if (candidate.getColEnd() == colN + 1) {
                        element = candidate;
                        break;
                    }
                }
                String words;
                // A missing position and a cell with null words both become empty text, so every
                // row holds exactly maxCol entries.
                if (element == null || (words = element.getWords()) == null) {
                    words = "";
                }
                // ExcelCell gets the 0-based row and column indices.
                rowCells.add(new ExcelCell(words, row, colN));
            }
            cells.add(rowCells);
        }

        // The column count is passed before the row count. The flattened list holds maxRow times
        // maxCol cells in row-major order.
        return new ExcelTable(maxCol, maxRow, CollectionsKt.flatten(cells));
    }

    /**
     * Same request and result mapping as the other methods, except that the success value is plain
     * text, not the bean.
     */
    public final BdResult recognizeOcr(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求OCR");
        // Only the image is sent, form-urlencoded.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{TuplesKt.to("image", imageEncode)},
                null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/ocr/v1/general_basic?access_token" +
                        "=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdOCRResultBean resultBean = JsonUtils.fromJson(resultStr, BdOCRResultBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        // Each recognized entry's words are joined with newlines in reply order,
                        // with no limit or truncation. For example, entries "abc" and "12" give
                        // "abc\n12", and an empty list gives "".
                        result = new BdResult.SuccessResult(CollectionsKt.joinToString(
                                resultBean.getWordsResult(), "\n",
                                "",
                                "",
                                -1,
                                "...",
                                WordsExtractor.INSTANCE));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Same flow as recognizeAnimal against the plant path, and it also parses into
     * BdAnimalPlantResultBean.
     */
    public final BdResult recognizePlant(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求植物识别");
        // Sends baike_num 5 but no top_num.
        RequestBody formBody = buildFormBody$default(
                this,
                new Pair[]{
                        TuplesKt.to("image", imageEncode),
                        TuplesKt.to("baike_num", "5"),
                },
                null,
                2,
                null);
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rest/2.0/image-classify/v1/plant?access_token" +
                        "=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    // Uses the same bean type as recognizeAnimal, so both replies share one
                    // structure for callers.
                    BdAnimalPlantResultBean resultBean = JsonUtils.fromJson(resultStr, BdAnimalPlantResultBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Counting call that returns SuccessResult with a BdCountResultsBean; it is the only method
     * here that posts a JSON body.
     */
    public final BdResult countSteel(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求钢筋计数识别");
        // mask 2 selects the application/json default, and the image and the 0.3 threshold both go
        // out as JSON string values.
        RequestBody formBody = buildJsonBody$default(
                this,
                new Pair[]{TuplesKt.to("image", imageEncode), TuplesKt.to("threshold", "0.3")},
                null,
                2,
                null);
        // This path is under /rpc/ rather than /rest/, unlike every other call in the class.
        Request request = new Request.Builder()
                .url(ApiHosts.baidu + "/rpc/2.0/ai_custom/v1/detection/example_counter?" +
                        "access_token=YOUR_ACCESS_TOKEN")
                .post(formBody)
                .build();

        BdResult result;
        try {
            Response response = client.newCall(request).execute();
            // Mapped exactly like the form-based calls: non-200 gives ErrorResult; a missing body,
            // a null bean or an error code gives EmptyResult.
            if (response.code() != 200) {
                response.close();
                result = BdResult.ErrorResult.INSTANCE;
            } else {
                ResponseBody body = response.body();
                String resultStr = body == null ? null : body.string();
                log("百度api请求结果:" + resultStr);
                if (resultStr == null) {
                    result = BdResult.EmptyResult.INSTANCE;
                } else {
                    BdCountResultsBean resultBean = JsonUtils.fromJson(resultStr, BdCountResultsBean.class);
                    if (resultBean == null || resultBean.getErrorCode() != null) {
                        result = BdResult.EmptyResult.INSTANCE;
                    } else {
                        result = new BdResult.SuccessResult(resultBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = BdResult.ErrorResult.INSTANCE;
        }
        return result;
    }

    /**
     * Static accessor for the shared client, so outside code can reuse the same connection pool
     * and timeouts.
     */
    public static final OkHttpClient getClient() {
        return client;
    }

    /**
     * Logs under the tag BdApiHelper; each call uses it for its start message and again for the
     * full raw reply text.
     */
    public final void log(String message) {
        Logger.d("BdApiHelper", message);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T means the original Throwable is thrown as is at run time. The
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
