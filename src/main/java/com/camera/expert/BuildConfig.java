package com.camera.expert;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
