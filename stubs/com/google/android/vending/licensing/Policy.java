// Stand-in for the licensing library's Policy: the licence server can't be had here.
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 1;
}
