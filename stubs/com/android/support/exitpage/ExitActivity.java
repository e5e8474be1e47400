package com.android.support.exitpage;

/**
 * Stand-in for the ad network's cross-promotion exit page: the same three buttons and result codes
 * as the start page.
 */
public class ExitActivity extends StartActivity {
}
