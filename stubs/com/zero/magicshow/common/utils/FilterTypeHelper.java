// Stand-in for MagicShow's filter names and thumbnails (MagicShow is not served); the thumbnails are
// placeholders of the filter's colour.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class FilterTypeHelper {

    public static int FilterType2Thumb(MagicFilterType type) {
        switch (type) {
            case WARM:
                return R.mipmap.filter_thumb_warm;
            case COOL:
                return R.mipmap.filter_thumb_cool;
            case ROMANCE:
                return R.mipmap.filter_thumb_romance;
            case SKETCH:
                return R.mipmap.filter_thumb_sketch;
            default:
                return R.mipmap.filter_thumb_none;
        }
    }

    public static String FilterType2Name(MagicFilterType type) {
        switch (type) {
            case WARM:
                return "暖色";
            case COOL:
                return "冷色";
            case ROMANCE:
                return "浪漫";
            case SKETCH:
                return "素描";
            default:
                return "原图";
        }
    }
}
