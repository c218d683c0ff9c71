/*
 * Holds app-wide state for the other screens: a single static instance, a one-shot high-accuracy
 * location client with one current listener, the list of news columns, the chosen location, and
 * the logged-in user and merchant. onCreate runs init, which sets up image loading, push, sharing
 * and the location client, then restores the column list, user and merchant from ACache, so the
 * getters return saved values from launch on. Each setter for the columns, user or merchant writes
 * through to ACache under a fixed key, and the remove methods clear both the field and that key,
 * so memory and cache stay in step.
 */
package com.dalmevel.gycloud.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalmevel.gycloud.model.MerchantInfo;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.model.xmt.ColumnEditModel;
import com.dalmevel.gycloud.model.xmt.LocationModel;
import com.dalmevel.gycloud.ui.swipeback.ActivityLifecycleHelper;
import com.dalmevel.gycloud.utils.ACache;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.xutils.x;

public class App extends MultiDexApplication {
    public final static boolean IS_DEBUG = false;
    /**
     * Assigned at the start of init, so getInstance returns null until onCreate has run.
     */
    private static App app;
    public static final int SCAN_WIDTH=29;
    /**
     * Starts empty, then initColumnInfo either fills it with defaults or swaps in the cached list;
     * setColumnEditModels replaces the reference instead of editing this list.
     */
    private ArrayList<ColumnEditModel> columnEditModels = new ArrayList<>();
    private LocationModel locationModel;



    /**
     * The listener now attached to mlocationClient; releaseLocationListener compares against it by
     * reference.
     */
    private AMapLocationListener aMapLocationListener=null;//定位监听
    public AMapLocationClient mlocationClient;//定位类
    public AMapLocationClientOption mLocationOption = null;//定位参数
    private UserInfoModel userInfoModel=null;
    private MerchantInfo merchantInfo=null;//商户登录信息




    public void onCreate() {
        super.onCreate();
        init();
    }

    public void init(){
        // Set before any other step, so getInstance is non-null for everything that follows in
        // init and afterwards.
        app = this;
        Fresco.initialize(this);
       JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        initLocation();
        initColumnInfo();
        x.Ext.init(this);
        x.Ext.setDebug(App.IS_DEBUG); // 是否输出debug日志

        // Restores the session saved by setUserInfoModel and setMerchantInfo, so the keys must
        // match theirs; a missing entry leaves the field null, which BaseActivity.checkLogin
        // treats as logged out and getMerchantToken turns into an empty token.
        userInfoModel= (UserInfoModel) getACache().getAsObject("userInfoMode");
        merchantInfo= (MerchantInfo) getACache().getAsObject("merchantInfo");
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.build());


    }

    /**
     * Reads the list that setColumnEditModels saved under "columns"; when nothing is cached,
     * eleven default columns are added, each a title and an id, the first with id "-2" and the
     * rest numbered 3 to 12.
     */
    private void initColumnInfo(){
        ArrayList<ColumnEditModel> tempList= (ArrayList<ColumnEditModel>) ACache.get(this).getAsObject("columns");
        if(tempList == null){
            columnEditModels.add(new ColumnEditModel("推荐","-2"));
            columnEditModels.add(new ColumnEditModel("工会","3"));
            columnEditModels.add(new ColumnEditModel("时政","4"));
            columnEditModels.add(new ColumnEditModel("贵州","5"));
            columnEditModels.add(new ColumnEditModel("社会","6"));
            columnEditModels.add(new ColumnEditModel("财经","7"));
            columnEditModels.add(new ColumnEditModel("旅游","8"));
            columnEditModels.add(new ColumnEditModel("体育","9"));
            columnEditModels.add(new ColumnEditModel("健康","10"));
            columnEditModels.add(new ColumnEditModel("科技","11"));
            columnEditModels.add(new ColumnEditModel("生活","12"));
        }else {
            // The cached list replaces the field, so the defaults apply only when the "columns"
            // entry is absent.
            columnEditModels= tempList;
        }

    }


    public static App getInstance(){
        return app;
    }

    /**
     * Falls back to 0 if the package lookup throws; getVersionName falls back to "1.0" in the same
     * case.
     */
    public int getVersionCode(){
        int versionCode=0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionCode;

    }

    public String getVersionName(){
        String versionCode="1.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionCode;

    }


    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded when init runs.
        MultiDex.install(this);
    }

    /**
     * Builds the client for a single high-accuracy fix with address details; no fix is requested
     * until startLocation, and results go to whatever listener setaMapLocationListener has
     * attached.
     */
    private void initLocation(){
        locationModel = LocationModel.getLocationModel();
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

    }
    /**
     * Does nothing if initLocation has not created the client.
     */
    public void startLocation(){
        if(mlocationClient != null){
            mlocationClient.startLocation();
        }
    }

    @Override
    public void  onTerminate(){
        super.onTerminate();
        if(mlocationClient != null){
            mlocationClient.onDestroy();
        }
    }
    /**
     * Passing null detaches the listener from the client, which releaseLocationListener relies on.
     */
    public void setaMapLocationListener(AMapLocationListener aMapLocationListener){
        this.aMapLocationListener = aMapLocationListener;
        if(mlocationClient != null){
            mlocationClient.setLocationListener(aMapLocationListener);
        }
    }
    /**
     * Stops locating and drops the listener, if it is still the one given: a screen that closes
     * lets go of its own, and not of one that another screen has set since.
     */
    public void releaseLocationListener(AMapLocationListener aMapLocationListener){
        if(this.aMapLocationListener == aMapLocationListener && mlocationClient != null){
            mlocationClient.stopLocation();
            setaMapLocationListener(null);
        }
    }
    /**
     * Falls back to a default city and code when nothing was restored or set; the fallback is kept
     * in the field but, unlike setLocationModel, not saved.
     */
    public LocationModel getLocationModel(){
        if(locationModel == null){
            locationModel = new LocationModel("贵阳市","0851");
        }
        return locationModel;
    }

    public ArrayList<ColumnEditModel> getColumnEditModels(){
        return columnEditModels;
    }
    /**
     * Replaces the shared list and stores it under "columns", which initColumnInfo reads on the
     * next launch.
     */
    public void setColumnEditModels(ArrayList<ColumnEditModel> columnEditModels){
        this.columnEditModels = columnEditModels;
        ACache.get(this).put("columns", columnEditModels);
    }
    /**
     * The argument must be non-null, since save is called on it.
     */
    public void setLocationModel(LocationModel locationModel){
        this.locationModel = locationModel;
        locationModel.save();
    }

    public ACache getACache(){
        return ACache.get(this);
    }


    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
        getACache().put("userInfoMode",userInfoModel);
    }

    /**
     * Clears the user in memory and in the cache, so checkLogin reports logged out and the next
     * launch starts without a user.
     */
    public void removeUser(){
        this.userInfoModel = null;
        getACache().remove("userInfoMode");

    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
        getACache().put("merchantInfo", merchantInfo);
    }

    /**
     * 商户未登录时为 ""。
     */
    public String getMerchantToken() {
        return merchantInfo == null ? "" : merchantInfo.getToken();
    }

    public void removeMerchantInfo() {
        this.merchantInfo = null;
        getACache().remove("merchantInfo");
    }
}
