// Stand-in for the Baidu map SDK 2.x MKShareUrlResult: a share link's result (never produced here).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
