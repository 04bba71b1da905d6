// Stand-in for the Chuanglan cllc liveness SDK: the liveness run settings; no run happens, so they are dropped.
package com.chuanglan.cllc.modle;

public class CLLCParameter {
    public void setMotionList(int[] motions) {
    }

    public void setOutputType(String outputType) {
    }

    public void setComplexity(String complexity) {
    }

    public void setTime(int seconds) {
    }

    public void setName(String name) {
    }

    public void setCardNo(String cardNo) {
    }

    public void setHack(boolean hack) {
    }
}
