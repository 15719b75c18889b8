/*
 * Robolectric tests that drive the main screen against the Host test server: the category strip,
 * template rows, paging, move to top, the sort menu, previews, the search screen, start-up
 * failures and the loading GIFs. Static helpers such as main, category, row, sortMenu, search and
 * searchAgain build the activity or reach into its public fields. Host.idleUntil and Host.settle
 * advance the looper until the expected state appears. Each test builds its own activity. Native
 * graphics and a fixed screen size let pixel colours be read from real decoded bitmaps.
 */
package com.daltenix.magic.vidmakerr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import app.main.VidMakerApp;
import com.whygraphics.gifview.gif.GIFView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.network.video.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** Categories, template pages, the sort menu and move to top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class BrowseTest {

    /** The main screen as the splash opens it, once its first page and categories have arrived. */
    static IVF_ActMain main() throws Exception {
        // Called before the activity is built, since the wait below expects the server's first
        // page of 10 templates and its 4 categories.
        Host.server();
        IVF_ActMain main = Robolectric.buildActivity(IVF_ActMain.class).setup().get();
        // All three conditions must hold together, because the first page and the categories can
        // arrive while the loading dialog fragment is still attached.
        assertTrue("main screen not filled", Host.idleUntil(() -> main.videos.size() == 10 && main.categories.size() == 4
                && !main.loadingDialog.isAdded(), 20));
        // Gives rows time to lay out before callers look them up; findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        Host.settle(200);
        return main;
    }

    /** Colour of the image view's drawable near its top left corner (0 while it has none). */
    static int corner(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returning 0 while no image has loaded makes near() fail against a real colour, for
        // example 0 against E91E63, so idleUntil keeps waiting.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        // Draws the drawable at its intrinsic size into a fresh bitmap, so the pixel comes from
        // the image itself and not from the view's scaling.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // The row test reads the same (2,2) pixel from the source file, so both sides sample the
        // same spot.
        return bitmap.getPixel(2, 2);
    }

    static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha; for example, E91E63
        // against EA1F60 gives 1+1+3=5, which is under 30.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    static void scrollToEnd(IVF_ActMain main) {
        // Capped at 40 steps so a list that keeps growing as pages load cannot loop forever; each
        // 1000 px step is followed by a settle so the paging callbacks can run.
        for (int i = 0; i < 40 && main.videoRecycler.canScrollVertically(1); i++) {
            main.videoRecycler.scrollBy(0, 1000);
            Host.settle(50);
        }
    }

    static IVF_ActMain.CategoryAdapter.CategoryViewHolder category(IVF_ActMain main, int position) {
        // Null while the item at that position is not laid out.
        return (IVF_ActMain.CategoryAdapter.CategoryViewHolder) main.categoryRecycler.findViewHolderForAdapterPosition(position);
    }

    static PopupMenu sortMenu(IVF_ActMain main) {
        main.menuButton.performClick();
        // The click builds the popup, and Robolectric's shadow keeps the latest one, so its menu
        // can be driven without the popup being shown.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void browseCategoriesPagesSortAndMoveToTop() throws Exception {
        IVF_ActMain main = main();
        // Category strip: names and the server's icons (Love is drawn in E91E63).
        Host.idleUntil(() -> near(corner(category(main, 1).thumbnailImage), 0xFFE91E63), 10);
        assertEquals("Love", category(main, 1).nameText.getText().toString());
        assertTrue(near(corner(category(main, 1).thumbnailImage), 0xFFE91E63));
        // Template rows: title, counts and the server's thumbnail.
        IVF_ActMain.VideoAdapter.VideoViewHolder row = (IVF_ActMain.VideoAdapter.VideoViewHolder) main.videoRecycler.findViewHolderForAdapterPosition(0);
        VideoItem first = main.videos.get(0);
        // The expected pixel comes from the same thumbnail file under target/mediaapi, sampled at
        // the spot corner() uses.
        int thumb = BitmapFactory.decodeStream(new FileInputStream("target/mediaapi/" + first.thumbImage)).getPixel(2, 2);
        Host.idleUntil(() -> near(corner(row.thumbnailImage), thumb), 10);
        assertTrue(near(corner(row.thumbnailImage), thumb));
        assertEquals(first.title, row.titleText.getText().toString());
        assertEquals(first.viewCount, row.viewCountText.getText().toString());
        assertEquals(first.downloadCount, row.downloadText.getText().toString());
        Host.screenshot(main, new File("target/screens-jobs1/main.png"));

        // Near the end of the list the next page comes.
        scrollToEnd(main);
        // Scrolling to the end must bring in page 2, so there are at least 20 templates, and the
        // move-to-top button shows once the list is away from the top.
        assertTrue(Host.idleUntil(() -> main.videos.size() >= 20, 10));
        assertEquals(View.VISIBLE, main.moveToTopButton.getVisibility());

        // Move to top.
        main.moveToTopButton.performClick();
        Host.settle(300);
        // After the click the first visible row is position 0, and the button hides again.
        assertEquals(0, ((LinearLayoutManager) main.videoRecycler.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, main.moveToTopButton.getVisibility());

        // A chosen category, sorted by popularity.
        category(main, 1).thumbnailImage.performClick();
        assertEquals(View.VISIBLE, main.menuButton.getVisibility());
        assertTrue(Host.idleUntil(() -> main.videos.size() == 10 && !main.loadingDialog.isAdded(), 10));
        // performIdentifierAction runs the item's handler as a tap would; the list then reloads to
        // 10 sorted items.
        sortMenu(main).getMenu().performIdentifierAction(R.id.ivf_menu_popular, 0);
        assertTrue(Host.idleUntil(() -> main.videos.size() == 10, 10));
        List<VideoItem> videos = main.videos;
        for (int i = 1; i < videos.size(); i++) {
            // viewCount is a string, so it is parsed to compare numerically; in descending order
            // each count is at least the next one.
            assertTrue(Integer.parseInt(videos.get(i - 1).viewCount) >= Integer.parseInt(videos.get(i).viewCount));
        }
        assertEquals("7", videos.get(0).id); // Tere Bina, the most viewed love template
        Host.screenshot(main, new File("target/screens-jobs1/love-popular.png"));

        // Latest reorders the same category, so its expected first id differs from the popular
        // order.
        sortMenu(main).getMenu().performIdentifierAction(R.id.ivf_menu_latest, 0);
        assertTrue(Host.idleUntil(() -> main.videos.size() == 10, 10));
        assertEquals("11", main.videos.get(0).id); // Pyaar Hua, the newest
    }

    @Test
    public void lastPageStopsLoading() throws Exception {
        IVF_ActMain main = main();
        // 24 templates at 10 per page make three pages; six rounds leave slack so the last page is
        // surely reached.
        for (int i = 0; i < 6; i++) {
            scrollToEnd(main);
            Host.settle(500);
        }
        // After the last page, pageNumber reads "0" and the loading bar is gone.
        assertEquals("0", main.pageNumber);
        Set<String> ids = new HashSet<>();
        for (VideoItem video : main.videos) {
            ids.add(video.id);
        }
        // 24 rows with 24 distinct ids means no page was appended twice.
        assertEquals(24, main.videos.size());
        assertEquals(24, ids.size());
        assertEquals(View.GONE, main.loadingBar.getVisibility());
    }

    @Test
    public void sortMenuIsDisabledForTheFirstCategory() throws Exception {
        IVF_ActMain main = main();
        String firstId = main.videos.get(0).id;
        Menu menu = sortMenu(main).getMenu();
        // Every sort item must be disabled, and invoking it anyway must leave the list unchanged,
        // which the first id confirms after the settle.
        for (int id : new int[] {R.id.ivf_menu_latest, R.id.ivf_menu_popular, R.id.ivf_menu_random}) {
            assertFalse(menu.findItem(id).isEnabled());
            menu.performIdentifierAction(id, 0);
        }
        Host.settle(500);
        assertEquals(firstId, main.videos.get(0).id);
        // Coming back to the first category hides the menu button.
        category(main, 2).thumbnailImage.performClick();
        Host.settle(300);
        category(main, 0).thumbnailImage.performClick();
        // INVISIBLE rather than GONE is expected, so the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, main.menuButton.getVisibility());
    }

    @Test
    public void tappingTheShownCategoryLeavesNoLoadingDialog() throws Exception {
        IVF_ActMain main = main();
        // Category 0 is already shown after main(); tapping it again must not leave the loading
        // dialog attached, and the list keeps its 10 items.
        category(main, 0).thumbnailImage.performClick();
        Host.settle(1000);
        assertFalse("the loading dialog stays up", main.loadingDialog.isAdded());
        assertEquals(10, main.videos.size());
    }

    /** Every text shown under the view. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only TextViews that are shown count. Each text ends in '|', so a match like title + "|"
        // must end where a shown text ends.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static IVF_ActMain.VideoAdapter.VideoViewHolder row(IVF_ActMain main, int position) {
        return (IVF_ActMain.VideoAdapter.VideoViewHolder) main.videoRecycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void previewShowsPlayerAndSendsTheViewCount() throws Exception {
        IVF_ActMain main = main();
        VideoItem video = main.videos.get(1);
        // Read before the tap, because the tap must raise the server's count to exactly views + 1.
        int views = Integer.parseInt(video.viewCount);
        row(main, 1).thumbnailImage.performClick();
        assertEquals(View.VISIBLE, main.videoPlayLayout.getVisibility());
        String shown = texts(main.videoView);
        assertTrue(shown, shown.contains(video.title + "|") && shown.contains(video.viewCount + "|") && shown.contains(video.downloadCount + "|"));
        // The player is videoView's first child; its shadow exposes the URI it was given without
        // playing anything.
        android.widget.VideoView player = (android.widget.VideoView) main.videoView.getChildAt(0);
        assertEquals("http://api.example/" + video.originalVideo, shadowOf(player).getVideoURIString());
        // The count is sent in the background, so the server's record is polled until it changes.
        assertTrue(Host.idleUntil(() -> Host.server.viewCount(video.id) == views + 1, 10));
        Host.screenshot(main, new File("target/screens-jobs1/preview.png"));

        // The preview must close both through its button and, after it is reopened, through back.
        main.closeVideoButton.performClick();
        assertEquals(View.GONE, main.videoPlayLayout.getVisibility());
        row(main, 1).thumbnailImage.performClick();
        assertEquals(View.VISIBLE, main.videoPlayLayout.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.videoPlayLayout.getVisibility());
    }

    /** The sixth preview is where an interstitial would show; with no ad loaded it still plays. */
    @Test
    public void previewPlaysWhenNoAdLoaded() throws Exception {
        IVF_ActMain main = main();
        // Set to 5 so the tap below is the sixth preview.
        VidMakerApp.previewTapCount = 5;
        row(main, 0).thumbnailImage.performClick();
        assertEquals(View.VISIBLE, main.videoPlayLayout.getVisibility());
        assertTrue(texts(main.videoView).contains(main.videos.get(0).title + "|"));
    }

    static IVF_Act_Search search(IVF_ActMain main, String text) throws Exception {
        // The search bar must appear before typing; the IME search action then starts the search
        // screen.
        main.searchButton.performClick();
        assertEquals(View.VISIBLE, main.searchViewLayout.getVisibility());
        main.searchEdit.setText(text);
        main.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The started activity is obtained through Host.follow and cast to the search screen.
        IVF_Act_Search search = (IVF_Act_Search) Host.follow(main);
        // The results are treated as ready once the loading view is gone.
        assertTrue(Host.idleUntil(() -> search.loadingView.getVisibility() == View.GONE, 10));
        Host.settle(300);
        return search;
    }

    @Test
    public void searchShowsTheServersResults() throws Exception {
        IVF_Act_Search search = search(main(), "birthday");
        assertEquals("birthday", search.searchEditText.getText().toString());
        assertEquals(2, search.videoList.getAdapter().getCount());
        String shown = texts(search.videoList);
        assertTrue(shown, shown.contains("Happy Birthday Bestie|") && shown.contains("Birthday Wishes|"));
        assertEquals(View.GONE, search.notFoundText.getVisibility());
        Host.screenshot(search, new File("target/screens-jobs1/search.png"));

        // A search on the search screen itself starts from page 1 and shows only its own results.
        searchAgain(search, "e");
        // "e" matches more than a page, so both the adapter and the list hold exactly the 10 rows
        // of page 1.
        assertEquals(10, search.videoList.getAdapter().getCount());
        assertEquals(10, search.videos.size());
        // A narrower query must replace the earlier results, not add to them.
        searchAgain(search, "diwali");
        assertEquals(1, search.videos.size());
        shown = texts(search.videoList);
        assertTrue(shown, shown.contains("Diwali Lights|") && !shown.contains("Birthday"));
        assertEquals(View.GONE, search.notFoundText.getVisibility());
        // With no match, the adapter and the list are empty and the not-found text is shown.
        searchAgain(search, "qwxz");
        assertEquals(0, search.videoList.getAdapter().getCount());
        assertTrue(search.videos.isEmpty());
        assertEquals(View.VISIBLE, search.notFoundText.getVisibility());
    }

    static void searchAgain(IVF_Act_Search search, String text) throws Exception {
        // Kept by identity: a new response object means this search's answer has arrived, even
        // when its results equal the old ones.
        Object before = search.searchResponse;
        search.searchEditText.setText(text);
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.idleUntil(() -> search.searchResponse != before, 10));
        Host.settle(300);
    }

    @Test
    public void searchWithoutResultsShowsNotFound() throws Exception {
        IVF_Act_Search search = search(main(), "zzz");
        assertEquals(0, search.videoList.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.notFoundText.getVisibility());
    }

    /** Whether the GIF view shows another frame within 300 ms. */
    static boolean plays(GIFView gif) {
        // Copied because Bitmap.copy makes a new bitmap; comparing the live bitmap with itself
        // would always match.
        Bitmap first = gif.gifMovie.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Six steps of 50 ms on the main looper make up the 300 ms window, and any changed pixel
        // counts as a new frame.
        for (int step = 0; step < 6; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!first.sameAs(gif.gifMovie.bitmap)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void failuresAtStartLeaveTheScreenUsable() throws Exception {
        Host.unreachable(() -> {
            IVF_ActMain main = Robolectric.buildActivity(IVF_ActMain.class).setup().get();
            // With the requests failing, the loading dialog must still go away and the loading bar
            // must hide.
            assertTrue("loading dialog stays up", Host.idleUntil(() -> !main.loadingDialog.isAdded(), 20));
            assertEquals(View.GONE, main.loadingBar.getVisibility());
            // The ad network reports that its interstitial could not load; no video was tapped.
            Host.adListener(main.adMobInterstitial).onAdFailedToLoad(2);
            // A failed ad load on its own must not open the preview.
            assertEquals(View.GONE, main.videoPlayLayout.getVisibility());
            main.onBackPressed();
            // Back on the main screen finishes the activity.
            assertTrue("back does not leave the main screen", main.isFinishing());
        });
    }

    @Test
    public void gifAnimationsPlay() throws Exception {
        // Saves the current proxy port, falling back to the test server's own port, so the finally
        // block can restore it.
        String port = System.getProperty("http.proxyPort", String.valueOf(Host.server().port()));
        // A server that takes the requests and does not answer yet keeps the loading dialog up.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            IVF_ActMain main = Robolectric.buildActivity(IVF_ActMain.class).setup().get();
            // The dialog must be attached right after setup, and both GIFs must show a new frame
            // while it waits.
            assertTrue(main.loadingDialog.isAdded());
            assertTrue("loading dialog GIF is still", plays(main.loadingDialog.gifView));
            assertTrue("main screen GIF is still", plays(main.loadingGif));
            Host.screenshot(main, new File("target/screens-jobs1/loading.png"));
        } finally {
            // Restored even when an assertion fails, because system properties are shared by the
            // whole process.
            System.setProperty("http.proxyPort", port);
        }
    }
}
