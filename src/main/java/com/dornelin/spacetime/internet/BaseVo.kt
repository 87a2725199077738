/*
 * Shared response wrapper: code stays -1 until set, and msg holds the server's message text.
 */
package com.dornelin.spacetime.internet

open class BaseVo {
    var code = -1
    var msg: String? = null
    // 完全未知类型
    var dataSum: Any? = null

    constructor(code: Int, message: String) {
        this.code = code
        this.msg = message
    }

    constructor() {}
}
