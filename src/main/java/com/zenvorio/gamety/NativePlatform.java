/*
 * Exposes device queries and actions to callers through a plugin: signal strength, OS and memory
 * figures, notch and brightness, permissions, photo capture, gallery saving and sharing. onCreate
 * must run first, because it stores the activity that most methods check, returning a default such
 * as false, 0, "" or 1 when it is null. The listener registered in onCreate feeds
 * getSingalStrength. savePhoto2Gallery and sharePhoto share the static m_SavePhotoPath, so a share
 * uses whatever path the last save attempt left there. Every permission request or result marks
 * that permission as no longer first-time, and isRejectPermanently reads that mark to tell a
 * permanent denial from a request never made.
 */
package com.zenvorio.gamety;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.zenvorio.thirdparty.EmulatorCheckUtil;
import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class NativePlatform extends PluginBase
{

    /**
     * Registered for signal-strength updates in onCreate; getSingalStrength reads its latest
     * value.
     */
    LRPhoneStateListener mPhoneStateListener = new LRPhoneStateListener();
    TelephonyManager mTelephonyManager = null;
    Activity mActivity = null;
    /**
     * Cache for getUUID, null until the first call; an empty result from readUUID is cached too
     * and never re-read.
     */
    String mUUID = null;


    @Override
    public void onCreate(Activity act, Bundle bundle) {
        mActivity = act;
        mTelephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults)
    {
        // Each permission in the result is marked as requested whether it was granted or denied,
        // so isRejectPermanently no longer treats it as a first request.
        for (String item : permissions)
        {
            setPermissionRequested(item);
        }
    }

    public int getSingalStrength(){
        return mPhoneStateListener.getSingalStrength();
    }

    /**
     * Joins model, API level and release with commas; on API 33 running Android 13 the result ends
     * in ",33,13".
     */
    public String getOSVersion()
    {
        try {
            return (Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
            //手机型号,API等级,安卓版本号
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True from API 30 upward, so API 29 gives false.
     */
    public boolean usePartitionedStorage(){
        Utils.log("usePartitionedStorage sdk version: " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT >= 30;
    }

    public int getAPILevel(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads the id once and serves the cached value afterwards.
     */
    public String getUUID(){
        if(mUUID == null){
            mUUID = readUUID();
        }

        return mUUID;
    }

    /**
     * Static, so all instances see one value: it becomes the source path once the source file is
     * found, then the gallery copy's path after a full save; sharePhoto shares this value.
     */
    static String m_SavePhotoPath;

    public String getSavePhotoPath() {
        Utils.log("NativePlatform:getSavePhotoPath. m_SavePhotoPath:"+m_SavePhotoPath);
        return m_SavePhotoPath;
    }

    /**
     * Copies the source photo into DCIM/LightOfThel under destPhotoName, asks the media scanner to
     * index it, then deletes the source; returns false with no activity, a missing source, a
     * folder that cannot be made, or any exception.
     */
    public boolean savePhoto2Gallery( String srcPhotoPath, String destPhotoName) {
        Utils.log("NativePlatform:savePhoto2Gallery. 1  srcPhotoPath:"+srcPhotoPath+"    destPhotoName:"+destPhotoName);
        if (mActivity == null) {
            Utils.log("NativePlatform:savePhoto2Gallery. 2");
            return false;
        }

        String galleryPath;

        try {
            Utils.log("NativePlatform:savePhoto2Gallery. 3");

            galleryPath = Environment.getExternalStorageDirectory()            //获取外部存储根目录   //  /storage/emulated/
                    + File.separator + Environment.DIRECTORY_DCIM   //"DCIM"文件夹名称
                    + File.separator + "LightOfThel" + File.separator;     //拼成galleryPath路径
            File inPath = new File(srcPhotoPath);           //读取要保存的文件路径
            if (!inPath.exists())                           //要保存的文件不存在则返回false
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 4");
                return false;
            }
            // Set before the copy, so a failure after this point leaves the source path here.
            m_SavePhotoPath = srcPhotoPath;

            Utils.log("NativePlatform:savePhoto2Gallery. 5  galleryPath="+galleryPath);

            File outDir = new File(galleryPath);
            if (!outDir.exists())                     //系统相册目录不存在则创建相册
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 6");

                if (!outDir.mkdirs())
                {
                    Utils.log("NativePlatform:savePhoto2Gallery. 7");

                    return false;
                }
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 8");

            File outFile = new File(galleryPath, destPhotoName);
            // Creating the file is only needed when absent; FileOutputStream truncates an existing
            // file, so a photo with the same name is overwritten, and an existing directory of
            // that name makes the stream throw, which returns false.
            if (!outFile.exists() || outFile.isDirectory())
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 9");

                outFile.createNewFile();
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 10");

            try (InputStream in = new FileInputStream(inPath);
                 OutputStream out = new FileOutputStream(outFile)) {
                byte[] buf = new byte[1024];
                // The loop stops when read returns -1 at end of stream; a 2500-byte file is copied
                // in reads of 1024, 1024 and 452 bytes.
                for (int read = 0; (read = in.read(buf)) > 0; )       //复制文件
                {
                    out.write(buf, 0, read);
                }

                Utils.log("NativePlatform:savePhoto2Gallery. 11");
            }

            // Broadcasting the file URI lets the gallery index the new image without a full
            // rescan.
            Uri uri = Uri.fromFile(outFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mActivity.sendBroadcast(intent);

            m_SavePhotoPath = galleryPath + destPhotoName;

            Utils.log("NativePlatform:savePhoto2Gallery. 12 m_SavePhotoPath: "+m_SavePhotoPath);

            // The source is removed only after the copy and broadcast have succeeded.
            inPath.delete();
            Utils.log("NativePlatform:savePhoto2Gallery. 13");

            return true;
        }
        catch (Exception e) {
            Utils.log("NativePlatform:savePhoto2Gallery. 17 a"+e.getMessage());
            return false;
        }
    }

    /**
     * Shares the file at m_SavePhotoPath through the FileProvider authority formed from the
     * package name plus ".fileProvider"; getUriForFile needs that path inside a directory the
     * provider exposes.
     */
    public void sharePhoto(String szPhotoPath) {
        if (mActivity == null)
        {
            return;
        }
        String szAuthority = mActivity.getPackageName() + ".fileProvider";
        Uri imageUri = FileProvider.getUriForFile(mActivity, szAuthority, new File(m_SavePhotoPath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        mActivity.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    public void killProcess(){
        Utils.log("killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean hasNotchInScreen() {
        if(mActivity == null){
            return false;
        }
        return ScreenAdaptation.hasNotchInScreen(mActivity);
    }

    public int getNotchSize(){
        if(mActivity == null){
            return 0;
        }
        return ScreenAdaptation.getNotchSize(mActivity.getBaseContext());
    }

    /**
     * Private dirty memory of this process comes in kB and is divided to MB, so 153600 kB gives
     * 150; any failure returns 0.
     */
    public int getUsedMemory(){
        if(mActivity == null){
            return 0;
        }
        int usedMemory = 0;
        try{
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
            usedMemory = memInfo[0].getTotalPrivateDirty()/1024;
        }
        catch (Exception e){

        }

        return usedMemory;
    }

    /**
     * Total device RAM in bytes divided twice by 1024, so 4294967296 gives 4096 MB; failure
     * returns 0.
     */
    public int getTotalMemory(){
        if(mActivity == null){
            return 0;
        }
        int totalSize = 0;
        try{
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            totalSize = (int) (outInfo.totalMem/1024/1024);
        }
        catch (Exception e){

        }

        return totalSize;
    }

    public boolean isEmulator(){
        return EmulatorCheckUtil.getSingleInstance().isEmulator(mActivity);
    }

    public void restartApp(){
        Utils.restartApp(mActivity);
    }

    public int getCPUArch(){
        return Utils.getCPUArch();
    }

    /**
     * screenBrightness is -1 while the window follows the system setting; 1 is returned when there
     * is no activity.
     */
    public float getBrightness(){
        if(mActivity == null) {
            Utils.log("activity is null");
            return 1;
        }
        return mActivity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Values from 0 to 1 change only this window's brightness; a negative value hands control back
     * to the system setting.
     */
    public void setBrightness(float val){
        if(mActivity == null) {
            Utils.log("activity is null");
            return;
        }
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams layoutParams =window.getAttributes();

        layoutParams.screenBrightness = val;
        window.setAttributes(layoutParams);
    }

    /**
     * Upper-cased country of the default locale; empty when the locale has no country.
     */
    public String getCountryCode(){
        String country = Locale.getDefault().getCountry().toUpperCase();
        Utils.log("getCountryCode " + country);
        return  country;
    }

    public String getOBBPath()
    {
        if(mActivity == null){
            return "";
        }

        return Utils.getOBBPath(mActivity);
    }

    public LRFileDownloader createLRFileDownloader(String sz_Url, String sz_FileName, int _lFileSize, boolean _bCheckMD5, String md5)
    {
        return new LRFileDownloader(sz_Url, sz_FileName, _lFileSize, _bCheckMD5, md5);
    }

    /**
     * Results for this code arrive in onRequestPermissionsResult.
     */
    static final int PERMISSION_REQUEST_CODE = 144;

    /**
     * Accepts permission names joined by ';', so "a;b" asks for both in one dialog, after marking
     * each as no longer first-time.
     */
    public void requestPermission(String sz_Permission) {
        Utils.log("requestPermission " + sz_Permission);
        if (mActivity == null) return;

        String []permissions = sz_Permission.split(";");
        for(String item : permissions){
            Utils.setIsFirstRequestPerm(mActivity, item, false);
        }
        ActivityCompat.requestPermissions(mActivity, permissions, PERMISSION_REQUEST_CODE);
    }

    public void setPermissionRequested(String sz_Permission) {
        Utils.log("setPermissionRequested " + sz_Permission);
        if (mActivity == null) return;

        Utils.setIsFirstRequestPerm(mActivity, sz_Permission, false);
    }

    /**
     * Below API 23 permissions are granted at install, so the result is true even without an
     * activity.
     */
    public boolean hasPermission(String sz_Permission) {
        boolean bRet = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity == null) return false;

            int checkResult = PermissionChecker.checkSelfPermission(mActivity, sz_Permission);
            bRet = (checkResult == PermissionChecker.PERMISSION_GRANTED);
        }
        return bRet;
    }

    /**
     * Maps six permissions to their AppOps operation names; any other permission gives an empty
     * string.
     */
    String permToAppOpsTR(String perm){
        if(perm.equals(Manifest.permission.READ_SMS)){
            return AppOpsManager.OPSTR_READ_SMS;
        }
        if(perm.equals(Manifest.permission.SEND_SMS)){
            return AppOpsManager.OPSTR_SEND_SMS;
        }
        if(perm.equals(Manifest.permission.RECORD_AUDIO)) {
            return AppOpsManager.OPSTR_RECORD_AUDIO;
        }
        if(perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            return AppOpsManager.OPSTR_FINE_LOCATION;
        }
        if(perm.equals(Manifest.permission.READ_PHONE_STATE)){
            return AppOpsManager.OPSTR_READ_PHONE_STATE;
        }
        if(perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)){
            return AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
        }

        return "";
    }

    /**
     * Outside the special-cased phone type, a permission counts as permanently denied only when it
     * was requested before, is not granted and the system offers no rationale; the rationale flag
     * is also false before any request, which is why the first-request mark is needed.
     */
    public boolean isRejectPermanently(String sz_Permission)
    {
        Utils.log("isRejectPermanently start");
        if (mActivity == null) return false;

        if(DeviceUtils.GetAndroidPhoneType() == DeviceUtils.AndroidPhoneType.XiaoMi){
            // Xiaomi reports a permanent denial through AppOps rather than the rationale flag
            Utils.log("isRejectPermanently xiao mi");
            String opsPerm = permToAppOpsTR(sz_Permission);
            AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
            // Outside a binder call this returns the app's own uid, so the operation is checked
            // for this app.
            int uid = Binder.getCallingUid();
            int ret = appOpsManager.checkOp(opsPerm, uid, mActivity.getPackageName());
            Utils.log("isRejectPermanently xiao mi perm " + opsPerm + " " + ret);
            // Only MODE_IGNORED counts as denied; every other mode returns false, and this branch
            // skips the first-request check below.
            if(ret == AppOpsManager.MODE_IGNORED){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            Utils.log("isRejectPermanently other");
        }
        boolean isFirstRequest = Utils.getIsFirstRequestPerm(mActivity, sz_Permission);
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,sz_Permission);
        Utils.log("isRejectPermanently perm " + sz_Permission + " shouldShowRationale " + shouldShowRationale + " isFirstRequest " + isFirstRequest);
        if( !isFirstRequest && !hasPermission(sz_Permission) && !shouldShowRationale)
        {
            Utils.log("isRejectPermanently true");
            return true;
        }
        Utils.log("isRejectPermanently false");
        return false;
    }

    /**
     * Opens this app's system details page so the user can grant a denied permission; a missing
     * settings screen is caught.
     */
    public void goIntentSetting() {
        Utils.log("goIntentSetting start");
        if (mActivity == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        try {
            mActivity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Asks a camera app to write zone_temp.jpg in the external cache directory through the
     * FileProvider URI; the activity receives the result under 41112, distinct from the album's
     * 41111.
     */
    public void takePhoto()
    {
        Utils.log("takePhoto start");
        if (mActivity == null) return;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider",
                new File(mActivity.getExternalCacheDir().getAbsolutePath(), "zone_temp.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            mActivity.startActivityForResult(intent, 41112);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick an image; its content URI returns to the activity under request code
     * 41111.
     */
    public void openAlbum()
    {
        Utils.log("openAlbum start");
        if (mActivity == null) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            mActivity.startActivityForResult(intent, 41111);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    String getInnerDirPath()
    {
        if (mActivity == null) return "";
        return mActivity.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    boolean isAppBundle()
    {
        return Utils.isAppBundle(mActivity);
    }

    /**
     * Reads ANDROID_ID through the application's resolver; no application gives "", and a null
     * value makes trim throw, which is caught and also gives "".
     */
    String readUUID(){
        String uuid = "";

        if(mApplication == null){
            return uuid;
        }

        try {
            uuid = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID).trim();
        }catch (Exception e){
            e.printStackTrace();
        }

        return uuid;
    }

}
