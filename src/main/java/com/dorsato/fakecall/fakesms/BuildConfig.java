package com.dorsato.fakecall.fakesms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
