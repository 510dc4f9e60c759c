/*
 * Response type whose Data payload is a single BannerImgDto object.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.BannerImgDto;

public class SeriesDetailReturn extends BaseReturn<BannerImgDto> {

}
