/*
 * Home page response in four blocks: banner images, an editor recommendation section, and female
 * and male favourite sections, each section a title plus its list. The two favourite lists share
 * one item shape, because ListBeanXXX extends ListBeanXX and adds nothing. Every field has a
 * getter only.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class HomePageBean extends BaseResponse {
    private BannerBean banner;
    private EditorRecommendBean editor_recommend;
    private FemaleFavoriteBean female_favorite;
    private MaleFavoriteBean male_favorite;

    public BannerBean getBanner() {
        return banner;
    }

    public EditorRecommendBean getEditor_recommend() {
        return editor_recommend;
    }

    public FemaleFavoriteBean getFemale_favorite() {
        return female_favorite;
    }

    public MaleFavoriteBean getMale_favorite() {
        return male_favorite;
    }

    public static class BannerBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Banner entries keep only an image, with no id or title.
         */
        public static class ListBean {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }

    public static class EditorRecommendBean {
        private List<ListBeanX> list;
        private String title;

        public List<ListBeanX> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Editor picks carry an id, image and title, but no chapter count, intro or play count
         * like the favourite items.
         */
        public static class ListBeanX {
            private int id;
            private String img;
            private String title;

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    public static class FemaleFavoriteBean {
        private List<ListBeanXXX> list;
        private String title;

        public List<ListBeanXXX> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Empty subclass: a female item has exactly the fields of ListBeanXX, and an instance also
         * passes as a ListBeanXX wherever one is expected.
         */
        public static class ListBeanXXX extends MaleFavoriteBean.ListBeanXX {
        }
    }

    public static class MaleFavoriteBean {
        private List<ListBeanXX> list;
        private String title;

        public List<ListBeanXX> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public static class ListBeanXX {
            private int chapter_num;
            private int id;
            private String img;
            private String intro;
            /**
             * play_num is a String while chapter_num is an int, so the play count arrives as text
             * and must be parsed before any arithmetic.
             */
            private String play_num;
            private String title;

            public int getChapter_num() {
                return chapter_num;
            }

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getIntro() {
                return intro;
            }

            public String getPlay_num() {
                return play_num;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
