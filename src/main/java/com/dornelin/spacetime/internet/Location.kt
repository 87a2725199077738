/*
 * Describes a place by id, name, country, path and time zone, all as strings.
 */
package com.dornelin.spacetime.internet

data class Location(val id: String,
                    val name: String,
                    val country: String,
                    val path: String,
                    val timezone: String,
                    val timezone_offset: String)
