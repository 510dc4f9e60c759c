/*
 * Generic response envelope holding a status Code, a typed Data payload and a Msg; a Code outside
 * 2000, 4002 and 4003 fails both checks.
 */
package com.dravelor.jiesi.okhttp.model;

public class BaseReturn<T> {

	private int Code;
	private T Data;
	private String Msg;

	public T getData() {
		return Data;
	}

	public int getCode() {
		return Code;
	}

	public String getMsg() {
		return Msg;
	}

	/**
	 * 服务器返回的code==2000为操作成功
	 * */
	public boolean isSuccessful() {
		return Code == 2000 ? true : false;
	}

	/**
	 * 服务器返回的code==4002或4003为token异常
	 * */
	public boolean isTokenOverdue() {
		return Code==4002 || Code==4003 ? true : false;
	}
}
