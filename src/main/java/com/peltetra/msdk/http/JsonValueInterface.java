/*
 * Single-method contract: implementers return their JSON value as a byte array.
 */
package com.peltetra.msdk.http;

public interface JsonValueInterface {
    /*获取编码后的Json对象数据*/
    byte[] getEscapedJsonValue();
}
