package com.telsanix.gitartune.mvp.persenter;

import android.content.Context;

import com.telsanix.gitartune.mvp.views.ISecondActivityViews;
import com.telsanix.gitartune.server.PayServer;

public class SecondActivityPersenter {
    private final ISecondActivityViews mViews;

    /**
     * The pay stand-in needs no Context; it is taken for the views' sake, whose getViewContext gives
     * null.
     */
    public SecondActivityPersenter(Context context, ISecondActivityViews views) {
        mViews = views;
    }

    /**
     * 获取会员价格与弹窗间隔（秒）
     */
    public void getPrice() {
        String[] price;
        // Any exception from the lookup goes to onLoadFailed, and updatePrice is not called.
        try {
            price = PayServer.getPrice();
        } catch (Exception e) {
            e.printStackTrace();
            mViews.onLoadFailed();
            return;
        }
        // price needs at least two entries; a shorter array throws here, outside the try.
        mViews.updatePrice(price[0], price[1]);
    }
}
