package com.dornelin.spacetime.bean;

/**
 * Answer of sendVerificationCode/{telephone}: the envelope whose data is the code that was sent.
 */
public class ValidateCode {

    private String data;

    public String getData() {
        return data;
    }
}
