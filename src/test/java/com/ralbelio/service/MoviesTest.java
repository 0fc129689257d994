/*
 * Tests the weekend movies screen against the local CampusServer, which each test starts before it
 * runs and stops after it ends. Each list test opens the screen from the home menu and drives its
 * list through the Lists helpers: wait for a row count, scroll to the end to load the next page,
 * or pull to refresh. The first page gives 6 rows, and the next brings the total to 9, where the
 * footer switches to its all-loaded text. The last test skips the list and opens a movie's details
 * from a message Intent.
 */
package com.ralbelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.MoviesActivity;
import com.ralbelio.activity.MoviesDetailActivity;
import com.ralbelio.vo.MoviesVo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** The weekend movies (校园影视, ShowApp 15): four movies a page, each date heading its movies. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	/**
	 * This also stops a server that a test restarted itself, as the failed-page test does.
	 */
	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/**
	 * The menu entry's Intent is opened as the movies screen, so the list starts loading its first
	 * page against the running server.
	 */
	private static MoviesActivity openMovies() {
		MainActivity main = AppTest.openHome();
		return AppTest.open(MoviesActivity.class, AppTest.openMenu(main, true, "校园影视"));
	}

	/**
	 * This matches on contains, because the detail name carries more text than the title alone.
	 */
	private static void awaitText(final TextView view, final String text) {
		AppTest.idleUntil("\"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().contains(text);
			}
		});
	}

	@Test
	public void theMoviesArePagedByDateAndOneOpensItsDetails() {
		MoviesActivity movies = openMovies();
		final ListView lv = (ListView) movies.findViewById(R.id.movies_listview);
		// This is the first page; more rows arrive only after a scroll reaches the end.
		Lists.awaitRows(lv, 6);
		assertEquals("2014-10-11", ((MoviesVo) lv.getItemAtPosition(1)).GetMovies_data());
		assertEquals(1, ((MoviesVo) lv.getItemAtPosition(1)).getMovies_type());
		// While more pages remain, the footer shows the loading text.
		assertEquals("数据正在加载...", Lists.footer(lv));
		Lists.scrollToEnd(lv);
		Lists.awaitRows(lv, 9);
		assertEquals("数据全部加载完毕", Lists.footer(lv));

		shadowOf(lv).performItemClick(2);
		MoviesDetailActivity detail = AppTest.open(MoviesDetailActivity.class,
				Lists.started(movies, MoviesDetailActivity.class));
		String name = ((TextView) detail.findViewById(R.id.movies_detail_name)).getText().toString();
		// Only the two ends of the name are fixed, so the test leaves out whatever lies between
		// them.
		assertTrue(name, name.startsWith("中国合伙人") && name.endsWith("(5元)"));
		assertEquals("14:30  至  16:30", ((TextView) detail.findViewById(R.id.movies_detail_bofangdata)).getText().toString());
	}

	@Test
	public void aPageThatFailedIsAskedForAgainByTheNextScroll() {
		MoviesActivity movies = openMovies();
		final ListView lv = (ListView) movies.findViewById(R.id.movies_listview);
		Lists.awaitRows(lv, 6);
		// With the server down, the next page request fails, and the screen shows a toast for it.
		CampusServer.stop();
		Lists.scrollToEnd(lv);
		AppTest.idleUntil("the failed page's toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// With the server back, the same scroll must ask for the failed page again and reach 9
		// rows. That only happens if the failure did not count the page as loaded.
		CampusServer.start();
		Lists.scrollToEnd(lv);
		Lists.awaitRows(lv, 9);
	}

	@Test
	public void afterPullToRefreshTheListStillReachesItsEnd() {
		MoviesActivity movies = openMovies();
		final ListView lv = (ListView) movies.findViewById(R.id.movies_listview);
		Lists.awaitRows(lv, 6);
		Lists.scrollToEnd(lv);
		Lists.awaitRows(lv, 9);

		Lists.pullToRefresh(lv);
		// A refresh drops the list back to the first page's 6 rows, and paging starts over from
		// there.
		Lists.awaitRows(lv, 6);
		Lists.scrollToEnd(lv);
		Lists.awaitRows(lv, 9);
		// at the end a further scroll asks for nothing more
		Lists.drag(lv, lv.getHeight() * 0.6f, lv.getHeight() * 0.4f);
		assertEquals("数据全部加载完毕", Lists.footer(lv));
	}

	@Test
	public void aFilmMessageOpensTheMovieFromTheServer() {
		// the Intent MessageFragment sends for a message of type Film
		Intent it = new Intent(AppTest.app(), MoviesDetailActivity.class);
		// These extras form a message's Intent; NewsId is the key that the screen asks the server
		// for.
		it.putExtra("MoviesType", 1);
		it.putExtra("MsgCode", "");
		it.putExtra("NewsId", "M6");
		it.putExtra("titlename", "电影详情");
		MoviesDetailActivity detail = AppTest.open(MoviesDetailActivity.class, it);
		// The name only appears after the server answers, so the test waits for it instead of
		// reading it at once.
		awaitText((TextView) detail.findViewById(R.id.movies_detail_name), "龙猫");
		assertEquals("学术报告厅", ((TextView) detail.findViewById(R.id.movies_detail_address)).getText().toString());
	}
}
