// Stand-in for Umeng share: a share board entry (there is no share board).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
