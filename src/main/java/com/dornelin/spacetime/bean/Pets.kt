/*
 * Wraps one non-null ArrayList of AssetChild in a data class.
 */
package com.dornelin.spacetime.bean

import java.util.ArrayList

data class Pets(val petsList:ArrayList<AssetChild>) {}
