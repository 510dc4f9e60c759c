/*
 * Response type whose Data payload is a list of PhoneRegion entries.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.PhoneRegion;

import java.util.List;

public class PhoneRegionReturn extends BaseReturn<List<PhoneRegion>> {

}
