/*
 * Declares one callback, initPermission, with no arguments and no result.
 */
package com.telsanix.gitartune.interfaces;

public interface TunerCallBack {
    void initPermission();
}
