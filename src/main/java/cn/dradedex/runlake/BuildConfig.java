package cn.dradedex.runlake;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
