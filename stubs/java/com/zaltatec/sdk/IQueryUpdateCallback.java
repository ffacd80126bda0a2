// Stand-in for the resource-update service's query callback (com.zaltatec.sdk update SDK).
package com.zaltatec.sdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
