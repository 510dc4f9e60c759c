/*
 * Collects request parameters as key/value Param entries in insertion order; repeated keys are
 * appended, never replaced.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.okhttp.Param;

import java.util.ArrayList;

public class BasePost {
	
	ArrayList<Param> params = new ArrayList<Param>();

	public ArrayList<Param> getParams() {
		return params;
	}

	public void putParam(String key, String value) {
		this.params.add(new Param(key, value));
	}


}
