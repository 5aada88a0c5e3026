package com.ixvadex.weather.clock.library;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the purchase screen. The Huawei in-app payment members are only reached on Huawei
 * builds (Constants.isHuaweiBuild()); this is not one and has no Huawei payment kit, so they do
 * nothing.
 */
public abstract class ActivityAbstractInAppPurchase extends AppCompatActivity {

    public void checkIfAvailableHUAWEIIAP(OnHuaweiPaymentAvailableCallBack callBack) {
    }

    public void initPurchase(String productId, int type) {
    }

    public void redirectToSubsctriptionPage() {
    }
}
