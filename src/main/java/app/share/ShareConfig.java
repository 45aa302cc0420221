/*
 * Describes one share: its on/off switch, title and text, target URL or file paths, an image flag,
 * the handler that carries it out, and a callback that receives string key-value parameters.
 */
package app.share;

import androidx.arch.core.util.Function;

import java.util.Map;

/**
 * 分享配置
 */
public interface ShareConfig {
    /**
     * 分享开关
     */
    boolean isShareEnabled();

    /**
     * @return 分享标题
     */
    String getShareTitle();
    /**
     * @return 分享描述
     */
    String getShareText();

    ShareHandler getHandler();


    String[]  getShareFiles();

    String getShareUrl();

    boolean isImageShare();

    Function<Map<String,String>,Void> getParamsCallback();

}
