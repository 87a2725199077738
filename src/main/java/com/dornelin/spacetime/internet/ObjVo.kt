/*
 * Adds a nullable, mutable payload of any type to BaseVo, and can be serialized.
 */
package com.dornelin.spacetime.internet

import java.io.Serializable

data class ObjVo<T>(var data: T?) : BaseVo(), Serializable
