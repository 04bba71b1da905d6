// Stand-in for Umeng share: a WeChat mini program page to share (never sent).
package com.umeng.socialize.media;

public class UMMin {
    public UMMin(String webpageUrl) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
