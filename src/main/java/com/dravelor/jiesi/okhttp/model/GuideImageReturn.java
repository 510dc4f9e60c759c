/*
 * Response type whose Data payload is a list of Image entries.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.Image;

import java.util.List;

public class GuideImageReturn extends BaseReturn<List<Image>> {

}
