/*
 * Keeps the mine tab's status text in step with two things: the token saved in preferences and the
 * shared Constant.isMember flag. When the view is created, PayServer is asked whether a saved
 * token belongs to a member. Login, pay and logout each change the token or the flag, redraw the
 * status through showState, and report the change through the MineLisenter set by the host. That
 * listener must be set before the open button is tapped or login or pay is called.
 */
package com.telsanix.gitartune.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsanix.gitartune.R;
import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.interfaces.MineLisenter;
import com.telsanix.gitartune.server.PayServer;
import com.telsanix.gitartune.utils.SharedPreferencesUtils;

/**
 * The mine tab: login and member state, WeChat login, pay and logout.
 */
public class MineFragment extends Fragment {
    private MineLisenter mineLisenter;
    private TextView state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        state = view.findViewById(R.id.fragment_mine_state);
        view.findViewById(R.id.fragment_mine_open).setOnClickListener(v -> mineLisenter.startPayPop());
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            // With no saved token, the membership flag keeps whatever value it already had.
            Constant.isMember = PayServer.isMember(token);
        }
        showState();
        return view;
    }

    public void setOnMineLisenter(MineLisenter mineLisenter) {
        this.mineLisenter = mineLisenter;
    }

    /**
     * 微信一键登录：保存token后查询会员状态
     */
    public void loginWeiXin() {
        String token = PayServer.login();
        if (TextUtils.isEmpty(token)) {
            // An empty token counts as a cancelled or failed login, reported as code 0. Nothing is
            // saved in that case.
            mineLisenter.cancleLoginOrPay(0);
            return;
        }
        // The token is saved before showState runs. showState reads the token back from
        // preferences to decide between logged in and logged out.
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.NETTOKEN, token);
        Constant.isMember = PayServer.isMember(token);
        showState();
        mineLisenter.updateMember(Constant.isMember);
    }

    public void payWeiXin() {
        // Sends the saved token, which is empty if nobody is logged in.
        if (!PayServer.pay(getToken())) {
            mineLisenter.cancleLoginOrPay(1);
            return;
        }
        // A successful pay marks the user as a member locally, without asking PayServer again.
        Constant.isMember = true;
        showState();
        mineLisenter.updateMember(true);
    }

    /**
     * 注销登录
     */
    public void zxLogin() {
        // An empty token is what getToken and showState treat as logged out.
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.NETTOKEN, "");
        Constant.isMember = false;
        // Clears the flag raised by the settings screen, so the same logout is not run again on a
        // later resume.
        Constant.isZx = false;
        showState();
    }

    private String getToken() {
        return SharedPreferencesUtils.getStringData(getActivity(), Constant.NETTOKEN, "");
    }

    private void showState() {
        // state is null until onCreateView has run. Calls made before that change only the stored
        // state, and the text is drawn on view creation.
        if (state == null) {
            return;
        }
        if (TextUtils.isEmpty(getToken())) {
            state.setText("未登录");
        } else if (Constant.isMember) {
            state.setText("已登录 · 会员");
        } else {
            state.setText("已登录 · 未开通会员");
        }
    }
}
