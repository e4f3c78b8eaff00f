// Stand-in for MagicShow's global parameters (MagicShow is not served).
package com.zero.magicshow.common.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;
}
