package com.zalratec.astrosagehora;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
