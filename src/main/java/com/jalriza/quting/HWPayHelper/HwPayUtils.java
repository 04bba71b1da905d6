/*
 * Wraps an IapClient bound to one activity. queryIsReady runs the environment check, and only on
 * success does buy build the purchase request and open Huawei's payment screen, whose result goes
 * back to that activity rather than to this class. deliverProduct takes one purchase's data and
 * signature, checks them with verify, and consumes the purchase by its token. queryPurchases sends
 * each owned, unconsumed consumable through that same deliverProduct path. Every SDK call is
 * asynchronous, so outcomes arrive in listeners, not as return values.
 */
package com.jalriza.quting.HWPayHelper;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Huawei in-app purchases: starts the payment for an order (the result comes back to the
 * activity with request code 4002), checks a purchase's signature with the app's IAP public key,
 * and consumes it once delivered. Purchases left unconsumed are found again by queryPurchases.
 */
public class HwPayUtils {
    private static final String TAG = "HwPayUtils";
    /** Request code of the payment screen, read back in the activity's onActivityResult. */
    public static final int REQ_CODE_BUY = 4002;
    /** The app's IAP public key (Base64) from the Huawei console; none is configured, so no purchase verifies. */
    private static final String IAP_PUBLIC_KEY = "";
    /**
     * Price types sent to IAP: buy picks 2 when isSub is true and 0 otherwise, while
     * queryPurchases only ever asks for consumables (0).
     */
    private static final int PRICE_TYPE_CONSUMABLE = 0;
    private static final int PRICE_TYPE_SUBSCRIPTION = 2;

    /**
     * The activity that shows the payment screen and receives its result; the client is made for
     * it once, in the constructor.
     */
    private final BaseActivity activity;
    private final IapClient iapClient;

    public HwPayUtils(BaseActivity activity) {
        this.activity = activity;
        this.iapClient = Iap.getIapClient(activity);
    }

    /** Checks that IAP can be used here, then opens the payment of productId for the server's order. */
    public void queryIsReady(String productId, String orderId, boolean isSub) {
        // isEnvReady is asynchronous: buy runs only from the success listener, so a failed check
        // shows a toast and starts no payment.
        iapClient.isEnvReady()
                .addOnSuccessListener(result -> buy(productId, orderId, isSub))
                .addOnFailureListener(e -> {
                    Log.e(TAG, "isEnvReady failed", e);
                    ToastUtil.showShort("华为支付不可用");
                });
    }

    private void buy(String productId, String orderId, boolean isSub) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(isSub ? PRICE_TYPE_SUBSCRIPTION : PRICE_TYPE_CONSUMABLE);
        // The server's order number travels with the purchase, so the payment is matched to it.
        req.setDeveloperPayload(orderId);
        iapClient.createPurchaseIntent(req)
                .addOnSuccessListener(result -> {
                    try {
                        // startResolutionForResult opens the payment UI, and its outcome reaches
                        // activity.onActivityResult with REQ_CODE_BUY. If the screen cannot be
                        // shown, the failure is only logged and the user gets no toast.
                        result.getStatus().startResolutionForResult(activity, REQ_CODE_BUY);
                    } catch (Exception e) {
                        Log.e(TAG, "payment screen not shown", e);
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "createPurchaseIntent failed", e);
                    ToastUtil.showShort("支付失败");
                });
    }

    /** Delivers the consumable purchases that were paid but not consumed yet; token pages the list (null first). */
    public void queryPurchases(String continuationToken) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        // A null token asks for the first page of owned purchases.
        req.setContinuationToken(continuationToken);
        iapClient.obtainOwnedPurchases(req)
                .addOnSuccessListener(result -> {
                    List<String> data = result.getInAppPurchaseDataList();
                    List<String> signatures = result.getInAppSignature();
                    // If either list is missing, there is nothing to deliver.
                    if (data == null || signatures == null) {
                        return;
                    }
                    // Data and signatures are paired by index, and the loop stops at the shorter
                    // list. For example, with 3 data entries and 2 signatures, only the first two
                    // purchases are delivered.
                    for (int i = 0; i < data.size() && i < signatures.size(); i++) {
                        deliverProduct(data.get(i), signatures.get(i), new CallBack() {
                            @Override
                            public void success(String key, Object o) {
                                // One SUCCESS is posted per purchase consumed, so recovering two
                                // purchases gives two events; failures post nothing.
                                EventBus.getDefault().post(PayResultEnum.SUCCESS);
                            }

                            @Override
                            public void fail(String key, Object o) {
                            }
                        });
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "obtainOwnedPurchases failed", e));
    }

    /** Succeeds only for a purchase whose signature verifies and which is then consumed. */
    public void deliverProduct(String inAppPurchaseData, String inAppDataSignature, CallBack callBack) {
        // Verification comes first, so an unverified purchase is never consumed, and fail receives
        // the raw data string.
        if (!verify(inAppPurchaseData, inAppDataSignature)) {
            ToastUtil.showShort("支付校验失败");
            callBack.fail("deliverProduct", inAppPurchaseData);
            return;
        }
        try {
            ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            // InAppPurchaseData parses the JSON string. A parse error lands in the catch below and
            // reports fail with the exception instead of the data.
            req.setPurchaseToken(new InAppPurchaseData(inAppPurchaseData).getPurchaseToken());
            // success and fail are called from these listeners, after deliverProduct has already
            // returned.
            iapClient.consumeOwnedPurchase(req)
                    .addOnSuccessListener(result -> callBack.success("deliverProduct", inAppPurchaseData))
                    .addOnFailureListener(e -> callBack.fail("deliverProduct", e));
        } catch (Exception e) {
            callBack.fail("deliverProduct", e);
        }
    }

    /** SHA256withRSA over the purchase data with the app's IAP public key. */
    private static boolean verify(String content, String sign) {
        // Any empty input fails verification before any key is built.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(IAP_PUBLIC_KEY)) {
            return false;
        }
        try {
            // The key is Base64 of an X.509 public-key structure; it is decoded and rebuilt on
            // every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(IAP_PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // The signature is Base64 too. The data is checked as its UTF-8 bytes, so the string
            // must arrive exactly as it was signed.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception, such as bad Base64, a bad key or an unknown algorithm, counts as not
            // verified.
            Log.e(TAG, "verify failed", e);
            return false;
        }
    }
}
