/*
 * Empty marker event whose type alone carries the signal; it has no fields.
 */
package com.brirenix.hanju.event;

public class LoginRefreshEvent {

}
