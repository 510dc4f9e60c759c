/*
 * Response type whose Data payload is a list of BannerImgDto entries.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.BannerImgDto;

import java.util.List;

public class DiscoveryCategoryReturn extends BaseReturn<List<BannerImgDto>>{

}
