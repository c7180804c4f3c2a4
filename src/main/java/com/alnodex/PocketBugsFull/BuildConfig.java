package com.alnodex.PocketBugsFull;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
