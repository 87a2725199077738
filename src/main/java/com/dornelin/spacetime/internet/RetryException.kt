package com.dornelin.spacetime.internet

/**
 * 重试异常
 */
class RetryException : Exception()
