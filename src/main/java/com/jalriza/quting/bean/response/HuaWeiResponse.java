/*
 * Response wrapper whose data holds an order number, a key string and a product string. All are
 * read-only here and filled by deserialization, while BaseResponse carries the shared status
 * fields.
 */
package com.jalriza.quting.bean.response;

public class HuaWeiResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String private_key;
        private String product;

        public String getOrder_no() {
            return order_no;
        }

        public String getPrivate_key() {
            return private_key;
        }

        public String getProduct() {
            return product;
        }
    }
}
