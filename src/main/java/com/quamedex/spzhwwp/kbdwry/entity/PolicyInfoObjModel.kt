/*
 * Holds the fields of a policy record, each defaulting to zero or an empty string so none is null.
 */
package com.quamedex.spzhwwp.kbdwry.entity

class PolicyInfoObjModel {
    var id: Int = 0
    var privUid: String = ""
    var privContent: String = ""
    var channelId: String = ""
    var channelName: String = ""
    var channelType: String = ""
    var pageUrl: String = ""
    var createDate: String = ""
    /**
     * Prints only pageUrl.
     */
    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }


}
