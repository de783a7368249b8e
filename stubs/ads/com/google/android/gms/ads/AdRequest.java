// Stand-in for the ads library's AdRequest: no ad network is to be had here.
package com.google.android.gms.ads;

public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
