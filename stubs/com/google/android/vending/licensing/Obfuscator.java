// Stand-in for the licensing library's Obfuscator: the licence server can't be had here.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
