package com.velrirex;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
