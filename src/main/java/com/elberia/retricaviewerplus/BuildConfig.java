package com.elberia.retricaviewerplus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
