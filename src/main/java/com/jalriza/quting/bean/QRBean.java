/*
 * Holds a share reply: an image, a share title and a list of books, each with author, cover image
 * and name. Unlike most replies here, the top-level fields have setters, so the object can also be
 * filled or changed in code after parsing.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class QRBean extends BaseResponse {
    private List<BookListBean> book_list;
    private String img;
    private String share_title;

    public List<BookListBean> getBook_list() {
        return book_list;
    }

    public void setBook_list(List<BookListBean> book_list) {
        this.book_list = book_list;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public static class BookListBean {
        private String author_name;
        private String book_image;
        private String book_name;

        public String getAuthor_name() {
            return author_name;
        }

        public String getBook_image() {
            return book_image;
        }

        /**
         * The only setter on a book row; the cover is writable while author and name stay as
         * parsed.
         */
        public void setBook_image(String book_image) {
            this.book_image = book_image;
        }

        public String getBook_name() {
            return book_name;
        }
    }
}
