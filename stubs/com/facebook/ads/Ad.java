package com.facebook.ads;

/**
 * Stand-in for the Audience Network ad type handed to listener callbacks.
 */
public interface Ad {
}
