package com.altavia.niuniumusic;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
