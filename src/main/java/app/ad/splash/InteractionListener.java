package app.ad.splash;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * 广告交互操作监听接口
 */
public interface InteractionListener {
    /**
     * 广告被点击
     *
     * @param view 被点击的View对象
     */
    void onClick(View view);


    /**
     * 广告展示
     */
    void onExposure();

    /**
     * 广告关闭
     *
     * @param view 被点击的View对象
     */
    void onClose(@Nullable View view);
}
