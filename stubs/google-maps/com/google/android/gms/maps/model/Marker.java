/* Stand-in for Google Maps' Marker: its position, icon and visibility, kept in memory. */
package com.google.android.gms.maps.model;

public final class Marker {
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean visible;

	public Marker(MarkerOptions options) {
		position = options.position;
		visible = options.visible;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/** The address line under the title; nothing shows it here. */
	public void setSnippet(String snippet) {
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	/** The drawable resource of the marker's icon, 0 for the default one. */
	public int getIconResource() {
		return icon == null ? 0 : icon.resourceId;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
