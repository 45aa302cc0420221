/*
 * Sends image jobs to remote vision services through one shared OkHttp client and turns each reply
 * into an ApiResult. Three requests build a RequestBytedance from a query and a body map, encode
 * the body, sign a Host, Content-Type and X-Date header set, then copy the request's headers onto
 * the OkHttp request; the id-photo request posts a SignedParams form to a fixed path instead. All
 * four block the calling thread in execute and map a missing body, a non-200 status, an
 * unsuccessful code, success and any exception to the same ApiResult shapes. mapErrorMessage turns
 * an error code into user-facing text.
 */
package idphoto.api;

import com.talrobex.scan.business.bytedanceapi.data.ArtResultBean;
import com.talrobex.scan.business.bytedanceapi.data.CartoonResultBean;
import com.talrobex.scan.business.bytedanceapi.data.IdPhotoResultBean;
import com.talrobex.scan.business.bytedanceapi.data.PicRepairResultBean;
import com.talrobex.scan.business.bytedanceapi.data.ResponseMetaData;

import executor.ExecutorProvider;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import log.Logger;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.jvm.internal.Intrinsics;

import config.ApiHosts;
import util.CryptoUtil;
import json.JsonUtils;
/**
 * 用来请求字节跳动的各种各样的接口
 */
public final class ByteDanceApiHelper {

    public static final String TAG = "ByteDanceApiHelper";

    /**
     * Shared by every request method and built once in the static block below. Its dispatcher's
     * executor only serves asynchronous calls, so the execute calls here run on the caller's
     * thread.
     */
    public static final OkHttpClient client;

    /**
     * Eager instance; the helper keeps no per-call state in fields, so one object can serve every
     * caller.
     */
    public static final ByteDanceApiHelper instance = new ByteDanceApiHelper();

    public static final OkHttpClient getClient() {
        return client;
    }

    static {
        // A connect or read that takes longer than 10 seconds makes execute throw, and each
        // request method then returns Empty.EMPTY rather than a Failure.
        client = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(ExecutorProvider.getExecutor()))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public final void log(String message) {
        Logger.d(TAG, message);
    }


    /**
     * 名画相机
     *
     * @param imageEncode base64 编码的图片
     */
    public final ApiResult requestPaintingStyle(String imageEncode) {
        // A null image throws here, before any request is built.
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求名画相机");
        // The image goes in as a one-element String array under binary_data_base64, whereas the
        // other requests pass it as a plain string value; strength and seed are sent as strings.
        final Map<String, Object> params = MapsKt.mapOf(
                TuplesKt.to("req_key", "img2img_style")
                , TuplesKt.to("prompt", "一幅美丽的中国水墨画，风景，黄公望，顾恺之风格")
                , TuplesKt.to("strength", "0.3")
                , TuplesKt.to("seed", "-1")
                , TuplesKt.to("binary_data_base64", new String[]{imageEncode})
        );

        final Map<String, String> query = MapsKt.mapOf(
                TuplesKt.to("Action", "Img2ImgStyle")
                , TuplesKt.to("Version", "2022-08-31")
        );

        // Mask 23 is 1+2+4+16, the bits of the four null arguments, so those take their Kotlin
        // defaults and only query and params are supplied.
        final RequestBytedance request = new RequestBytedance(
                null
                , null
                , null
                , query
                , null
                , params
                , 23
                , null
        );
        // JSON encoding here matches the application/json Content-Type below; the cartoon and
        // restore requests use encodeForm with a form Content-Type and pair it with toFormBody
        // where this uses toRequestBody.
        request.encodeJson(request.getForm());
        final Map<String, String> header = MapsKt.mapOf(
                TuplesKt.to("Host", "visual.volcengineapi.com")
                , TuplesKt.to("Content-Type", "application/json")
                , TuplesKt.to("X-Date", CryptoUtil.currentDateString())
        );
        // The headers copied in the loop below come from request.getHeaders(), not from this map,
        // so signing has to happen before that loop runs.
        request.signHeaders(header);
        final Request.Builder builder =
                new Request.Builder()
                        .url(request.buildUrl(ApiHosts.volcengine))
                        .post(request.toRequestBody());

        // addHeader appends, so a name already present on the builder would be sent twice rather
        // than replaced.
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        final Request httpRequest = builder.build();
        try {
            final Response response = getClient().newCall(httpRequest).execute();
            // string() reads the whole body into memory; a missing body leaves message null.
            final String message = response.body() != null ? response.body().string() : null;
            if (message == null) {
                // Mask 1 drops the payload, so this is a Failure with a null payload, the same as
                // Failure(null).
                return new ApiResult.Failure(null, 1, null);
            } else if (response.code() != 200) {
                // On a non-200 status the body is parsed as ResponseMetaData; if parsing gives
                // null, the Failure carries null.
                final ResponseMetaData errorObject = JsonUtils.fromJson(message, ResponseMetaData.class);
                log("error is " + errorObject);
                return errorObject != null ? new ApiResult.Failure(errorObject) : new ApiResult.Failure(null);
            } else {
                final ArtResultBean successObject = JsonUtils.fromJson(message, ArtResultBean.class);
                if (successObject != null) {
                    final Integer check = successObject.getErrorCode();
                    // Only code 10000 counts as success; comparing check == 10000 unboxes the
                    // Integer, so the null test must come first.
                    if (check != null && check == 10000) {
                        log("成功调用了啊 success");
                        return new ApiResult.Success(successObject);
                    }
                }
                // A 200 reply with a missing or non-10000 code gives a Failure carrying the parsed
                // reply (null if it did not parse), so its code is passed on.
                return new ApiResult.Failure(successObject);
            }
        } catch (Exception e) {
            // Any exception, including a timeout, an I/O error or one thrown while parsing, ends
            // here as Empty.EMPTY, which keeps transport problems apart from Failure results built
            // from a reply.
            e.printStackTrace();
            return ApiResult.Empty.EMPTY;
        }
    }

    /**
     * 人脸动漫化
     *
     * @param imageEncode base64 编码的图片
     */
    public final ApiResult requestCartoon(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求人脸动漫化");
        // Every form value is a string, including do_risk as the text False.
        final Map<String, String> params = MapsKt.mapOf(
                TuplesKt.to("image_base64", imageEncode)
                , TuplesKt.to("cartoon_type", "jpcartoon")
                , TuplesKt.to("do_risk", "False")
        );

        final Map<String, String> query = MapsKt.mapOf(
                TuplesKt.to("Action", "JPCartoon")
                , TuplesKt.to("Version", "2020-08-26")
        );

        // Same mask 23 as the painting-style request: only query and params are supplied.
        final RequestBytedance request = new RequestBytedance(
                null
                , null
                , null
                , query
                , null
                , params
                , 23
                , null
        );
        // Form encoding pairs with the application/x-www-form-urlencoded Content-Type and with
        // toFormBody below.
        request.encodeForm(request.getForm());
        final Map<String, String> header = MapsKt.mapOf(
                TuplesKt.to("Host", "visual.volcengineapi.com")
                , TuplesKt.to("Content-Type", "application/x-www-form-urlencoded")
                , TuplesKt.to("X-Date", CryptoUtil.currentDateString())
        );
        request.signHeaders(header);
        final Request.Builder builder =
                new Request.Builder()
                        .url(request.buildUrl(ApiHosts.volcengine))
                        .post(request.toFormBody());

        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        final Request httpRequest = builder.build();
        try {
            final Response response = getClient().newCall(httpRequest).execute();
            final String message = response.body() != null ? response.body().string() : null;
            if (message == null) {
                return new ApiResult.Failure(null, 1, null);
            }
            if (response.code() != 200) {
                final ResponseMetaData errorObject = JsonUtils.fromJson(message, ResponseMetaData.class);
                log("error is " + errorObject);
                return errorObject != null ? new ApiResult.Failure(errorObject) : new ApiResult.Failure(null);
            }
            // Same success rule as the painting-style request: only code 10000 gives Success, and
            // any other parsed reply or a null parse becomes Failure.
            final CartoonResultBean successObject = JsonUtils.fromJson(message, CartoonResultBean.class);
            if (successObject != null) {
                final Integer check = successObject.getErrorCode();
                if (check != null && check == 10000) {
                    log("成功调用了啊 success");
                    return new ApiResult.Success(successObject);
                }
            }
            return new ApiResult.Failure(successObject);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResult.Empty.EMPTY;
        }
    }

    /**
     * 报错码映射的提示文案
     */
    public final String mapErrorMessage(Integer code) {
        // Codes are checked group by group; a null code or any unlisted code falls through to the
        // generic text, so 50213 returns the image-size text while 12345 returns 请求失败.
        if ((code != null && code == 62100) || (code != null && code == 60102)) {
            return "未检测到人脸，请重新制作";
        }
        if (code != null && code == 62101) {
            return "人脸姿态异常，请重新制作";
        }
        if (code != null && code == 100006) {
            return "用户手机的时间不正确，请更新系统时间";
        }

        // These eleven codes share one retry-later message.
        if ((code != null && code == 50200) || (code != null && code == 50201) || (code != null && code == 50204) || (code != null && code == 50400)
                || (code != null && code == 50402) || (code != null && code == 50429) || (code != null && code == 50500) || (code != null && code == 50501) || (code != null && code == 50206)
                || (code != null && code == 50207) || (code != null && code == 50215)) {
            return "请求失败，请稍后再试";
        }
        if ((code != null && code == 50205) || (code != null && code == 50213)) {
            return "图像尺寸超过限制，请重新制作";
        }

        return "请求失败";
    }

    /**
     * 证件照
     *
     * @param imageEncode base64 编码的图片
     * @param colorIndex  证件照底色
     * @param sizeIndex   证件照尺寸
     */
    public final ApiResult requestIdPhoto(String imageEncode, int colorIndex, int sizeIndex) {
        // Unlike the other requests, this posts to a fixed path through SignedParams with no signed
        // header set. sizeIndex and colorIndex are sent unchanged as idcard_type and bg_color.
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始证件照请求 请求颜色 " + colorIndex + " 请求size：" + sizeIndex);
        // The address is ApiHosts.bytedanceCv plus a fixed path; no query string or Action/Version
        // pair is added.
        final String queryUrl = ApiHosts.bytedanceCv + "/api/image-process/v1/idcard_photo";

        final SignedParams params = new SignedParams();
        params.getParams().put("image_base64", imageEncode);
        params.getParams().put("idcard_type", sizeIndex);
        params.getParams().put("bg_color", colorIndex);
        // Only the URL and body are set; none of the Host, Content-Type or X-Date headers used by
        // the other requests are added.
        final Request request = new Request.Builder()
                .url(queryUrl)
                .post(params.toFormBody())
                .build();
        try {
            final Response response = getClient().newCall(request).execute();
            final String message = response.body() != null ? response.body().string() : null;
            if (message == null) {
                return new ApiResult.Failure(null, 1, null);
            }
            if (response.code() != 200) {
                // Unlike the other requests, an error body is parsed as IdPhotoResultBean rather
                // than ResponseMetaData.
                final IdPhotoResultBean errorObject = JsonUtils.fromJson(message, IdPhotoResultBean.class);
                log("error is " + errorObject);
                return errorObject != null ? new ApiResult.Failure(errorObject) : new ApiResult.Failure(null);
            }
            final IdPhotoResultBean successObject = JsonUtils.fromJson(message, IdPhotoResultBean.class);
            if (successObject != null) {
                final Integer check = successObject.getErrorCode();
                if (check != null && check == 10000) {
                    log("成功调用了啊 success");
                    return new ApiResult.Success(successObject);
                }
            }
            return new ApiResult.Failure(successObject);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResult.Empty.EMPTY;
        }
    }

    /**
     * 老照片修复
     *
     * @param imageEncode base64 编码的图片
     */
    public final ApiResult requestPhotoRestore(String imageEncode) {
        Intrinsics.checkNotNullParameter(imageEncode, "imageEncode");
        log("开始请求老照片修复");
        // The restore body carries only the image, with no extra options.
        final Map<String, String> params = MapsKt.mapOf(
                TuplesKt.to("image_base64", imageEncode)
        );

        // Action ConvertPhoto, with the same Version as the cartoon request, selects the restore
        // operation.
        final Map<String, String> query = MapsKt.mapOf(
                TuplesKt.to("Action", "ConvertPhoto")
                , TuplesKt.to("Version", "2020-08-26")
        );

        // Same mask 23 as above: only query and params are supplied.
        final RequestBytedance request = new RequestBytedance(
                null
                , null
                , null
                , query
                , null
                , params
                , 23
                , null
        );
        request.encodeForm(request.getForm());
        final Map<String, String> header = MapsKt.mapOf(
                TuplesKt.to("Host", "visual.volcengineapi.com")
                , TuplesKt.to("Content-Type", "application/x-www-form-urlencoded")
                , TuplesKt.to("X-Date", CryptoUtil.currentDateString())
        );
        request.signHeaders(header);
        final Request.Builder builder =
                new Request.Builder()
                        .url(request.buildUrl(ApiHosts.volcengine))
                        .post(request.toFormBody());

        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        final Request httpRequest = builder.build();
        try {
            final Response response = getClient().newCall(httpRequest).execute();
            final String message = response.body() != null ? response.body().string() : null;
            if (message == null) {
                return new ApiResult.Failure(null, 1, null);
            }
            if (response.code() != 200) {
                final ResponseMetaData errorObject = JsonUtils.fromJson(message, ResponseMetaData.class);
                log("error is " + errorObject);
                return errorObject != null ? new ApiResult.Failure(errorObject) : new ApiResult.Failure(null);
            }
            final PicRepairResultBean successObject = JsonUtils.fromJson(message, PicRepairResultBean.class);
            if (successObject != null) {
                final Integer check = successObject.getErrorCode();
                if (check != null && check == 10000) {
                    log("成功调用了啊 success");
                    return new ApiResult.Success(successObject);
                }
            }
            // A 200 reply without code 10000 gives a Failure with the parsed bean, or with null if
            // it did not parse.
            return new ApiResult.Failure(successObject);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResult.Empty.EMPTY;
        }
    }

}
