// Stand-in for AMap's BitmapDescriptor: a marker icon (a Bitmap, possibly null = no icon).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
