// Stand-in for the Baidu map SDK 2.x BMapManager: the engine handle MKSearch is initialised with.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
