package com.telsanix.gitartune.mvp.views;

import android.content.Context;

public interface ISecondActivityViews {
    Context getViewContext();

    /**
     * SecondActivityPersenter.getPrice calls this when PayServer.getPrice throws.
     */
    void onLoadFailed();

    void onLoadSuccess();

    /**
     * value is the membership price, time the popup interval in seconds.
     */
    void updatePrice(String value, String time);
}
