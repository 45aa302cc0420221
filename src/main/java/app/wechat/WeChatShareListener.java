package app.wechat;

/**
 * 分享回调
 */
public interface WeChatShareListener {

    /**
     * 缺少微信
     */
    void onWeChatMissing();

    /**
     * 分享完成
     */
    void onShareDone();
}
