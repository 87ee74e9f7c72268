package com.evnolor.Gold;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
