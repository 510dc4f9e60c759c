/*
 * Response type whose Data payload is a single PostMessageListDto object.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.PostMessageListDto;

public class MessageListReturn extends BaseReturn<PostMessageListDto> {

}
