/*
 * Holds base addresses and request paths as compile-time string constants; each base address ends
 * with a slash and each path begins with one.
 */
package com.dornelin.spacetime.internet

object URL {

    const val REMOTE = "https://www.app-server.example/"

    const val TEST = "https://test.app-server.example/"

    const val BASE_WEATHER_URL = "https://api.seniverse.com/"

    const val WEATHER = "/v3/weather/now.json"


    const val GUESS_SIZE = "/api/user/userRest/userInfoService/addGuessSize"

    const val FIND_GUESS_SIZE = "/api/user/userRest/userInfoService/findGuessSize"

    const val GENERATE_CODE = "/api/user/userRest/userInfoService/getGuessSizeInviteCode"

}
