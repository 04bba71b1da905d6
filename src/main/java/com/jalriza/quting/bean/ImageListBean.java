package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

/**
 * Reply to a several-image upload; callers only read its success code.
 */
public class ImageListBean extends BaseResponse {
}
