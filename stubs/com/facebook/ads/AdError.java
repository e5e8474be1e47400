package com.facebook.ads;

/**
 * Stand-in for the Audience Network ad error handed to listener callbacks.
 */
public class AdError {
}
