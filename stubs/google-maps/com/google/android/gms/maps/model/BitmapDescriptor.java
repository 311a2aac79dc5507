/* Stand-in for Google Maps' BitmapDescriptor: names the drawable that a marker shows. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
