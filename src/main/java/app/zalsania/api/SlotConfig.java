package app.zalsania.api;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.dl.model.JADSlot;

/**
 * 广告位配置接口
 */
public interface SlotConfig {

    // ==================== 广告类型 ====================

    /** 获取广告类型 */
    int getSlotType();

    /** 按 key 获取字符串参数 */
    @NonNull
    String getSlotParam(@NonNull String key);

    // ==================== 通用参数 ====================

    /** 按 key 获取 int 参数 */
    int getSlotParamInt(@NonNull String key);

    /** 宽高比 */
    float getRatio();

    /** 广告宽占屏幕宽度的比例 */
    float getScale();

    /**
     * 设置广告位
     *
     * @param slot SDK 传入的 JADSlot 对象
     */
    void setSlot(@NonNull JADSlot slot);
}
