/*
 * Response type whose Data payload is a plain String value.
 */
package com.dravelor.jiesi.okhttp.model;

public class StringDataReturn extends BaseReturn<String> {

}
