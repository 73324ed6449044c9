package com.lanmetia.entity;

/**
 * EventBus event: the current bottom tab was tapped again.
 */
public class EventSelect {
}
