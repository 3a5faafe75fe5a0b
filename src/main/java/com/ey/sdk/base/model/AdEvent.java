package com.ey.sdk.base.model;

/**
 * What an ad unit tells of its current ad (IBBAd.getAdInfo).
 */
public class AdEvent {
}
