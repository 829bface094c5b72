package app.ads.splash;

/**
 * 广告状态回调
 */
public abstract class AdStateListener {

    /**
     * 加载中
     */
    public abstract void onLoading(boolean isFromResume);

    /**
     * 可展示
     */
    public abstract void onReady(boolean isFromResume);

    /**
     * 展示完成
     */
    public abstract void onFinished(boolean isFromResume);

    /**
     * 重置
     */
    public abstract void onReset();
}
