/*
 * Shows the settings screen. Its logout entry does not log out here: it only raises the shared
 * Constant.isZx flag and closes the screen, so the actual logout happens in code that reads the
 * flag afterwards.
 */
package com.telsanix.gitartune;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telsanix.gitartune.constant.Constant;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // 注销登录：SecondActivity.onResume 看到 isZx 后调用 MineFragment.zxLogin
        findViewById(R.id.activity_setting_zx).setOnClickListener(v -> {
            Constant.isZx = true;
            finish();
        });
    }
}
