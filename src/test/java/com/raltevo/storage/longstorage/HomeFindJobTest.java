/*
 * Tests the home tab and the find-storage tab against the Backend, using helpers inherited from
 * StorageJobBase such as addWarehouse, names, text, tapRow and tapPopup. Home checks cover the
 * saved city's recommend request, banner clicks, pull-to-refresh and the publish buttons gated by
 * login and user type. Find checks cover the district filter sent from the city picker,
 * second-page loading when the list is scrolled to its end, and the area, sort and filter popups.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.google.gson.Gson;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.youth.banner.Banner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** Home and find storage, with the publish gates and the find filters' requests. */
public class HomeFindJobTest extends StorageJobBase {

    @Test
    public void homeShowsAdsAndTheSavedCitysWarehouses() {
        // Only the fields home reads are set: shiName for the label and shiCode for the city_code
        // parameter.
        CityModel nanjing = new Gson().fromJson("{\"code\":320115,\"shiCode\":3201,\"shiName\":\"南京市\"}", CityModel.class);
        SPUtil.saveObjectToSp("cur_city", nanjing);
        MainActivity main = launch(MainActivity.class);
        View home = main.getSupportFragmentManager().findFragmentByTag("HOME_TAG").getView();
        assertEquals("南京市", text(home, R.id.tv_left));
        RecyclerView list = home.findViewById(R.id.suggestRecyclerView);
        assertEquals(Arrays.asList("江宁物流园A库"), names(list));
        assertEquals("3201", backend.lastParams("v1/warehouse/recommend").get("city_code"));

        // The Banner's first child is its ViewPager, which holds the two ad pages.
        ViewPager pages = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // The first ad opens H5Activity on a warehouse detail URL. The second ad starts nothing,
        // so nextStarted returns null.
        pages.getChildAt(0).performClick();
        Intent ad = nextStarted(main);
        assertEquals(H5Activity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("url").endsWith("/html/cangDetail/index.html#/?id=1"));
        pages.getChildAt(1).performClick();
        assertNull(nextStarted(main));

        addWarehouse("新街口仓", 320102, "1.0");
        ((PtrFrameLayout) home.findViewById(R.id.ptr)).autoRefresh(true, 0);
        idle();
        assertEquals(Arrays.asList("新街口仓", "江宁物流园A库"), names(list));

        // "more" switches to the find tab, so its fragment is no longer hidden.
        click(home, R.id.more);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("FIND_STORAGE_TAG").isHidden());
    }

    @Test
    public void publishButtonsAskForLoginThenTheRightUserType() {
        MainActivity main = launch(MainActivity.class);
        View home = main.getSupportFragmentManager().findFragmentByTag("HOME_TAG").getView();
        // Logged out, either publish button leads to the account-type chooser.
        click(home, R.id.toPublishStorageLayout);
        assertEquals(AcountTypeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // A type 1 user may publish a requirement but not storage. A type 2 user may do the
        // reverse.
        loginAs(Backend.SEED_SEEKER_PHONE, 1);
        click(home, R.id.toPublishStorageLayout);
        assertEquals("没有权限发布仓库", toast());
        click(home, R.id.toPublishLayout);
        assertEquals(RequareAddActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        loginAs(Backend.SEED_OWNER_PHONE, 2);
        click(home, R.id.toPublishLayout);
        assertEquals("没有权限发布需求", toast());
        click(home, R.id.toPublishStorageLayout);
        assertEquals(AddStorageActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** The find tab's list, inside its fragmentContent. */
    private static RecyclerView findList(MainActivity main) {
        return main.findViewById(R.id.fragmentContent).findViewById(R.id.rv);
    }

    @Test
    public void findStorageByCityLoadsTheSecondPageAtTheEnd() {
        // Eleven warehouses are added to one district, one more than the list shows on its first
        // page.
        for (int i = 1; i <= 11; i++) {
            addWarehouse("玄武" + i + "号仓", 320102, "1." + i);
        }
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.find_store);
        View find = main.getSupportFragmentManager().findFragmentByTag("FIND_STORAGE_TAG").getView();
        click(find, R.id.quyuErea);
        Intent pick = nextStarted(main);
        // The find tab opens the city picker with from set to 2.
        assertEquals(2, pick.getIntExtra("from", 0));
        ChooseCityActivity cities = launch(ChooseCityActivity.class, pick);
        RecyclerView rows = cities.findViewById(R.id.dataRecycleView);
        tapRow(rows, "江苏省");
        tapRow(rows, "南京市");
        tapRow(rows, "玄武区");
        // The label shows the city even though a district was picked, and the request carries both
        // city_code and area_code.
        assertEquals("南京市", text(find, R.id.quyuErea));
        Map<String, String> sent = backend.lastParams("v1/warehouse/list");
        assertEquals("3201", sent.get("city_code"));
        assertEquals("320102", sent.get("area_code"));

        RecyclerView list = findList(main);
        assertEquals(10, names(list).size());
        // Rows come newest first: the last one added is at index 0, and the first one added
        // arrives as row 10 on page 2.
        assertEquals("玄武11号仓", names(list).get(0));
        // Scrolls 40 pixels at a time until the eleventh row appears, giving up after 100 steps.
        // Nearing the end triggers the page 2 request.
        for (int i = 0; i < 100 && names(list).size() == 10; i++) {
            list.scrollBy(0, 40);
            idle();
        }
        assertEquals("2", backend.lastParams("v1/warehouse/list").get("page"));
        assertEquals(11, names(list).size());
        assertEquals("玄武1号仓", names(list).get(10));
        // Further scrolling reaches the footer at position 11, the wrapped count of 11. No page 3
        // is requested, and the footer's no-more view is visible.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 40);
            idle();
        }
        assertEquals(11, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals("2", backend.lastParams("v1/warehouse/list").get("page"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_more).getVisibility());
    }

    @Test
    public void sizeSortAndFilterPopupsNarrowTheRequestAndTheRows() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.find_store);
        View find = main.getSupportFragmentManager().findFragmentByTag("FIND_STORAGE_TAG").getView();
        RecyclerView list = findList(main);
        // The unfiltered list has six rows, and the request sends mode "0".
        assertEquals(6, names(list).size());
        assertEquals("0", backend.lastParams("v1/warehouse/list").get("mode"));

        click(find, R.id.mianjiTextView);
        // The twoStep area option sends area "1000,5000" and narrows the list to three rows.
        tapPopup(R.id.twoStep);
        assertEquals("1000,5000", backend.lastParams("v1/warehouse/list").get("area"));
        assertEquals(Arrays.asList("白云冷藏库", "西湖恒温仓", "江宁物流园A库"), names(list));

        click(find, R.id.sortTextView);
        // The toHigh option sends sort "rent_asc" and reverses the order of the three rows.
        tapPopup(R.id.toHigh);
        assertEquals("rent_asc", backend.lastParams("v1/warehouse/list").get("sort"));
        assertEquals(Arrays.asList("江宁物流园A库", "西湖恒温仓", "白云冷藏库"), names(list));

        click(find, R.id.shaixuanTextView);
        tapPopup(R.id.gaotai);
        tapPopup(R.id.priceFourth);
        tapPopup(R.id.chanquan);
        // Tapping xiaofang twice leaves it unselected, so credentials carries a single code with
        // its trailing comma. The area chosen earlier is still sent with the combined filter.
        tapPopup(R.id.xiaofang);
        tapPopup(R.id.xiaofang);
        tapPopup(R.id.sureAll);
        Map<String, String> sent = backend.lastParams("v1/warehouse/list");
        assertEquals("12", sent.get("mode"));
        assertEquals("1.8,100000", sent.get("rent"));
        assertEquals("55,", sent.get("credentials"));
        assertEquals("1000,5000", sent.get("area"));
        assertEquals(Arrays.asList("白云冷藏库"), names(list));

        click(find, R.id.shaixuanTextView);
        // Resetting the filter popup brings mode back to "0". The area and sort choices still
        // apply, so the three rows return in ascending order.
        tapPopup(R.id.resetAll);
        tapPopup(R.id.sureAll);
        assertEquals("0", backend.lastParams("v1/warehouse/list").get("mode"));
        assertEquals(Arrays.asList("江宁物流园A库", "西湖恒温仓", "白云冷藏库"), names(list));
    }
}
