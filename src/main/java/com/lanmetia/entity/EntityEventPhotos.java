package com.lanmetia.entity;

/**
 * One photo of an event's photo page, as the photo grid shows it.
 */
public class EntityEventPhotos extends ImageListEntity {
}
