package com.garrodor.sdk.core.cmp;

/**
 * CMP 同意管理
 * <p>
 */
public interface ICmp {
    /**
     * 显示CMP弹窗
     *
     * @param applyCmpContent 服务内容回调
     */
    void showBanner(IApplyCmpContent applyCmpContent);

}
