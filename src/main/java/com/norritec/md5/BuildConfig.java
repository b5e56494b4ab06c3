package com.norritec.md5;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
