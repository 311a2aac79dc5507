/* Stand-in for Google Maps' MarkerOptions: what addMarker places. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Nothing shows a marker's title here. */
	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
