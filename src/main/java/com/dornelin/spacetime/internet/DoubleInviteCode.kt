/*
 * Payload of generateCode: the invite code plus the match information the server returns.
 */
package com.dornelin.spacetime.internet

data class DoubleInviteCode(val matchInfo: String,
                            var inviteCode : String,
                            val matchInfo1: String,
                            val test: String)
