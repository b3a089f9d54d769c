package com.prireto.sc3.eventbus.events.statuses;

/**
 * Posted once the statuses of received messages are set at the server.
 */
public class OnStatusSettingCompleteEvent {
}
