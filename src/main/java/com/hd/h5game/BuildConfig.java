package com.hd.h5game;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
