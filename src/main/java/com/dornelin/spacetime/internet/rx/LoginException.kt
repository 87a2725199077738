/*
 * Unchecked exception that carries only an integer code.
 */
package com.dornelin.spacetime.internet.rx

class LoginException(val code: Int) : RuntimeException()
