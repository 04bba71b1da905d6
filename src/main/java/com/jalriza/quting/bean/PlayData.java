/*
 * Carries an ad on/off flag and a list of image-and-link pairs parsed from one reply. Both are
 * read-only.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class PlayData extends BaseResponse {
    private List<AdListBean> ad_list;
    /**
     * false when the key is absent; ad_list becomes null on its own whenever its key is missing.
     */
    private boolean ad_open;

    public List<AdListBean> getAd_list() {
        return ad_list;
    }

    public boolean getAd_open() {
        return ad_open;
    }

    public static class AdListBean {
        private String img;
        private String link;

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }
    }
}
