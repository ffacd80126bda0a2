/*
 * Unity activity that links the game's script layer to native services: onCreate starts the
 * Quatetia account and payment SDK, the voice tool, Bugly crash reporting and the photo paths, and
 * public methods let Unity drive login, role events, payments, battery, Wi-Fi, brightness, voice,
 * photos and Lebian resource updates. Results go back through UnityPlayer.UnitySendMessage to the
 * object named by setAndroidCallbackUnityObjectName, so that name must be set before those replies
 * can reach Unity. The photo flow runs TakePhoto, permission grant, TakePhotoBack, camera or
 * gallery, crop, then onActivityResult, which decodes the crop file and posts the bitmap to the
 * handler, which saves it and reports the outcome. Brightness changes also go through the handler,
 * so the window is changed on the handler's thread.
 */
package com.miravex.roc;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.permission.PermissionCallback;
import com.zaltatec.open.GlobalSettings;
import com.zaltatec.sdk.IQueryUpdateCallback;
import com.zaltatec.sdk.LebianSdk;
import com.leishen.utils.Config;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zhj.utils.VoiceTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"NewApi"})
public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    // MIME type used both for the gallery pick and for the crop input.
    public static final String IMAGE_UNSPECIFIED = "image/*";
    // Compared with resultCode; 0 is the value of Activity.RESULT_CANCELED.
    public static final int NONE = 0;
    // Request codes for startActivityForResult in the photo flow.
    public static final int PHOTOHRAPH = 1;
    // Request code for the crop activity, whose result carries the finished image.
    public static final int PHOTORESOULT = 3;
    // Action of the crop intent built in startPhotoZoom and one of the actions IntentIsForPhoto
    // accepts.
    public static final String PHOTO_ACTION_CROP = "com.android.camera.action.CROP";
    // Request code for the gallery pick; its result is passed on to cropping rather than used
    // directly.
    public static final int PHOTOZOOM = 2;
    // Static, so it is shared across activity instances; set on login and cleared on logout.
    private static String userId;
    // Static default of 200, replaced by the parsed size in TakePhotoBack; used as the crop output
    // width and height and as the square side in SaveBitmap.
    public static int CropSize = 200;
    // Empty until Unity calls setAndroidCallbackUnityObjectName; every UnitySendMessage call here
    // targets it.
    private String myGameObject = "";
    // fName, path, size and type are captured by TakePhoto and only read later in TakePhotoBack,
    // after the permission callback.
    private String fName;
    private String fileName;
    private String path;
    // Defaults to the Photos folder set by initPhotoPath; TakePhotoBack replaces it with the path
    // Unity passed.
    private String photoSavePath;
    private String size;
    private String type;
    // Null when VoiceTool.onCreate failed, which makes the playback and stop methods do nothing.
    private VoiceTool mVoiceTool = null;
    // Crop output file, a new timestamped name in the external cache dir for each photo;
    // HandleTakePhoto decodes it after the crop returns.
    private File photoSaveFile;
    // Message codes 256 and 257 only tell the handler which of its two jobs a message is for.
    private int CODE_LIGTH = 256;
    private int CODE_BITMAP = 257;
    // Built without an explicit Looper, so it binds to the looper of the thread that constructs
    // the activity, and both brightness changes and bitmap saving run there.
    private Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (msg.what == MainActivity.this.CODE_LIGTH) {
                // arg1 carries the raw brightness value from SetLight.
                int num = msg.arg1;
                MainActivity.this.SetLightInSync(num);
            } else if (msg.what == MainActivity.this.CODE_BITMAP) {
                Bitmap bitmap = (Bitmap) msg.obj;
                double ratio = 1.0d;
                // Result sent to Unity: success flag, message and ratio separated by ",@,"
                try {
                    // SaveBitmap writes the file and returns the scale factor that is reported to
                    // Unity.
                    ratio = MainActivity.this.SaveBitmap(bitmap);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.d("AriTest", "onActivityResult:" + ex.getMessage());
                    // Failure payload has the form "0,@,<exception message>,@,0".
                    UnityPlayer.UnitySendMessage(MainActivity.this.myGameObject, "OnTakePhotoFinished", "0,@," + ex.getMessage() + ",@,0");
                    return;
                }
                // Success payload, e.g. "1,@,success,@,0.6666666666666666" for a scale of 2/3.
                UnityPlayer.UnitySendMessage(MainActivity.this.myGameObject, "OnTakePhotoFinished", "1,@,success,@," + ratio);
            }
        }
    };

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InitSDK runs first, so the first_open event below goes through an already initialised
        // SDK instance.
        InitSDK();
        initVoice();
        initBugly();
        initPhotoPath();
        // Only the last argument is read by onUpdateRoleEventInfo, so the other nine are left
        // blank.
        onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "first_open");
    }

    private void InitSDK() {
        String gameId = "YOUR_QUATETIA_CLIENT_ID";
        QuatetiaSDK.initSDK(getApplication(), gameId);
        QuatetiaSDK.getInstance().setSandbox(false);
        // A successful login stores the account id and token in Config, tells Unity through
        // OnComplete, then tracks a "login" event.
        QuatetiaSDK.getInstance().setAccountListener(new AccountListener() {
            @Override // com.quatetia.sdk.interf.AccountListener
            public void didLoginSuccess(SdkUser user) {
                MainActivity.userId = user.getAccountId();
                Config.uid = user.getAccountId();
                Config.appId = "YOUR_QUATETIA_CLIENT_ID";
                Config.token = user.getToken();
                Log.e("Unity", " AccountID :" + MainActivity.userId);
                UnityPlayer.UnitySendMessage(MainActivity.this.myGameObject, "OnComplete", "");
                MainActivity.this.onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "login");
            }

            @Override // com.quatetia.sdk.interf.AccountListener
            public void didLogout() {
                // Only userId is cleared; the Config values set at login remain.
                MainActivity.userId = null;
            }
        });
        // These handlers only log, and none of them notifies Unity; a success also tracks a
        // "purchase" event.
        QuatetiaSDK.getInstance().setPaymentListener(new PaymentListener() {
            @Override // com.quatetia.sdk.interf.PaymentListener
            public void setupHelperFailed() {
                Log.e("Unity", "GooglePlay InAppBilling初始化失败");
            }

            @Override // com.quatetia.sdk.interf.PaymentListener
            public void paymentStart(String productId) {
                Log.e("Unity", "支付开始");
            }

            @Override // com.quatetia.sdk.interf.PaymentListener
            public void paymentFailed(String error) {
                Log.e("Unity", "GooglePlay支付失败");
            }

            @Override // com.quatetia.sdk.interf.PaymentListener
            public void paymentSuccess(String productId) {
                // Success is client-side only; the log message says the server still has to verify
                // the purchase.
                Log.e("Unity", "GooglePlay支付成功，但需要服务端进一步验证");
                MainActivity.this.onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "purchase");
            }

            @Override // com.quatetia.sdk.interf.PaymentListener
            public void otherPaymentFinish() {
                Log.e("Unity", "第三方支付结束");
            }
        });
    }

    public void login() {
        // The result arrives later through didLoginSuccess in the account listener.
        QuatetiaSDK.getInstance().popLoginView();
    }

    public void exit() {
        QuatetiaSDK.getInstance().logout();
    }

    // Only roleId and roleName reach the SDK; the event is tracked with the exact name "creat
    // role".
    public void onUploadCreateRole(String userId, String roleId, String roleName, String roleLevel, String roleVipLevel, String zoneId, String zoneName, String balance, String partyName, String vipRoleCreatTime) {
        QuatetiaSDK.getInstance().createGameRole(roleId, roleName);
        onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "creat role");
        Log.e("Unity", "onUploadCreateRole: " + roleId);
    }

    public void onLoginRoleInfo(String userId, String roleId, String roleName, String roleLevel, String roleVipLevel, String zoneId, String zoneName, String balance, String partyName, String vipRoleCreatTime) {
        // roleLevel must be a decimal integer; for example, "" or "5a" makes parseInt throw
        // NumberFormatException.
        int level = Integer.parseInt(roleLevel);
        QuatetiaSDK.getInstance().enterGame(roleId, roleName, level);
        Log.e("Unity", "onLoginRoleInfo: " + roleId);
    }

    public void onSelectServer(String userId, String roleId, String roleName, String roleLevel, String roleVipLevel, String zoneId, String zoneName, String balance, String partyName, String vipRoleCreatTime) {
        // Only zoneId and zoneName are used of the ten arguments.
        QuatetiaSDK.getInstance().selectGameServer(zoneId, zoneName);
        Log.e("Unity", "onSelectServer: " + zoneId);
    }

    public void onUpdateRoleInfo(String userId, String roleId, String roleName, String roleLevel, String roleVipLevel, String zoneId, String zoneName, String balance, String partyName, String vipRoleCreatTime) {
        // Same parsing rule as onLoginRoleInfo; only the level is sent.
        int level = Integer.parseInt(roleLevel);
        QuatetiaSDK.getInstance().roleLevelUpgrade(level);
        Log.e("Unity", "onUpdateRoleInfo: " + level);
    }

    // Only vipRoleCreatTime is read, as "name" or "name,value", e.g. "level,5" tracks event
    // "level" with {level: "5"}, while "first_open" tracks {first_open: ""}.
    public void onUpdateRoleEventInfo(String userId, String roleId, String roleName, String roleLevel, String roleVipLevel, String zoneId, String zoneName, String balance, String partyName, String vipRoleCreatTime) {
        String eventName;
        // split drops trailing empty strings, so "a," gives one part and is tracked whole under
        // the name "a,"; for "a,b,c", parts beyond the second are ignored.
        String[] parts = vipRoleCreatTime.split(",");
        if (parts.length > 1) {
            eventName = parts[0];
            String value = parts[1];
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(eventName, value);
            QuatetiaSDK.getInstance().trackEvent(eventName, eventValue);
            Log.e("Unity", "eventName: " + eventName + ":: value: " + value);
            return;
        }
        eventName = vipRoleCreatTime;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(eventName, "");
        QuatetiaSDK.getInstance().trackEvent(eventName, eventValue);
        Log.e("Unity", "eventName: " + eventName);
    }

    public PaymentParam getPaymentParam(String orderId, String goodsPrice, String userExtend) {
        // goodsPrice is read as hundredths of the currency, e.g. "1000" becomes 10.0 and is sent
        // as "10.0" in USD; a non-numeric string throws NumberFormatException.
        double price = Double.parseDouble(goodsPrice) * 0.01d;
        return new PaymentParam(orderId, String.valueOf(price), "USD", userExtend);
    }

    public void charge(String orderId, String roleId, String roleName, String roleLevel, String vipLevel, String serverId, String serverName, String shopMoney, String shopCount, String shopName, String shopType, String shopId, String shopDes, String shopRate, String shopCallbackUrl) {
        // The "add to payment" event is tracked before the payment view starts.
        onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "add to payment");
        // shopId becomes the order id, shopMoney the price and shopCallbackUrl the extension
        // field; the other arguments are not used.
        QuatetiaSDK.getInstance().paymentDefault(getPaymentParam(shopId, shopMoney, shopCallbackUrl));
    }

    private void requestPermission(String permisstion, String desc) {
        // Used only by TakePhoto; a denial does nothing, so Unity then gets no
        // OnTakePhotoFinished.
        QuatetiaSDK.getInstance().requestPermission(permisstion, desc, new PermissionCallback() {
            @Override // com.quatetia.sdk.permission.PermissionCallback
            public void onPermissionGranted() {
                MainActivity.this.TakePhotoBack();
            }

            @Override // com.quatetia.sdk.permission.PermissionCallback
            public void onPermissionDenied() {
            }
        });
    }

    // Only logs; none of the purchase details are forwarded.
    public void onBuyItem(String userId, String roleId, String roleName, String serverId, String serverName, String playerId, String currencyAmount, String currencyType, String virtualCurrencyAmount, String status, String goodsId, String goodsName, String goodsCount, String goodsType, String payChannel, boolean isTestPay, boolean isS, boolean isFirstTu) {
        Log.e("Unity", "onBuyItem 成功");
    }

    public void onGameResLoadError(String error) {
        QuatetiaSDK.getInstance().onGameResourceLoadError(error);
    }

    public int getSDKInitState() {
        // Returns the constant 1 and does not check the SDK.
        return 1;
    }

    public void setAndroidCallbackUnityObjectName(String name) {
        this.myGameObject = name;
    }

    public void showLog(String log) {
        Log.e("Unity", "Unity msg : " + log);
    }

    public void logLoginFinish(String time) {
        Log.e("Unity", "Unity logLoginFinish msg : " + time);
    }

    private void initPhotoPath() {
        // Can return null when external storage is unavailable, and then photoSavePath and
        // fileName stay null until TakePhotoBack sets them.
        File file = getExternalFilesDir(null);
        if (file == null) {
            Log.e("Photo", "获取路径失败");
            return;
        }
        this.photoSavePath = file.getAbsolutePath() + File.separator + "Photos";
        this.fileName = "takingphoto.png";
    }

    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initVoice() {
        this.mVoiceTool = new VoiceTool();
        // On failure the field is set back to null, so StartToRecordVoice will try to create the
        // tool again.
        if (!this.mVoiceTool.onCreate(this)) {
            this.mVoiceTool = null;
        }
    }

    private void logKeyHash() {
        try {
            // One hash is logged per signing certificate, and both lookup failures are swallowed
            // silently.
            for (Signature signature : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // "SHA" yields SHA-1; Base64.DEFAULT appends a line break.
                String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("Unity", "你要的KeyHash:" + KeyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    public void restartGame() {
        // The alarm fires 1000 ms after now on the wall clock and starts the launch intent again.
        // It is set before System.exit(0) so the restart is scheduled before the process ends.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        System.exit(0);
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RequestCodeIsForPhoto(requestCode)) {
            HandleTakePhoto(requestCode, resultCode, data);
        }
    }

    // targeName is not used; a missing voice tool is created on demand, and recording is skipped
    // if that fails.
    public void StartToRecordVoice(String targeName) {
        if (this.mVoiceTool == null) {
            this.mVoiceTool = new VoiceTool();
            if (!this.mVoiceTool.onCreate(this)) {
                this.mVoiceTool = null;
            }
        }
        if (this.mVoiceTool != null) {
            this.mVoiceTool.StartToRecordVoice();
        }
    }

    public void StopRecordVoice() {
        if (this.mVoiceTool != null) {
            try {
                // An IOException from stopping is only printed and not reported to Unity.
                this.mVoiceTool.stopTalk();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void PlayMusic(String tempFilePath) {
        if (this.mVoiceTool != null) {
            this.mVoiceTool.playMusic(tempFilePath);
        }
    }

    @SuppressLint({"InlinedApi"})
    public int GetBattery() {
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        // Below API 21 the property is not queried and a fixed 100 is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 100;
        }
        // The capacity is a percentage from 0 to 100.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public void SetLight(int num) {
        try {
            // Posting to the handler lets Unity call this from any thread while the window change
            // runs on the handler's thread; arg2 is unused.
            Message msg = Message.obtain(this.handler, this.CODE_LIGTH, num, -1);
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetLightInSync(int num) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The scale maps 255 to about 1.0 and 128 to about 0.502; values above 255 give more than
        // 1.0.
        lp.screenBrightness = ((float) num) * 0.003921569f;
        getWindow().setAttributes(lp);
    }

    public int initCutout() {
        return ScreenCutoutUtil.GetDeviceCutout(this);
    }

    public int getWifiSignal() {
        WifiManager wifiService = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiinfo = wifiService.getConnectionInfo();
        int strength = wifiinfo.getRssi();
        // Bands: -1 to -49 and 0 give 3, -50 to -69 give 2, -70 to -99 give 1, and anything else,
        // including positive values or -100 and below, gives -1; for example, -65 returns 2.
        if (strength <= 0 && strength > -50) {
            return 3;
        }
        if (strength <= -50 && strength > -70) {
            return 2;
        }
        if (strength <= -70 && strength > -100) {
            return 1;
        }
        return -1;
    }

    public void TakePhoto(String type, String path, String fName, String ssize) {
        this.type = type;
        this.path = path;
        this.fName = fName;
        this.size = ssize;
        // Nothing starts until the permission callback calls TakePhotoBack, which reads the fields
        // stored above.
        requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", "");
    }

    private void TakePhotoBack() {
        Log.e("AriTest", "TakePhoto:" + this.type + "/" + this.path + "/" + this.fName);
        // size must parse as an int, or NumberFormatException is thrown inside the permission
        // callback.
        CropSize = Integer.parseInt(this.size);
        this.photoSavePath = this.path;
        this.fileName = this.fName;
        // A fresh file per call, so each crop writes to its own output.
        this.photoSaveFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        // Exactly "takePhoto" opens the camera; any other type opens the gallery picker.
        if (this.type.equals("takePhoto")) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes temp.jpg at the external storage root, the same path
            // HandleTakePhoto passes to the crop step.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
            startActivityForResult(intent, PHOTOHRAPH);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }

    protected boolean RequestCodeIsForPhoto(int requestCode) {
        // Accepts exactly the three request codes 1, 2 and 3.
        return requestCode == PHOTOHRAPH || requestCode == PHOTOZOOM || requestCode == PHOTORESOULT;
    }

    protected boolean IntentIsForPhoto(Intent data) {
        // A null intent counts as not a photo result.
        if (data == null) {
            return false;
        }
        String action = data.getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || Intent.ACTION_PICK.equals(action) || PHOTO_ACTION_CROP.equals(action);
    }

    protected void HandleTakePhoto(int requestCode, int resultCode, Intent data) {
        Log.d("AriTest", "onActivityResult:" + resultCode);
        // A cancel returns without notifying Unity.
        if (resultCode == NONE) {
            Log.e("AriTest", "resultCode == NONE");
            return;
        }
        if (requestCode == PHOTOHRAPH) {
            // The camera branch ignores data because the image was written to temp.jpg.
            startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
        } else if (data == null) {
            Log.e("AriTest", "data == null:");
        } else {
            // The two checks are separate, but one request code cannot match both.
            if (requestCode == PHOTOZOOM) {
                Log.d("AriTest", "requestCode == PHOTOZOOM:");
                startPhotoZoom(data.getData());
            }
            if (requestCode == PHOTORESOULT) {
                Log.d("AriTest", "requestCode == PHOTORESOULT:");
                // Because return-data is false, the cropped image is read back from photoSaveFile.
                if (resultCode == RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                    // The crop wrote to photoSaveFile, so the same File must still be in the field
                    // when the result arrives.
                    Bitmap photo = BitmapFactory.decodeFile(this.photoSaveFile.getPath(), options);
                    // Saving is handed to the handler, which reports success or failure to Unity.
                    Message msg = Message.obtain(this.handler, this.CODE_BITMAP, photo);
                    this.handler.sendMessage(msg);
                    return;
                }
                // Reached for any crop result other than cancel and RESULT_OK, and reported to
                // Unity as a failure.
                Log.d("AriTest", "extras == null");
                UnityPlayer.UnitySendMessage(this.myGameObject, "OnTakePhotoFinished", "0,@,extras == null,@,0");
            }
        }
    }

    // Requests a 1:1 crop of CropSize by CropSize pixels written to photoSaveFile, whose result
    // comes back as PHOTORESOULT.
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(PHOTO_ACTION_CROP);
        // The crop activity can read the source and write the output.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("circleCrop", "false");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CropSize);
        intent.putExtra("outputY", CropSize);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.photoSaveFile));
        intent.putExtra("return-data", false);
        startActivityForResult(intent, PHOTORESOULT);
    }

    public double SaveBitmap(Bitmap mBitmap) throws IOException {
        // rateX ends as the larger of the two ratios, e.g. CropSize 200 on a 400×300 bitmap gives
        // 0.5 and 0.667 and returns 0.667.
        double rateX = (double) CropSize / mBitmap.getWidth();
        double rateY = (double) CropSize / mBitmap.getHeight();
        if (rateX <= rateY) {
            rateX = rateY;
        }
        Log.e("AriTest", "CropSize:" + CropSize + "....getWidth()" + mBitmap.getWidth());
        // Copies the top-left CropSize square; Bitmap.createBitmap throws IllegalArgumentException
        // if the width or height is smaller than CropSize.
        Bitmap squareBitmap = Bitmap.createBitmap(mBitmap, 0, 0, CropSize, CropSize);
        FileOutputStream fOut = null;
        String savePath = this.photoSavePath;
        Log.d("AriTest", "path fileName:" + savePath + "/" + this.fileName);
        try {
            File destDir = new File(savePath);
            // Missing parent folders are created first so the output stream can open the file.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            Log.d("AriTest", "SaveBitmap to " + savePath + "/" + this.fileName);
            fOut = new FileOutputStream(savePath + "/" + this.fileName);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // Rethrown so the handler can send the failure message to Unity.
            throw ex;
        }
        // PNG is lossless, so the quality value of 100 does not change the output.
        squareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            // Flush and close failures are only printed, and the scale is still returned.
            fOut.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Both bitmaps are recycled here, so the caller must not use mBitmap after this returns.
        mBitmap.recycle();
        squareBitmap.recycle();
        return rateX;
    }

    public void setResExtracting(boolean is) {
    }

    public void downloadFullRes() {
        Log.d("Unity", "downloadFullRes");
        LebianSdk.downloadFullRes(this);
    }

    public void twiceLoad() {
        Log.d("Unity", "twiceLoad");
        LebianSdk.twiceLoad(this);
    }

    public String getResCachePath() {
        return LebianSdk.getResCachePath(this);
    }

    public void queryUpdate(String val) {
        // The update result is only logged and is not passed back to Unity.
        IQueryUpdateCallback callBack = new IQueryUpdateCallback() {
            @Override // com.zaltatec.sdk.IQueryUpdateCallback
            public void onUpdateResult(int result) {
                Log.d("Unity", "queryUpdate result= " + result);
            }
        };
        LebianSdk.queryUpdate(this, callBack, val);
    }

    public void getHostPackageInfo() {
        // Only logs the host package name and versions; nothing is returned.
        PackageInfo packageInfo = LebianSdk.getHostPackageInfo(this);
        Log.d("Unity", "PackageInfo = " + packageInfo.packageName + " versionName " + packageInfo.versionName + " versionCode " + packageInfo.versionCode);
    }

    public boolean afterUpdate() {
        boolean isUpdate = LebianSdk.afterUpdate();
        Log.d("Unity", "afterUpdate = " + isUpdate);
        return isUpdate;
    }

    public boolean IsUsLeBian() {
        // Reports the GlobalSettings.USE_LEBIAN flag unchanged.
        return GlobalSettings.USE_LEBIAN;
    }
}
