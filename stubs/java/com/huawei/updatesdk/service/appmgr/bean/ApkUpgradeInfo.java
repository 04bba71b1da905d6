// Stand-in for the Huawei update SDK: an available update (never produced by the stand-in).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
