/*
 * Callback with one method, run by CityManager and StateManager after init.
 */
package com.galbeto.datinglibrary.location;

/**
 * 初始化数据成功回调
 */
public interface InitDataSuccessCallBack {
    void initSuccess();
}
