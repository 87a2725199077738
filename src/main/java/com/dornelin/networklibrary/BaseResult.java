/*
 * Holds the reply envelope that MyCallback parses with Gson.
 */
package com.dornelin.networklibrary;

/**
 * 接口返回的通用结构
 */

public class BaseResult {
    public String code;
    public String msg;
    public Object data;
    public Object dataSum;
}
