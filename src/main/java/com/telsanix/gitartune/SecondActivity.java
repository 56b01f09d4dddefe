/*
 * Hosts a three-page bottom-tab pager (tools, tuner, mine) and runs a timed login-or-pay popup
 * over it, plus a record-audio permission flow. After onCreate the presenter fetches a price, and
 * updatePrice stores it with an interval and schedules handler message 0. When that message fires,
 * the code shows the login popup if no token is saved, or else the pay popup if Constant.isMember
 * is false. The shared pop_type field, set each time the popup is rebuilt, decides what the popup
 * buttons, the banner button and updateMember do. Permission results either restart that timer or
 * post message 1, which opens a go-to-settings popup.
 */
package com.telsanix.gitartune;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.telsanix.gitartune.adapter.BottomAdapter;
import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.customview.CustomPopupWindow;
import com.telsanix.gitartune.customview.NoScrollViewPager;
import com.telsanix.gitartune.fragment.MineFragment;
import com.telsanix.gitartune.fragment.ToolsFragment;
import com.telsanix.gitartune.fragment.TunerFragment;
import com.telsanix.gitartune.interfaces.MineLisenter;
import com.telsanix.gitartune.interfaces.TunerCallBack;
import com.telsanix.gitartune.mvp.persenter.SecondActivityPersenter;
import com.telsanix.gitartune.mvp.views.ISecondActivityViews;
import com.telsanix.gitartune.utils.CheckAudioPermission;
import com.telsanix.gitartune.utils.PermissionUtils;
import com.telsanix.gitartune.utils.ScreenSizeUtils;
import com.telsanix.gitartune.utils.SettingUtil;
import com.telsanix.gitartune.utils.SharedPreferencesUtils;
import com.telsanix.gitartune.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class SecondActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ISecondActivityViews, MineLisenter, TunerCallBack {

    @BindView(R.id.activity_second_pager)
    NoScrollViewPager pager;

    private BottomAdapter mAdapter;
    @BindView(R.id.activity_second_tool_txt)
    TextView toolsTxt;
    @BindView(R.id.activity_second_tuner_txt)
    TextView tunerTxt;
    @BindView(R.id.activity_second_mine_txt)
    TextView mineTxt;
    @BindView(R.id.activity_second_tool_img)
    ImageView toolsImg;
    @BindView(R.id.activity_second_tuner_img)
    ImageView tunerImg;
    @BindView(R.id.activity_second_mine_img)
    ImageView mineImg;
    @BindView(R.id.activity_second_tool_all)
    LinearLayout toolsAll;
    @BindView(R.id.activity_second_tuner_all)
    LinearLayout tunerAll;
    @BindView(R.id.activity_second_mine_all)
    LinearLayout mineAll;
    @BindView(R.id.activity_second_open_all)
    LinearLayout openAll;
    @BindView(R.id.activity_second_open)
    TextView open;
    @BindView(R.id.activity_second_open_content)
    TextView openContent;
    private MineFragment mineFragment;

    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    private List<Fragment> fragments;
    private TunerFragment tunerFragment;
    private SecondActivityPersenter mPersenter;
    private CustomPopupWindow popupWindow;
    private CustomPopupWindow popupWindowPermission;
    //弹窗间隔时间
    private int intralTime = 2 * 60 * 1000;
    //当用户弹出支付框，如果没有在微信信息未得到之前取消，此时该标志位会显示为true，显示支付框
    private boolean isShowPop = false;
    /**
     * Written into pop_price_number only when the pay variant (pop_type 0) is built; updatePrice
     * overwrites it.
     */
    private String price = "2";//默认价格
    /**
     * Set by every intedPopwindow call, so it always names the variant built most recently, even
     * after that popup is dismissed.
     */
    private int pop_type = 0;//0表示支付，1表示登录
    private boolean isMemeber = false;

    /**
     * Order matters: bind must run before initView touches the bound views, initView creates
     * mPersenter that initData uses, and intedPopwindow(1) makes popupWindow non-null before any
     * handler or presenter callback calls isShowing on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg), false);
        initView();
        intedPopwindow(1);
        initData();
    }

    /**
     * 初始化获取价格信息
     */
    private void initData() {
        mPersenter.getPrice();
    }

    /**
     * Inflates a fresh layout and replaces popupWindow on every call, so callers check isShowing
     * first; otherwise a visible window would lose its only reference. Type 1 hides the price,
     * bottom row and member image and uses a login prompt; any other value shows them with the
     * current price. The window spans the full screen size.
     */
    private void intedPopwindow(int pop_type) {
        this.pop_type = pop_type;
        View inflate = LayoutInflater.from(SecondActivity.this).inflate(R.layout.popwindow_cancle, null);
        // Only kept for the pay variant; the login branch below overwrites it.
        String s= getResources().getString(R.string.da_shang_content);
        TextView content = inflate.findViewById(R.id.pop_content);
        TextView pop_price_number = inflate.findViewById(R.id.pop_price_number);
        LinearLayout pop_bottom_all = inflate.findViewById(R.id.pop_bottom_all);
        ImageView pop_member = inflate.findViewById(R.id.pop_member);
        LinearLayout pop_price = inflate.findViewById(R.id.pop_price);
        if (pop_type==1){
            // A 1.5 line-spacing multiplier spreads out the two-line login prompt; the pay variant
            // resets it to 1.0.
            content.setLineSpacing(1.0f,1.5f);
            pop_price.setVisibility(View.GONE);
            pop_bottom_all.setVisibility(View.GONE);
            pop_member.setVisibility(View.GONE);
            s = "您好，需要微信一键登录\n请前往登录";
        }else{
            pop_price_number.setText(price);
            content.setLineSpacing(1.0f,1.0f);
            pop_price.setVisibility(View.VISIBLE);
            pop_bottom_all.setVisibility(View.VISIBLE);
            pop_member.setVisibility(View.VISIBLE);
        }


        popupWindow = new CustomPopupWindow.Builder(this).
                view(inflate).widthpx(ScreenSizeUtils.getScreenSize()[0]).
                heightpx(ScreenSizeUtils.getScreenSize()[1]).
                addViewOnclick(R.id.pop_cancle, this).
                addViewOnclick(R.id.pop_confirm, this).
                setContent(R.id.pop_content, s).
                isFocusable(true).build();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing either variant cancels any pending timed check, so the popup does not
                // reappear until message 0 is scheduled again.
                mHandler.removeMessages(0);
            }
        });
    }

    /**
     * Message 0 is the timed login/pay check and message 1 shows the permission popup. Both are
     * posted from this activity and removed in onPause and on popup dismiss.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String token = SharedPreferencesUtils.getStringData(SecondActivity.this, Constant.NETTOKEN, "");
                    SystemUtil.print("#################123");
                    // No saved token: isShowPop is set so that a later updateMember(false)
                    // switches straight to the pay popup once login finishes.
                    if (TextUtils.isEmpty(token)) {
                        isShowPop = true;
                        if (popupWindow.isShowing()) {
                            return;
                        }
                        intedPopwindow(1);
                        popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0); //显示popupwindow
                    } else {
                        if (!popupWindow.isShowing()) {
                            //判断是否是会员
                            if (!Constant.isMember){
                                intedPopwindow(0);
                                popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0); //显示popupwindow
                            }
                        }
                    }
                    break;
                case 1:
                    //弹出权限框
                    initPermissionPop(1);

                    popupWindowPermission.showAtLocation(pager, Gravity.CENTER, 0, 0); //显示popupwindow
                    break;
            }
        }
    };

    /**
     * Rebuilds popupWindowPermission each call. Type 1 shows cancel plus a settings prompt; any
     * other type hides cancel and shows an already-granted message. Both buttons route to onClick,
     * where confirm opens settings whatever the type.
     */
    private void initPermissionPop(int type) {
        View inflate = LayoutInflater.from(SecondActivity.this).inflate(R.layout.pop_permission, null);
        TextView content = inflate.findViewById(R.id.pop_permission_content);
        TextView cancle = inflate.findViewById(R.id.pop_permission_cancle);
        TextView confirm = inflate.findViewById(R.id.pop_permission_confirm);
        if (type == 1) {
            content.setText("该应用未开启录音权限\n立即前往权限管理去设置");
            cancle.setVisibility(View.VISIBLE);
            confirm.setText("前往设置");
        } else {
            content.setText("该应用已开启录音权限");
            cancle.setVisibility(View.GONE);
            confirm.setText("确定");
        }
        popupWindowPermission = new CustomPopupWindow.Builder(SecondActivity.this).
                view(inflate).
                widthpx(ScreenSizeUtils.getScreenSize()[0]).
                heightpx(ScreenSizeUtils.getScreenSize()[1]).isFocusable(true).build();
        cancle.setOnClickListener(this);
        confirm.setOnClickListener(this);

    }

    /**
     * Page order tools=0, tuner=1, mine=2 must match the indices used by setBottomState and
     * onClick. The tuner and mine fragments get this activity as their callback so they can reach
     * startPayPop, cancleLoginOrPay and initPermission.
     */
    private void initView() {
        mPersenter = new SecondActivityPersenter(this, this);
        fragments = new ArrayList<>();
        fragments.add(new ToolsFragment());
        tunerFragment = new TunerFragment();
        tunerFragment.setCallBack(this);
        fragments.add(tunerFragment);

        mineFragment = new MineFragment();
        mineFragment.setOnMineLisenter(this);
        fragments.add(mineFragment);

        mAdapter = new BottomAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(this);
        mineAll.setOnClickListener(this);
        toolsAll.setOnClickListener(this);
        tunerAll.setOnClickListener(this);
        open.setOnClickListener(this);
        openAll.setVisibility(View.GONE);
        // A limit above the page count keeps all three pages retained, so the stored mineFragment
        // and tunerFragment stay attached while the user is on another tab.
        pager.setOffscreenPageLimit(4);
        pager.setCurrentItem(1, false);
        // Sets the tab highlight directly instead of relying on onPageSelected firing during
        // setup.
        setBottomState(1);
        pager.setNoScroll(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the shared Constant.isZx flag is set does mineFragment.zxLogin run on each
        // resume.
        if (Constant.isZx) {
            mineFragment.zxLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending timed popup; only updatePrice or a granted permission result
        // schedules it again.
        mHandler.removeMessages(0);
        if (popupWindowPermission != null && popupWindowPermission.isShowing()) {
            popupWindowPermission.dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setBottomState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 ms shows the toast and stores 10000; a second press at 11500
        // exits because 12000 > 11500, while one at 12500 shows the toast again. Since
        // mBackPressed starts at 0, the first press always shows the toast.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            finish();
            return;
        } else {
            Toast.makeText(getBaseContext(), "再次点击返回键退出", Toast.LENGTH_SHORT).show();
        }
        mBackPressed = System.currentTimeMillis();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 200 is the request code passed to PermissionUtils.needPermission in initPerssion.
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // user granted
                    Log.i("用户同意权限", "user granted the permission!");
                    System.out.println("##############用户同意权限");
                    // Removing first keeps at most one pending check before the timer restarts
                    // with the current interval.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, intralTime);
                    SharedPreferencesUtils.saveBooleanData(SecondActivity.this, Constant.PERMISSION_REFUSE, true);
                } else {
                    // user not granted
                    SharedPreferencesUtils.saveBooleanData(SecondActivity.this, Constant.PERMISSION_REFUSE, true);
                    Log.i("用户不同意权限", "user denied the permission!");
                    // Posted rather than shown inline, so the popup is built and shown from
                    // handleMessage.
                    mHandler.sendEmptyMessage(1);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Popup buttons are wired to this same listener, so their ids arrive here along with the
        // tab bar ids.
        switch (view.getId()) {
            case R.id.activity_second_mine_all:
                setBottomState(2);
                pager.setCurrentItem(2, false);
                break;
            case R.id.activity_second_tool_all:
                setBottomState(0);
                pager.setCurrentItem(0, false);
                break;
            case R.id.activity_second_tuner_all:
                setBottomState(1);
                pager.setCurrentItem(1, false);
                break;
            // The banner button repeats the action of the last popup variant: login when pop_type
            // is 1, otherwise pay.
            case R.id.activity_second_open:
                if (pop_type==1){//登录
                    mineFragment.loginWeiXin();
                }else{
                    mineFragment.payWeiXin();
                }
                break;
            // Cancelling shows the blocking banner with login or membership text, matching
            // pop_type, and passes the current Constant.isMember to the tuner page.
            case R.id.pop_cancle:
                if (pop_type==1){
                    openAll.setVisibility(View.VISIBLE);
                    Constant.isShowQq = false;
                    openContent.setText("您需要登录之后才能继续使用");
                    open.setText("点击登录");
                    tunerFragment.setMemeber(Constant.isMember);
                }
                if (pop_type==0){
                    openAll.setVisibility(View.VISIBLE);
                    Constant.isShowQq = false;
                    openContent.setText("您需要开通会员后继续使用");
                    open.setText("开通会员");
                    tunerFragment.setMemeber(Constant.isMember);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pop_confirm:
                // Dismiss runs before login/pay starts; its listener also drops any pending timed
                // check.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (pop_type==1){
                   mineFragment.loginWeiXin();
                }else{
                    mineFragment.payWeiXin();
                }
                break;
            case R.id.pop_permission_cancle:
                if (popupWindowPermission != null) {
                    popupWindowPermission.dismiss();
                }
                break;
            case R.id.pop_permission_confirm:
                if (popupWindowPermission != null) {
                    popupWindowPermission.dismiss();
                }
                SettingUtil.GoToSetting(SecondActivity.this);
                break;
        }
    }

    /**
     * Exactly one image is selected and one label shown; any value other than 0 or 1 selects the
     * mine tab.
     */
    private void setBottomState(int state) {
        if (state == 0) {
            toolsImg.setSelected(true);
            tunerImg.setSelected(false);
            mineImg.setSelected(false);
            toolsTxt.setVisibility(View.VISIBLE);
            tunerTxt.setVisibility(View.GONE);
            mineTxt.setVisibility(View.GONE);
        } else if (state == 1) {
            toolsImg.setSelected(false);
            tunerImg.setSelected(true);
            mineImg.setSelected(false);
            toolsTxt.setVisibility(View.GONE);
            tunerTxt.setVisibility(View.VISIBLE);
            mineTxt.setVisibility(View.GONE);
        } else {
            toolsImg.setSelected(false);
            tunerImg.setSelected(false);
            mineImg.setSelected(true);
            toolsTxt.setVisibility(View.GONE);
            tunerTxt.setVisibility(View.GONE);
            mineTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPermission() {
        initPerssion();
    }

    /**
     * time is a count of seconds: "90" gives 90000 ms. A null or non-numeric value throws
     * NumberFormatException, which the catch turns into the 120000 ms default. Removing message 0
     * first leaves a single pending check.
     */
    @Override
    public void updatePrice(String value, String time) {
        price = value;
        try {
            intralTime = Integer.parseInt(time) * 1000;
        } catch (Exception e) {
            intralTime = 2 * 60 * 1000;
            e.printStackTrace();
        }
        SystemUtil.print("#############intralTime:"+intralTime);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, intralTime);
    }

    /**
     * Stores isMember in isMemeber. If the last popup was the login variant, the banner is hidden
     * and the tuner is set to member mode before the member check. A non-member with a pending
     * login request (isShowPop) gets the pay popup once, because the flag is cleared. A member has
     * the banner hidden.
     */
    @Override
    public void updateMember(boolean isMember) {
        this.isMemeber = isMember;
        if (pop_type ==1 ){
            openAll.setVisibility(View.GONE);
            Constant.isShowQq = true;
            tunerFragment.setMemeber(true);
        }
        if (!isMember && isShowPop) {
            isShowPop = false;
            if (popupWindow.isShowing()) {
                return;
            }
            intedPopwindow(0);
            popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0); //显示popupwindow
        } else {
            if (isMember) {
                openAll.setVisibility(View.GONE);
                Constant.isShowQq = true;
                tunerFragment.setMemeber(isMember);
            }
        }
    }

    /*
       未登录时弹出登录框，否则弹出支付框
     */
    @Override
    public void startPayPop() {
        String token = SharedPreferencesUtils.getStringData(SecondActivity.this, Constant.NETTOKEN, "");
        if (TextUtils.isEmpty(token)) {
            isShowPop = true;
            if (popupWindow.isShowing()) {
                return;
            }
            intedPopwindow(1);
            popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0); //显示popupwindow
        } else {
            if (popupWindow.isShowing()) {
                return;
            }
            intedPopwindow(0);
            popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0); //显示popupwindow
        }
    }

    @Override
    public void cancleLoginOrPay(int i){
        if (i==0){
            openAll.setVisibility(View.VISIBLE);
            Constant.isShowQq = false;
            openContent.setText("您需要登录之后才能继续使用");
            open.setText("点击登录");
            tunerFragment.setMemeber(Constant.isMember);
        }else if (i ==1){
            openAll.setVisibility(View.VISIBLE);
            Constant.isShowQq = false;
            openContent.setText("您需要开通会员后继续使用");
            open.setText("开通会员");
            tunerFragment.setMemeber(Constant.isMember);
        }
    }

    /**
     * Returns at once when RECORD_AUDIO is already granted. If no refusal has been stored yet, it
     * asks the system with code 200. Otherwise, on API 23 and above, a dialog offers this app's
     * details settings page; below 23 nothing is shown.
     */
    private void initPerssion() {
        if (getRecord()) {
            return;
        }

        boolean permissionRefused = SharedPreferencesUtils.getBooleanData(SecondActivity.this, Constant.PERMISSION_REFUSE, false);
        if (!permissionRefused) {
            new PermissionUtils(this).needPermission(200);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new AlertDialog.Builder(SecondActivity.this)
                        .setMessage("您需要开启调音权限才能调音")
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // ACTION_APPLICATION_DETAILS_SETTINGS expects a package: scheme
                                // URI carrying this app's package name.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * True when CheckAudioPermission reports RECORD_AUDIO as granted to this activity.
     */
    public boolean getRecord() {
        return CheckAudioPermission.checkPermission(this, Manifest.permission.RECORD_AUDIO);
    }
}
