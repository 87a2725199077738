/*
 * Keeps an AssetManager, by default the one from the given Context.
 */
package com.dornelin.spacetime

import android.content.Context
import android.content.res.AssetManager
import java.io.File

class AssetHolder(context: Context, cacheDir: File = context.cacheDir, private val assets: AssetManager = context.assets) {
}
