/*
 * Application subclass that sets up the app's process-wide services at startup and then serves as
 * a shared access point for them. onCreate stores the context and instance, initialises the chat
 * helper, database helpers, image loader, screen metrics and JPush, builds the avatar and group
 * image options, and last starts a background thread that loads stored groups, users and blocked
 * groups into memory. Other code reaches these through getInstance and the static fields. Chat
 * account data and contacts go to hxSDKHelper, user and group maps to dbHelper, and article praise
 * records to dbUtils.
 */
package com.lanrania.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanrania.app.cache.ACache;
import com.lanrania.app.db.DBHelper;
import com.lanrania.app.db.DBUtils;
import com.lanrania.app.db.DbUserUtils;
import com.lanrania.app.db.model.DbGroup;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.chatui.DemoHXSDKHelper;
import com.lanrania.chatui.domain.User;

import java.util.Map;

public class ZibenApp extends Application {

    public static String HOST = "https://coding.net";
    public final String PREF_USERNAME = "username";
    public static String currentUserNick = "";
    private static ZibenApp instance;
    public static Context applicationContext;
    /**
     * Returns the instance that onCreate stores; if it is still null, a new object is created and
     * kept instead.
     */
    public static ZibenApp getInstance() {
        if (instance == null) {
            instance = new ZibenApp();
        }
        return instance;
    }

    /**
     * Unlike avatarOptions and groupOptions, this is built once in the static block when the class
     * loads, before onCreate runs.
     */
    public static DisplayImageOptions projectOptions = null;
    public DisplayImageOptions avatarOptions ;
    public DisplayImageOptions groupOptions;
    private Map<String, String> blockGroupMap;
    public boolean isopen = false;//判断是否打开log日志输出,如无特殊情况，不必主动打开
    /**
     * 当前屏幕
     */
    public static float sScale;
    public static int sWidthPix;
    public static int sHeightPix;
    public static int sWidthDp;
    static {
        projectOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_failed)          //加载图片时
                .showImageOnFail(R.drawable.icon_sub_project_default)  //加载图片失败
                .cacheInMemory(true)                                 //缓存在内存
                .cacheOnDisk(true)                                   //缓存到sd卡
                .build();
    }
    /***************************Hyphenate**********************************************************/
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are set first: DBRunnable, started at the end, reaches the app through getInstance,
        // and the static setIsFirst and getIsFirst read applicationContext.
        applicationContext = this;
        instance = this;
        // The returned flag is only logged below; startup continues either way.
        boolean can = hxSDKHelper.onInit(applicationContext);
        // dbHelper holds the in-memory user and group maps that DBRunnable fills and that
        // getMembers and getGroups read.
        dbHelper = new DBHelper(applicationContext);
        LogUtils.d("环信初始化SDK帮助函数 :"+can);
        EMChat.getInstance().setDebugMode(true);
        initImageLoader(getApplicationContext());            //初始化ImageLoader
        dbUtils = new DBUtils(applicationContext);
        userUtils = new DbUserUtils(applicationContext);
        mACache = ACache.get(applicationContext);
        sScale = getResources().getDisplayMetrics().density;
        sWidthPix = getResources().getDisplayMetrics().widthPixels;
        sHeightPix= getResources().getDisplayMetrics().heightPixels;
        // Width in dp is pixels divided by density; for example 1080 px at density 3.0 gives 360
        // dp, and the int cast drops any fraction.
        sWidthDp = (int) (sWidthPix / sScale);
        //jpush
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(this);
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_project_default_avator)          //加载图片时
                .showImageOnFail(R.drawable.icon_project_default_avator)  //加载图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        groupOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_contact_group)          //加载图片时
                .showImageOnFail(R.drawable.icon_contact_group)  //加载图片失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Started last so that userUtils and dbHelper, which the thread uses, are already
        // assigned; its results reach dbHelper and blockGroupMap some time after onCreate returns.
        new Thread(new DBRunnable()).start();
    }

    /**
     * Sets the global ImageLoader configuration, which later ImageLoader.getInstance() calls use.
     * Loads run on threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), the newest request is served
     * first (LIFO), and only one size per image is kept in memory. Disk files are named by the MD5
     * of their URI, and the disk cache holds at most 50 MB (52,428,800 bytes) or 300 files.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_failed)
                .showImageOnFail(R.drawable.ic_load_failed).cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(300)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheExtraOptions(sWidthPix / 3, sWidthPix / 3, null)
                .build();
        ImageLoader.getInstance().init(config);
    }


    /****************************Hyphenate***************************************************************/

    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }


    /**
     * The user name returned here is the chat account id held by hxSDKHelper.
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录,清空数据
     */
    public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
    }
    public DBHelper dbHelper;
    /**
     * Stored in the private preferences file "app" under "first"; commit writes synchronously
     * before returning. Requires onCreate to have set applicationContext.
     */
    public static void setIsFirst(boolean flag) {
        applicationContext.getSharedPreferences("app", MODE_PRIVATE).edit().putBoolean("first", flag).commit();
    }

    /**
     * Defaults to true, so it reads true until setIsFirst(false) has been called.
     */
    public static boolean getIsFirst() {
        return applicationContext.getSharedPreferences("app", MODE_PRIVATE).getBoolean("first", true);
    }
    /**
     * Runs on the thread started in onCreate and copies the stored groups, users and blocked-group
     * map from userUtils into the shared instance through setGroups, setMembers and setBlockGroup.
     */
    class DBRunnable implements Runnable
    {
        @Override
        public void run() {
            ZibenApp.getInstance().setGroups(userUtils.getDbGroups());
            ZibenApp.getInstance().setMembers(userUtils.getDbUsers());
            ZibenApp.getInstance().setBlockGroup(userUtils.getBlockGroup());
        }
    }
    private DbUserUtils userUtils;

    public void saveDBUser(DbUser user){
        userUtils.saveDbUser(user);
    }
    public void saveDBGroup(DbGroup group){
        userUtils.saveDbGroup(group);
    }

    /**
     * Replaces the whole in-memory user map in dbHelper; saveDBUser writes a single user through
     * userUtils instead.
     */
    public void setMembers(Map<String, DbUser> users) {
        dbHelper.setUsers(users);
    }
    public Map<String, DbUser> getMembers(){
        return dbHelper.getUsers();
    }
    public void setGroups(Map<String, DbGroup> groups) {
        dbHelper.setGroups(groups);
    }

    public Map<String, DbGroup> getGroups(){
        return dbHelper.getGroups();
    }
    private DBUtils dbUtils;
    public Map<String ,String> getPraiseArticle(){
        return dbUtils.getArticlePraise();
    }
    public void savePraiseArticle(String id){
        dbUtils.saveArticlePraise(id);
    }

    public void setBlockGroup(Map<String,String> map){
        blockGroupMap = map;
    }
    /**
     * Lazy fallback: if DBRunnable has not set the map yet, it is read from userUtils here on the
     * calling thread and kept for later calls.
     */
    public Map<String,String> getBlockGroup(){
        if(blockGroupMap == null){
            blockGroupMap = userUtils.getBlockGroup();
        }
        return blockGroupMap;
    }
    private static final String HOST_CODING = "https://coding.net";

    private ACache mACache;
    public ACache getACache() {
        return mACache;
    }

    public void openLog(boolean flag){
        isopen = flag;
    }
}
