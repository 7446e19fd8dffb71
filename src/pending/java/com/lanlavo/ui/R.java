package com.lanlavo.ui;

public final class R {

  private R() {

  }

  public static final class layout {
    private layout() {
    }

    public static final int titlebar = 2131493915;
  }
}
