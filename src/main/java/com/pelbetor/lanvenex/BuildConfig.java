package com.pelbetor.lanvenex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
