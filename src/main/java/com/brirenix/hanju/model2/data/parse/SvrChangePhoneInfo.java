package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer to binding or changing the phone number; a failure explains itself in message.
 */
@ServerData
public class SvrChangePhoneInfo extends SvrBaseBean {
}
