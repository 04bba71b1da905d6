/*
 * Assembles Google Pay JSON requests from fixed constants in layers. getBaseRequest supplies the
 * API version. getBaseCardPaymentMethod adds the accepted networks, auth methods and the
 * billing-address demand. getCardPaymentMethod adds gateway tokenization on top of that. The
 * readiness request uses the untokenized card method, while the payment request uses the tokenized
 * one plus transaction and merchant info. Both public builders catch JSONException and return
 * Optional.empty instead of throwing, so callers must check presence. microsToString produces the
 * price string that getPaymentDataRequest takes.
 */
package com.jalriza.quting.googlepay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

/**
 * Builds the Google Pay API (version 2.0) requests as JSON: the readiness check and the payment
 * request for a card paid through the payment gateway, with the full billing address.
 */
public class PaymentsUtil {
    /** Placeholder gateway and merchant: no real merchant account is configured. */
    private static final String GATEWAY_NAME = "example";
    private static final String GATEWAY_MERCHANT_ID = "exampleGatewayMerchantId";
    private static final String MERCHANT_NAME = "Example Merchant";
    private static final String COUNTRY_CODE = "US";
    private static final String CURRENCY_CODE = "USD";
    private static final String[] CARD_NETWORKS = {"AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA"};
    private static final String[] CARD_AUTH_METHODS = {"PAN_ONLY", "CRYPTOGRAM_3DS"};
    /**
     * Divisor from micros to currency units; 1000000.0 is exact as a double, so the BigDecimal
     * holds exactly one million.
     */
    private static final BigDecimal MICROS = new BigDecimal(1000000d);

    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray(CARD_AUTH_METHODS))
                .put("allowedCardNetworks", new JSONArray(CARD_NETWORKS))
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", new JSONObject().put("format", "FULL"));
        return new JSONObject().put("type", "CARD").put("parameters", parameters);
    }

    private static JSONObject getCardPaymentMethod() throws JSONException {
        JSONObject tokenization = new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject()
                        .put("gateway", GATEWAY_NAME)
                        .put("gatewayMerchantId", GATEWAY_MERCHANT_ID));
        // getBaseCardPaymentMethod builds a new object on every call, so adding tokenization here
        // never changes the method used in the readiness request.
        return getBaseCardPaymentMethod().put("tokenizationSpecification", tokenization);
    }

    /** The request asking whether the user can pay with a card; empty if it cannot be built. */
    public static Optional<JSONObject> getIsReadyToPayRequest() {
        try {
            return Optional.of(getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod())));
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    /** The payment request for a final total price, given as in "12.34". */
    public static Optional<JSONObject> getPaymentDataRequest(String price) {
        try {
            JSONObject transactionInfo = new JSONObject()
                    .put("totalPrice", price)
                    .put("totalPriceStatus", "FINAL")
                    .put("countryCode", COUNTRY_CODE)
                    .put("currencyCode", CURRENCY_CODE);
            return Optional.of(getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()))
                    .put("transactionInfo", transactionInfo)
                    .put("merchantInfo", new JSONObject().put("merchantName", MERCHANT_NAME)));
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    /** Micros to a price with two decimals, e.g. 390000000 gives "390.00". */
    public static String microsToString(long micros) {
        // divide with no MathContext is exact here because dividing by a million always
        // terminates. setScale then rounds or pads to cents: 1234567 micros gives 1.234567 and
        // then "1.23", while 5000 gives 0.005, which HALF_EVEN rounds to "0.00".
        return new BigDecimal(micros).divide(MICROS).setScale(2, RoundingMode.HALF_EVEN).toString();
    }
}
