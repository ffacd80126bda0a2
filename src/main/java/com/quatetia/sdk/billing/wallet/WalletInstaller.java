package com.quatetia.sdk.billing.wallet;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.payment.store.GooglePayManager;
import com.quatetia.sdk.utils.DialogUtils;
import com.quatetia.sdk.utils.EncryptUtil;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.PaymentStore;
import com.quatetia.sdk.utils.ResourceIds;

import java.io.File;
import java.util.List;

public class WalletInstaller {

    private String walletPackageName = "com.android.vending";
    String walletDownloadUrl;

    Context context;
    BroadcastReceiver packageReceiver;

    boolean walletEnabled = false;
    boolean downloading = false;

    String cacheDirPath;

    InstallCallback installCallback;
    private InstallListener installListener;

    static volatile WalletInstaller instance;

    private WalletInstaller(Context context) {
        this.context = context;
        this.cacheDirPath = context.getCacheDir().getPath();
        registerPackageReceiver();
    }

    public static WalletInstaller getInstance(Context context) {
        if(instance == null) {
            synchronized (WalletInstaller.class) {
                if(instance == null) {
                    instance = new WalletInstaller(context);
                }
            }
        }
        return instance;
    }
    public String getWalletPackageName() {
        return walletPackageName;
    }

    public boolean isWalletEnabled() {
        return walletEnabled;
    }

    public void checkWalletEnabled() {
        if (walletEnabled && GooglePayManager.getInstance().isSetupOk()) {
            return;
        }

        try {
            String isWalletSwitch = PaymentStore.getValue("isGooglePlayDisable");
            Logger.debug("isWallet == " + isWalletSwitch);
            walletEnabled = "1".equalsIgnoreCase(isWalletSwitch);
            if(walletEnabled) {
                walletPackageName = PaymentStore.getValue("walletPackageName") == null ? "com.quatetia.wallet":
                        PaymentStore.getValue("walletPackageName");
                walletDownloadUrl = PaymentStore.getValue("walletDownloadUrl") == null ? "https://www.wallet-download.example/WalletApp.apk":
                        PaymentStore.getValue("walletDownloadUrl");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(walletEnabled) {
            getWalletFile();
        }
    }

    // Returns the cached wallet apk, or starts downloading it and returns null.
    private File getWalletFile() {
        Logger.debug("wallet url " + walletDownloadUrl);
        if(walletDownloadUrl != null && walletDownloadUrl.length() != 0) {
            File file = new File(cacheDirPath + "/." + EncryptUtil.md5(walletDownloadUrl) + ".apk");
            if (file.exists()) {
                Logger.debug("wallet file exists , path: " + file.getAbsolutePath());
                return file;
            }else {
                downloadWallet();
            }
        }

        return null;
    }

    private void downloadWallet() {
        if(!downloading) {
            downloading = true;
            Logger.debug("downloading wallet apk");
            ApkDownloader apkDownloader = new ApkDownloader(walletDownloadUrl, cacheDirPath, "." + EncryptUtil.md5(walletDownloadUrl) + ".apk", new InstallCallback() {
                @Override
                public void onComplete(File file) {
                    downloading = false;
                    Logger.debug("downloaded apk");
                    if (installCallback != null) {
                        installCallback.onComplete(file);
                    }
                }
            });
            apkDownloader.start();
        }
    }

    private boolean ensureWalletInstalled() {
        if(!isWalletInstalled()) {
            installCallback = new InstallCallback() {
                @Override
                public void onComplete(File installFile) {
                    if(installFile != null) {
                        installApk(installFile);
                    }
                }
            };

            File file = getWalletFile();
            if(file != null) {
                installApk(file);
            }

            return false;
        }

        return true;
    }

    private void registerPackageReceiver() {
        packageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug("listen for package installed");

                String packname = intent.getData().getSchemeSpecificPart();
                if(packname.equals(walletPackageName)) {
                    if(installListener != null) {
                        installListener.onPackageInstalled();
                    }
                    installListener = null;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    private void installApk(File apkFile) {
        Logger.debug("installing apk " + apkFile.getAbsolutePath());
        AppContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources resources = context.getResources();
                String btnString = resources.getString(ResourceIds.stringId("quatetia_btn_done"));
                String appName = LogConfig.logTag;
                String message = resources.getString(ResourceIds.stringId("quatetia_install_wallet_msg"));

                AlertDialog.Builder builder = DialogUtils.createDialogBuilder(AppContext.getActivity(), appName, message);
                builder.setPositiveButton(btnString, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        // From Android 7.0 file:// uris can't be shared, so use a FileProvider uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        }else {
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        context.startActivity(intent);
                    }
                });
                builder.show();
            }
        });
    }

    public boolean requestInstall(InstallListener installListener) {
        this.installListener = installListener;
        return ensureWalletInstalled();
    }

    public boolean isWalletInstalled() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage(walletPackageName);
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if(list == null || list.isEmpty()) {
            return false;
        }

        return true;
    }

    public interface InstallListener {
        void onPackageInstalled();
    }
}
