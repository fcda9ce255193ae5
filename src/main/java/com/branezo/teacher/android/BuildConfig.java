package com.branezo.teacher.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
