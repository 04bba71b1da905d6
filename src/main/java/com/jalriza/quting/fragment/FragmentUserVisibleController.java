/*
 * The host fragment implements UserVisibleCallback and forwards its activity-created, resume,
 * pause and setUserVisibleHint calls here, and the controller answers through that callback.
 * Visibility changes reach onVisibleToUserChanged, whose second argument is true when the change
 * comes from resume or pause. waitingShowToUser is the host's flag for a visible hint that was
 * held back, and the controller reads and writes it through the callback.
 */
package com.jalriza.quting.fragment;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Tracks whether a fragment is really visible to the user, for fragments in ViewPagers that may be
 * nested: a child whose parent is hidden waits, and is shown when the parent becomes visible.
 */
public class FragmentUserVisibleController {
    private final Fragment fragment;
    private final UserVisibleCallback callback;
    private boolean waitingShowToUser;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void activityCreated() {
        Fragment parent = fragment.getParentFragment();
        // Applies the setUserVisibleHint rule at creation: a child marked visible inside a hidden
        // parent is reset to hidden and marked waiting.
        if (fragment.getUserVisibleHint() && parent != null && !parent.getUserVisibleHint()) {
            callback.setWaitingShowToUser(true);
            callback.callSuperSetUserVisibleHint(false);
        }
    }

    public void resume() {
        // Only a visible fragment reports, so a hidden tab's resume produces no event.
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parent = fragment.getParentFragment();
        if (isVisibleToUser && parent != null && !parent.getUserVisibleHint()) {
            // Shown while the parent is hidden: wait until the parent is shown.
            callback.setWaitingShowToUser(true);
            callback.callSuperSetUserVisibleHint(false);
            return;
        }
        // Reports the change now only if resumed; otherwise resume reports it later.
        if (fragment.isResumed()) {
            callback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        // Children can only be walked while the fragment is attached to an activity.
        if (fragment.getActivity() == null || !fragment.isAdded()) {
            return;
        }
        // Shows the children that were waiting, or hides the visible ones with this fragment.
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            // Children that do not implement UserVisibleCallback are left alone.
            if (child instanceof UserVisibleCallback) {
                UserVisibleCallback childCallback = (UserVisibleCallback) child;
                if (isVisibleToUser && childCallback.isWaitingShowToUser()) {
                    childCallback.setWaitingShowToUser(false);
                    child.setUserVisibleHint(true);
                } else if (!isVisibleToUser && child.getUserVisibleHint()) {
                    childCallback.setWaitingShowToUser(true);
                    child.setUserVisibleHint(false);
                }
            }
        }
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public boolean isVisibleToUser() {
        // True only when the fragment is both resumed and hinted visible. The hint alone is not
        // enough, for example for a visible tab whose activity is paused.
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public interface UserVisibleCallback {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }
}
