/*
 * Wraps a response whose results list holds elements of unspecified type.
 */
package com.dornelin.spacetime.internet

import java.util.ArrayList

data class Weather(val results: ArrayList<*>)
