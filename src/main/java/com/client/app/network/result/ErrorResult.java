/*
 * Mutable pair of a result code and a message handed to error callbacks. toString prints both,
 * showing null for any unset field.
 */
package com.client.app.network.result;

public class ErrorResult {
    public ResultCode resultCode;
    public String errorMessage;

    @Override
    public String toString() {
        return "ErrorResult{" +
                "resultCode=" + resultCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
