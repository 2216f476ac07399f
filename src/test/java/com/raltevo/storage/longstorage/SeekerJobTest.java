/*
 * Tests cover the seeker's screens. The warehouse detail page, reached from the home suggestions,
 * toggles favourites, books a viewing, refuses both actions while logged out, and shares what its
 * page script sets. The favourites list is checked, along with the to-see list
 * (DaikanQingdanActivity) and the two lists of the yuyue tab. Setup requests go straight through
 * RetrofitUtil.create() as the logged-in user, blocking on the first reply, and the screens are
 * then checked against what backend holds.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.Backend;

import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.util.JsInterface;

import java.util.Arrays;
import java.util.Collections;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;

/** The warehouse detail page, the 预约 tab with the to-see list, and my favourites. */
public class SeekerJobTest extends StorageJobBase {

    /**
     * The started intent is returned without being launched, so tests can check its extras and
     * launch it more than once.
     */
    private Intent detailOf(String name) {
        MainActivity main = launch(MainActivity.class);
        View home = main.getSupportFragmentManager().findFragmentByTag("HOME_TAG").getView();
        tapRow((RecyclerView) home.findViewById(R.id.suggestRecyclerView), name);
        return nextStarted(main);
    }

    @Test
    public void detailPageFavouritesOnAndOffAndBooksAViewing() {
        String me = loginAs(Backend.SEED_SEEKER_PHONE, 1).getUser_info().getId();
        Intent detail = detailOf("西湖恒温仓");
        // The home row for 西湖恒温仓 opens the detail page with warehouse id 3.
        assertEquals(3, detail.getIntExtra("sid", -1));
        H5Activity page = launch(H5Activity.class, detail);
        assertEquals("收藏", text(page.getWindow().getDecorView(), R.id.collect));

        click(page, R.id.collect);
        assertEquals("已收藏", text(page.getWindow().getDecorView(), R.id.collect));
        // Each tap on collect is checked both in the label and in backend's favourites for this
        // user.
        assertEquals(Arrays.asList(3), backend.favourites(me));
        click(page, R.id.collect);
        assertEquals("收藏", text(page.getWindow().getDecorView(), R.id.collect));
        assertEquals(Collections.emptyList(), backend.favourites(me));

        click(page, R.id.yuyue);
        assertEquals("预约成功", toast());
        assertFalse(page.findViewById(R.id.yuyue).isEnabled());
        assertEquals(1, backend.viewings(me, 0).size());
        // A new page built from the same intent also has yuyue disabled, so the booking is read
        // back from backend.
        assertFalse(launch(H5Activity.class, detail).findViewById(R.id.yuyue).isEnabled());
    }

    @Test
    public void loggedOutDetailPageRefusesAndSharesWhatThePageSets() {
        H5Activity page = launch(H5Activity.class, detailOf("西湖恒温仓"));
        click(page, R.id.collect);
        // With no login, both actions only toast.
        assertEquals("您还未登录", toast());
        click(page, R.id.yuyue);
        assertEquals("您还未登录", toast());

        // The page's WebView is the first child of its container. Share data arrives through the
        // interface registered on it, not from the intent.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_wv_container)).getChildAt(0);
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("HengdaoCloud");
        bridge.setShareInfo("{\"title\":\"西湖恒温仓\",\"content\":\"1200㎡\",\"image\":\"i.png\",\"url\":\"http://s/3\"}");
        idle();
        // After setShareInfo and idle, the share icon starts a chooser around an ACTION_SEND
        // intent whose text holds the URL the page set.
        click(page, R.id.top_right_iv);
        Intent chooser = nextStarted(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://s/3"));
    }

    @Test
    public void myFavouritesListsTheFavouritedWarehouses() {
        loginAs(Backend.SEED_SEEKER_PHONE, 1);
        MyCollectStorageActivity none = launch(MyCollectStorageActivity.class);
        // With no favourites, the adapter has no items and the empty footer is visible.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.comman_footer_empty).getVisibility());

        // Favourites are added through the API directly. Blocking on the first reply ensures
        // backend holds them before the screen loads.
        RetrofitUtil.create().addFavorite("2").toBlocking().first();
        RetrofitUtil.create().addFavorite("5").toBlocking().first();
        MyCollectStorageActivity mine = launch(MyCollectStorageActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv);
        // 宝安危险品库 comes first, so the favourite added later is listed first.
        assertEquals(Arrays.asList("宝安危险品库", "吴中冷链仓"), names(list));
        // The adapter counts one item more than the two warehouse names.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, mine.findViewById(R.id.comman_footer_empty).getVisibility());
    }

    private static RecyclerView listOf(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv);
    }

    @Test
    public void toSeeListSchedulesAllThenDeletesInEditModeAndRecordsShowSeenOnes() {
        String me = loginAs(Backend.SEED_SEEKER_PHONE, 1).getUser_info().getId();
        // Two warehouses are put on the to-see list through the API before the tab loads.
        RetrofitUtil.create().addDKQD("1").toBlocking().first();
        RetrofitUtil.create().addDKQD("3").toBlocking().first();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.yuyue);
        View tab = main.getSupportFragmentManager().findFragmentByTag("YUYUE_TAG").getView();
        // TAG0 is the tab's scheduled list, and it starts empty.
        RecyclerView schedule = listOf(main, "TAG0");
        assertEquals(Collections.emptyList(), names(schedule));
        click(tab, R.id.dkqd);
        DaikanQingdanActivity toSee = launch(DaikanQingdanActivity.class, nextStarted(main));
        RecyclerView rows = toSee.findViewById(R.id.rv);
        assertEquals(Arrays.asList("西湖恒温仓", "江宁物流园A库"), names(rows));
        // Checking all and tapping quyuyue schedules every row and empties the to-see list.
        click(toSee, R.id.allCheck);
        click(toSee, R.id.quyuyue);
        assertEquals("成功加入", toast());
        assertEquals(Collections.emptyList(), names(rows));
        ((PtrFrameLayout) main.findViewById(R.id.containerFragment).findViewById(R.id.myPtr)).autoRefresh(true, 0);
        idle();
        assertEquals(Arrays.asList("西湖恒温仓", "江宁物流园A库"), names(schedule));

        RetrofitUtil.create().addDKQD("5").toBlocking().first();
        toSee = launch(DaikanQingdanActivity.class);
        // The top bar's right text switches the screen to edit mode, where quyuyue becomes the
        // delete action.
        click(toSee.findViewById(R.id.topBar), R.id.top_right_tv);
        assertEquals("删除仓库", text(toSee.getWindow().getDecorView(), R.id.quyuyue));
        click(toSee, R.id.allCheck);
        click(toSee, R.id.quyuyue);
        assertEquals("成功删除", toast());
        // Deleting all rows leaves no entries under viewings(me, 0) in backend.
        assertEquals(Collections.emptyList(), backend.viewings(me, 0));

        // Only the viewing marked seen appears in TAG1, the records list.
        backend.markSeen(backend.viewings(me, 1).get(0));
        click(tab, R.id.kancangjilu);
        assertEquals(Arrays.asList("江宁物流园A库"), names(listOf(main, "TAG1")));

        // A logout reloads both lists; their reply fails without a token, so no rows are left.
        click(main, R.id.tv_mine);
        // loginOut is found in the view of the fragment tagged MINE_TAG, which is shown after the
        // tv_mine tap.
        click(main.getSupportFragmentManager().findFragmentByTag("MINE_TAG").getView(), R.id.loginOut);
        assertEquals(Collections.emptyList(), names(listOf(main, "TAG1")));
        assertEquals(Collections.emptyList(), names(schedule));
    }
}
