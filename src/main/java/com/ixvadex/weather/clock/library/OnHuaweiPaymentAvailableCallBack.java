package com.ixvadex.weather.clock.library;

/**
 * Callback of the Huawei in-app payment check; this is not a Huawei build, so it is never called.
 */
public interface OnHuaweiPaymentAvailableCallBack {
}
