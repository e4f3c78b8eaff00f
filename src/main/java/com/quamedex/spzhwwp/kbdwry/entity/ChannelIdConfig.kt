/*
 * Maps the build's channel string resource to a numeric channel id.
 */
package com.quamedex.spzhwwp.kbdwry.entity

import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R

object ChannelIdConfig{
    private val values: HashMap<String, Int?> = hashMapOf(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17
    )

    @JvmStatic
    fun getValue(): Int? {
        // Returns null for any channel name missing from the map; for example "vivo" gives 9.
        return values[App.getContext().getString(R.string.channel)]
    }
}
