// Stand-in for the AppsFlyer SDK's attribution result callback type (com.appsflyer, AppsFlyer tracking SDK).
package com.appsflyer;

import java.util.Map;

interface u {
    interface a {
        void a(Map<String, String> data);

        void a(String error);
    }
}
