/*
 * Holds current conditions as three strings: text, code and temperature.
 */
package com.dornelin.spacetime.internet

data class Now(val text: String,
               val code: String,
               val temperature: String)
