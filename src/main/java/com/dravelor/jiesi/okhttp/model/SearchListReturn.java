/*
 * Response type reusing DiscoveryInfoList as its Data: one page plus have_next.
 */
package com.dravelor.jiesi.okhttp.model;

public class SearchListReturn extends BaseReturn<DiscoveryInfoListReturn.DiscoveryInfoList>{}
