/*
 * The outer class has no fields and only scopes ListBean. ListBean inherits every search-user row
 * field and adds a read-only grade badge that is null when absent.
 */
package com.jalriza.quting.bean.community;

import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.SearchUserBean;

/**
 * A fans or follow list; its rows are user rows with the user's grade badge.
 */
public class FansBean {

    public static class ListBean extends SearchUserBean.ListsBean {
        private CommunityBean.ListsBean.UserMedalBean user_grade;

        public CommunityBean.ListsBean.UserMedalBean getUser_grade() {
            return user_grade;
        }
    }
}
