// Stand-in for AMap's BitmapDescriptorFactory: marker icons from a Bitmap, or a small square
// of the given hue for the default marker.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
        return new BitmapDescriptor(b);
    }
}
