// Stand-in for Umeng's analytics SDK: the served jar's classes lack stack map frames, so no JVM host
// verifies them, and analytics are a service that is not rebuilt. Nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void preInit(Context context, String appKey, String channel) {
    }
}
