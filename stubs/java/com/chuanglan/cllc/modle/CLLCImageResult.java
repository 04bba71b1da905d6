// Stand-in for the Chuanglan cllc liveness SDK: one captured image (never produced by the stand-in).
package com.chuanglan.cllc.modle;

public class CLLCImageResult {
    public byte[] image;
}
