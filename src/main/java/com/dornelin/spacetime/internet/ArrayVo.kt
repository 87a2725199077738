/*
 * A BaseVo response whose payload is a nullable, serializable ArrayList.
 */
package com.dornelin.spacetime.internet

import java.io.Serializable
import java.util.ArrayList

data class ArrayVo<T>(var data: ArrayList<T>?):BaseVo(), Serializable
