/*
 * Application subclass that runs startup work once per process and gives app-wide access to shared
 * state. onCreate stores the running instance, initialises the Baidu map SDK, makes sure the
 * bundled database file exists, and opens the "localinfo" preference store. Other code then
 * reaches the same object through getInstance. Through it they read and write local settings, get
 * the app version, and share the chosen mid-route stops.
 */
package com.telvilin.cstc.common;

import android.app.Application;
import android.content.pm.PackageManager;

import com.baidu.mapapi.SDKInitializer;
import com.telvilin.cstc.bean.LocalBean;
import com.telvilin.cstc.db.DataAccessBroker;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.service.UserService;
import com.telvilin.cstc.utils.SharedPrefUtil;

import java.util.ArrayList;

public class CarpoolApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null if it is called before the application has been
     * created.
     */
    private static CarpoolApplication mInstance = null;

    private ArrayList<LocalBean> middleWay = null;// 选择的中途站点 详细信息bean

    private SharedPrefUtil localparem;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        SDKInitializer.initialize(this);

        // Runs before any activity exists, so later database opens find the extracted file in
        // place.
        DataAccessBroker.initDB(this);

        localparem = new SharedPrefUtil(this, "localinfo");
    }

    public static CarpoolApplication getInstance() {
        return mInstance;
    }

    /**
     *
     * @Title: getParem
     * @Description: 获取本地参数
     */
    public String getParem(String key) {
        // A missing key comes back as an empty string, not null.
        return localparem.getString(key, "");
    }

    /**
     *
     * @Title: setParem
     * @Description: 设置本地参数
     */
    public void setParem(String key, String value) {
        localparem.putString(key, value);
        localparem.commit();
    }

    /**
     * Get apk version
     *
     * @return
     */
    public String getVersionName() {
        String version = "";
        try {
            // If the package lookup fails, the exception is ignored and the method returns an
            // empty string.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 获取当前用户
     *
     * @return
     */
    public UserEntity getUser_2() {
        return UserService.getUser();
    }

    /**
     * 选择的中途站点详细信息
     *
     * @return
     */
    public ArrayList<LocalBean> getMiddleWay() {
        // Null until setMiddleWay is called. The setter stores the caller's list itself, so
        // changes made to that list show here.
        return middleWay;
    }

    /**
     * 选择的中途站点详细信息
     *
     * @param middleWay
     */
    public void setMiddleWay(ArrayList<LocalBean> middleWay) {
        this.middleWay = middleWay;
    }
}
