/*
 * Response of category groups: each group has a content string and a list of Types entries, and
 * each entry holds an id, a title, a sort string and two int flags. Entries can also be built
 * locally with the two-argument constructor. The setters let callers edit the flags, sort and
 * title after load.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class Classification extends BaseResponse {
    private List<BookClassif> book;

    public List<BookClassif> getBook() {
        return book;
    }

    public static class BookClassif {
        private String content;
        private List<Types> types;

        public String getContent() {
            return content;
        }

        public List<Types> getTypes() {
            return types;
        }

        public static class Types {
            private int id;
            private int is_finish;
            private int is_free;
            private String sort;
            private String title;

            /**
             * Kept explicitly because declaring the two-argument constructor would otherwise
             * remove Java's implicit default constructor.
             */
            public Types() {
            }

            /**
             * Sets only id and title: Types(0, title) leaves is_finish and is_free at 0 and sort
             * null.
             */
            public Types(int id, String title) {
                this.id = id;
                this.title = title;
            }

            public int getId() {
                return id;
            }

            public int getIs_finish() {
                return is_finish;
            }

            public void setIs_finish(int is_finish) {
                this.is_finish = is_finish;
            }

            public int getIs_free() {
                return is_free;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
