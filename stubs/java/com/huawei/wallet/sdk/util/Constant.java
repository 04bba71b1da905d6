// Stand-in for the Huawei wallet SDK: builds the JSON result string put in result bundles.
package com.huawei.wallet.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Constant {
    public static String buildResultStr(int resultCode, String resultDesc) {
        try {
            return new JSONObject().put("resultCode", resultCode).put("resultDesc", resultDesc).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
