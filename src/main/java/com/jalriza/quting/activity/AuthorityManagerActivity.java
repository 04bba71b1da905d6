/*
 * Permission management screen. fillView binds a title text, a clickable authority row and five
 * check boxes. initListener uses those views, so it must run after fillView. initListener checks
 * five permissions and sets each box to whether it is granted, and makes the row open the app's
 * system details page. onClick also maps service, permission-detail and privacy ids to web pages,
 * built by formatting the package name into templates from Constants. getPermisson writes each
 * requested permission, with its group label, label and description, into title1.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Constants;

/**
 * @description: 权限管理Activity
 */
public class AuthorityManagerActivity extends BaseActivity {

    private LinearLayout authority;
    /**
     * The checked states are set only in initListener, from permission checks; nothing in this
     * class updates them again.
     */
    private CheckBox switchButton1, switchButton2, switchButton3, switchButton4, switchButton5;
    TextView title1;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_authority_manager);
        new TitleBuilder(this).isImmersive(true).setLeftIcoShow().setTitle(R.string.authority_manger);
    }

    @Override
    public void initData() throws Exception {
    }

    @Override
    public void fillView() throws Exception {
        title1 = findViewById(R.id.title1);
        authority = findViewById(R.id.authority);
        switchButton1 = findViewById(R.id.switchButton1);//拍摄功能权限
        switchButton2 = findViewById(R.id.switchButton2);//地理位置权限
        switchButton3 = findViewById(R.id.switchButton3);//读写文件权限
        switchButton4 = findViewById(R.id.switchButton4);//修改系统设置权限
        switchButton5 = findViewById(R.id.switchButton5);//解除/屏幕锁定权限
    }

    @Override
    public void initListener() throws Exception {
        authority.setOnClickListener(this);
        /**
         * @description: 检查以下运行时权限是否已授予
         * 允许应用拍摄视频或照片
         * 允许应用访问设备的精确位置
         * 允许应用读取、写入外部存储
         * 允许应用修改系统设置
         * 允许应用解除锁屏
         */
        boolean checkSelfPermission1 = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean checkSelfPermission2 = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // The storage box is checked only when both read and write external storage are granted.
        boolean checkSelfPermission3 = (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ? true : false;
        boolean checkSelfPermission4 = checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        boolean checkSelfPermission5 = checkSelfPermission(Manifest.permission.DISABLE_KEYGUARD) == PackageManager.PERMISSION_GRANTED;

        switchButton1.setChecked(checkSelfPermission1);
        switchButton2.setChecked(checkSelfPermission2);
        switchButton3.setChecked(checkSelfPermission3);
        switchButton4.setChecked(checkSelfPermission4);
        switchButton5.setChecked(checkSelfPermission5);
    }

    private void getPermisson(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // The inner lookup gives this app's package name; the outer one, with GET_PERMISSIONS,
            // fills requestedPermissions.
            PackageInfo info = manager.getPackageInfo(manager.getPackageInfo(context.getPackageName(), 0).packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            // For each permission, four lines are appended, each prefixed with its index, then two
            // blank lines; index 0 gives "0-" followed by the name, then the group label, label
            // and description.
            for (int i = 0; i < permissions.length; i++) {
                String permissionName = permissions[i];
                Log.e("a", "------权限名字-----_>" + permissionName);
                PermissionInfo perminfo = manager.getPermissionInfo(permissionName, 0);
                title1.append(i + "-" + permissionName + "\n");
                PermissionGroupInfo groupinfo = manager.getPermissionGroupInfo(perminfo.group, 0);
                title1.append(i + "-" + groupinfo.loadLabel(manager).toString() + "\n");
                title1.append(i + "-" + perminfo.loadLabel(manager).toString() + "\n");
                title1.append(i + "-" + perminfo.loadDescription(manager).toString() + "\n");
                title1.append("\n\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package stops the listing and is only logged; text already appended stays
            // in title1.
            Log.e("##ddd", "Could'nt retrieve permissions for package");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the system details page for this app, where permissions can be changed.
            case R.id.authority://打开应用详情页授权
                ActivityUtil.gotoAppDetailIntent(this);
                break;
            case R.id.serviceLayout://服务协议
                ActivityUtil.toWebViewActivity(this, String.format(Constants.SERVICE_AGREEMENT, getPackageName()));
                break;
            case R.id.permissionLayout://权限明细
                ActivityUtil.toWebViewActivity(this, String.format(Constants.PERMISSTION_SPECIFIATION, getPackageName()));
                break;
            case R.id.privacyLayout://隐私策略
                ActivityUtil.toWebViewActivity(this, String.format(Constants.PRIVACY_POLICY, getPackageName()));
                break;
        }
    }
}
