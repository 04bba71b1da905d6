package com.jalriza.quting.bean.community;

import com.jalriza.quting.adapter.community.CommunityBean;

/**
 * One post of the community square, as SquareResponse carries it; the same shape as a community
 * post.
 */
public class SquareBean extends CommunityBean.ListsBean {
}
