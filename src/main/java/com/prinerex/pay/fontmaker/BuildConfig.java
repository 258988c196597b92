package com.prinerex.pay.fontmaker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
