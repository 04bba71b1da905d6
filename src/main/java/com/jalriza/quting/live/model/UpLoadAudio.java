/*
 * Reply giving what an audio upload needs: the storage endpoint, bucket and object name, plus an
 * access key id, a key secret and a security token. All values are read-only strings, held as
 * returned.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

public class UpLoadAudio extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_key_id;
        private String access_key_secret;
        private String bucket_name;
        private String endpoint;
        private String object_name;
        /**
         * Read alongside the key id and secret; this class does not check whether they are valid
         * or expired.
         */
        private String security_token;

        public String getAccess_key_id() {
            return access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }

        public String getBucket_name() {
            return bucket_name;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getObject_name() {
            return object_name;
        }

        public String getSecurity_token() {
            return security_token;
        }
    }
}
