package jvel.android.games.saveme;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
