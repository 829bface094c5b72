package app.ad.splash;

/**
 * Callback reporting the outcome of an ad load; success carries no data.
 */
public interface AdLoadListener {
    /**
     * 广告加载成功
     */
    void onLoadSuccess();

    /**
     * 广告加载失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void onLoadFailure(int errorCode, String errorMessage);
}
