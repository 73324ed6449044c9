package com.lanmetia.entity;

/**
 * One photo of an event's photo page.
 */
public class EntityEventPhotos {
}
