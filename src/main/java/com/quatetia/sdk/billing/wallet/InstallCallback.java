package com.quatetia.sdk.billing.wallet;

import java.io.File;

public interface InstallCallback {
    // file is null when the download failed
    void onComplete(File file);
}
