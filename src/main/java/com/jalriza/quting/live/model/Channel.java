package com.jalriza.quting.live.model;

/**
 * The channel a live-room message refers to; Message.ContentBean holds it and no code reads its
 * fields.
 */
public class Channel {
}
