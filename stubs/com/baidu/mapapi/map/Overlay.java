// Stand-in for the Baidu map SDK 2.x Overlay: something a MapView draws over its background.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	abstract void draw(Canvas canvas, MapView view);
}
