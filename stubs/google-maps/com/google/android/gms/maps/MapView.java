/* Stand-in for Google Maps' MapView: a plain frame; the screens only declare fields of this type. */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	public MapView(Context context) {
		super(context);
	}
}
