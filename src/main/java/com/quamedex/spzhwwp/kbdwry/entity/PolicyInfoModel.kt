/*
 * Holds a policy response's code, message and nested object, all defaulting to empty values.
 */
package com.quamedex.spzhwwp.kbdwry.entity

class PolicyInfoModel {
    var code: Int = 0
    var msg: String = ""
    var obj: PolicyInfoObjModel = PolicyInfoObjModel()

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
