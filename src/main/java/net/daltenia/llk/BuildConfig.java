package net.daltenia.llk;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
