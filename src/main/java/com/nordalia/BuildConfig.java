package com.nordalia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
