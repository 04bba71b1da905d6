package com.jalriza.quting.callback;

import com.google.android.exoplayer2.Player;

/**
 * Player listener adapter: every callback has an empty default, so subclasses override only the
 * ones they need.
 */
public abstract class MyEventListener implements Player.EventListener {
}
