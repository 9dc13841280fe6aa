package com.brirenix.hanju.event;

/**
 * Posted once the server's global configuration has been fetched and saved, so screens can
 * re-evaluate what the configuration switches on or off.
 */
public class ServerConfigSuccessEvent {
}
