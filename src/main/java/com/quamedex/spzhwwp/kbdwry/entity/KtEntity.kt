/*
 * Adds launchIO, which runs a suspend block on the IO dispatcher within the receiver scope and
 * returns its Job.
 */
package com.quamedex.spzhwwp.kbdwry.entity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.launchIO(block: suspend () -> Unit): Job {
    return launch(Dispatchers.IO) {
        block()
    }
}
