package com.jalriza.quting.live.model;

public class Channel {
}
