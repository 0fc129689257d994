package com.ralbelio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.jalvitra.baidumap.MapActivity;
import com.jalvitra.baidumap.MyPoiOverlay;
import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CampusServer;

/** The campus map, opened from the 服务 tab: place search, the place on the map, the route, locate/follow. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private final GloableApplication app = AppTest.app();

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/** Types the keyword into the search dialog and waits until the list holds rows places. */
	private ListView search(String keyword, final int rows) {
		((EditText) app.mMapSearchDialog.findViewById(R.id.searchkey)).setText(keyword);
		final ListView list = (ListView) app.mMapSearchDialog.findViewById(R.id.searchlistview);
		AppTest.idleUntil(rows + " places for " + keyword, new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
		return list;
	}

	/** The text of a row's TextView, and the part of it drawn green. */
	private static String green(View row, int id) {
		Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		return text + "|" + text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0]));
	}

	private static int drawable(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void searchAPlaceShowItOnTheMapRouteThereAndFollowTheLocation() {
		Intent it = AppTest.openMenu(AppTest.openHome(), false, "校园地图");
		assertEquals(MapActivity.class.getName(), it.getComponent().getClassName());
		MapActivity map = AppTest.open(MapActivity.class, it);
		assertEquals(View.GONE, app.mViewMapFoot.getVisibility());

		// The search: the keyword matches titles and is drawn green; an unknown one lists nothing.
		map.findViewById(R.id.btn_search).performClick();
		assertTrue(app.mMapSearchDialog.isShowing());
		ListView list = search("教学楼", 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("第二教学楼|教学楼", green(row, R.id.SearchRkey));
		assertEquals("长沙", ((TextView) row.findViewById(R.id.Searchcity)).getText().toString());
		search("游泳馆", 0);
		list = search("南门", 1);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("校本部南门内|南门", green(row, R.id.Searchdistrict));

		// Picking it closes the dialog, marks it on the map and fills the foot panel.
		list.performItemClick(row, 0, 0);
		assertFalse(app.mMapSearchDialog.isShowing());
		MyPoiOverlay marks = null;
		for (Overlay o : app.mMapView.getOverlays())
			if (o instanceof MyPoiOverlay)
				marks = (MyPoiOverlay) o;
		assertEquals("第二教学楼", marks.getPoi(0).name);
		assertEquals(View.VISIBLE, app.mViewMapFoot.getVisibility());
		assertEquals("1、第二教学楼", app.mViewMapFoot.TV_Detail.getText().toString());
		assertEquals("校本部南门内", app.mViewMapFoot.TV_Addr.getText().toString());
		assertEquals("电话：0731-84610003", app.mViewMapFoot.TV_Phone.getText().toString());
		assertEquals("实验室与多媒体教室", app.mViewMapFoot.TV_Addr1.getText().toString());

		// By car: the map then shows the route from the user's position to the place.
		app.mViewMapFoot.Bt_toAddr.performClick();
		AppTest.idleUntil("the route", new Callable<Boolean>() {
			public Boolean call() {
				return app.mMapView.getOverlays().get(0) instanceof RouteOverlay;
			}
		});
		RouteOverlay route = (RouteOverlay) app.mMapView.getOverlays().get(0);
		assertEquals(Math.abs(app.stNode.pt.getLatitudeE6() - (int) (28.1808 * 1000000)), route.getLatSpanE6());
		assertEquals(Math.abs(app.stNode.pt.getLongitudeE6() - (int) (113.0795 * 1000000)), route.getLonSpanE6());

		// The location button switches between locate and follow, its icon with it.
		ImageButton locate = (ImageButton) map.findViewById(R.id.btn_locate);
		locate.performClick();
		assertEquals(GloableApplication.E_BUTTON_TYPE.FOLLOW, app.mCurBtnType);
		assertEquals(R.drawable.main_icon_follow, drawable(locate));
		locate.performClick();
		assertEquals(GloableApplication.E_BUTTON_TYPE.LOC, app.mCurBtnType);
		assertEquals(R.drawable.custom_loc, drawable(locate));
	}
}
