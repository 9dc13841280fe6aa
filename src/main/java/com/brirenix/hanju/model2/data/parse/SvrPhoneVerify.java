package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer to asking for a verification code by SMS: rescode 0 when the code was sent, -2 when the
 * number is wrong, 10005 when codes were asked for too often.
 */
@ServerData
public class SvrPhoneVerify extends SvrBaseBean {
}
