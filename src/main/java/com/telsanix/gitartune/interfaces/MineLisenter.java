/*
 * Lets the mine tab report membership changes, pay requests and failures to its host.
 */
package com.telsanix.gitartune.interfaces;

public interface MineLisenter {
    void updateMember(boolean isMember);

    void startPayPop();

    //0表示登录取消或失败，1表示支付取消或失败
    void cancleLoginOrPay(int i);
}
