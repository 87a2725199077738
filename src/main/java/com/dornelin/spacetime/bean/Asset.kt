/*
 * Holds a titled group of AssetChild entries; every property may be null.
 */
package com.dornelin.spacetime.bean

import java.util.ArrayList

data class Asset(val dataTitle: String?,
                 val showRow: String?,
                 val systemMessageList: ArrayList<AssetChild>?
)
