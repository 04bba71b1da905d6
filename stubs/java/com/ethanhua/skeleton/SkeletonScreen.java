// Working replacement for ethanhua Skeleton: a placeholder shown until the real content is ready.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
