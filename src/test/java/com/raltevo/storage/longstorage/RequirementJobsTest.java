/*
 * Robolectric tests cover the requirement side. A seeker publishes and edits a demand through
 * RequareAddActivity and its pickers. An owner quotes on the H5Activity detail page, and the
 * seeker sees that quote and deletes the demand. The status filters of MyRequareActivity and
 * MyReportActivity are checked against the state values backend records. follow turns the intent a
 * screen just started into a running activity; rows and tapRow read and click list rows by demand
 * id; tapRows taps picker rows by text; quote drives the price dialog. Tests switch accounts with
 * loginAs between steps, so the account logged in when a screen launches decides what it shows.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.raltevo.storage.longstorage.constant.HttpConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Publish and edit requirements, quotes, discovery, the two status filters. */
public class RequirementJobsTest extends AppTestBase {

    /** Starts what the screen just started, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Checking the component first makes a test fail at the step that started the wrong
        // screen, rather than later.
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, delivered(next));
    }

    /** The list rows under root (footer left out), each as "id|status". */
    private static List<String> rows(View root) {
        // Rows without an R.id.rid view, such as the footer, are skipped. A row whose rid reads
        // "需求编号：3" with status "待审核" becomes "3|待审核". Only children the RecyclerView has laid out
        // are read.
        RecyclerView rv = root.findViewById(R.id.rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView rid = rv.getChildAt(i).findViewById(R.id.rid);
            if (rid != null) {
                out.add(rid.getText().toString().replace("需求编号：", "") + "|"
                        + ((TextView) rv.getChildAt(i).findViewById(R.id.status)).getText());
            }
        }
        return out;
    }

    private static void tapRow(View root, int demandId) {
        RecyclerView rv = root.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView rid = rv.getChildAt(i).findViewById(R.id.rid);
            // Comparing the whole text, prefix and id together, keeps id 1 from matching a row for
            // id 12.
            if (rid != null && rid.getText().toString().equals("需求编号：" + demandId)) {
                rv.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // An AssertionError is thrown when no laid-out row carries that id.
        throw new AssertionError("no row " + demandId);
    }

    /** Taps the rows of a picker list (ChooseCityActivity, ChooseListDataActivity) by their text. */
    private static void tapRows(Activity picker, String... names) {
        RecyclerView rv = picker.findViewById(R.id.dataRecycleView);
        for (String name : names) {
            // The search has no bound. A name missing from the list runs i past the last child,
            // where getChildAt returns null, and the test fails with a NullPointerException.
            int i = 0;
            while (!name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.valueText)).getText().toString())) {
                i++;
            }
            rv.getChildAt(i).performClick();
            // Idling after each tap lets the picker react, by finishing or toggling the row,
            // before the next tap. Tapping a name twice toggles it back.
            idle();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail page as RequareItemAdapter opens it for a row of another user's requirement. */
    private static H5Activity detail(int demandId) {
        // The intent carries the URL with the id appended and the id as a string under "rquareid":
        // id 2 gives "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class);
        intent.putExtra("url", HttpConstant.REQURE_DETAIL + demandId);
        intent.putExtra("rquareid", demandId + "");
        return launch(H5Activity.class, intent);
    }

    /** A type 2 user quotes a price on the detail page; returns the page. */
    private static H5Activity quote(int demandId, String price) {
        H5Activity h5 = detail(demandId);
        // Checking the button text first ensures the logged-in account sees the quote action on
        // this demand.
        assertEquals("去报价", text(h5, R.id.yuyue));
        click(h5, R.id.yuyue);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(price);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return h5;
    }

    /** Opens the status popup of MyRequareActivity / MyReportActivity and taps one of its rows. */
    private static void filter(Activity a, int rowId) {
        click(a, R.id.chooseType);
        // The status rows live in a popup window, not in the activity, so they are looked up in
        // the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(rowId).performClick();
        idle();
    }

    /**
     * Publishes a demand with every picker, then edits it from its detail page.
     */
    @Test
    public void publishWithEveryPickerThenEditFromItsDetailPage() {
        loginAs(Backend.SEED_SEEKER_PHONE, 1);
        RequareAddActivity add = launch(RequareAddActivity.class);
        click(add, R.id.commitButton);
        // Location is the first field the form checks.
        assertEquals("请选择位置", toast());
        click(add, R.id.weizhi);
        tapRows(follow(add, ChooseCityActivity.class), "江苏省", "南京市", "玄武区");
        // The three picked levels are shown joined by spaces.
        assertEquals("江苏省 南京市 玄武区", text(add, R.id.weizhi));
        // Each missing choice is named in form order; picking it moves the check on to the next.
        Object[][] steps = {{R.id.leixing, "请选择类型", "恒温库"}, {R.id.moshi, "请选择模式", "高台"},
                {R.id.gaodu, "请选择高度", "6-8米"}, {R.id.diping, "请选择地坪", "环氧地坪"},
                {R.id.zulinzhouqi, "请选择租赁周期", "1-3年"}, {R.id.xiaofangshebei, "请选择消防设备", "自动喷淋"},
                {R.id.cunfangwupin, "请选择存放物品", null}, {R.id.jiezhiriqi, "请选择截止日期", "一个月内"}};
        // Each step commits to read the missing-field toast, then opens that field's picker. The
        // next commit then reports the next field, which proves the check order.
        for (Object[] step : steps) {
            click(add, R.id.commitButton);
            assertEquals(step[1], toast());
            click(add, (Integer) step[0]);
            ChooseListDataActivity picker = follow(add, ChooseListDataActivity.class);
            if (step[2] != null) {
                tapRows(picker, (String) step[2]);
            } else {
                // Multi-choice: taps toggle, 确定 posts the list back.
                tapRows(picker, "日用百货", "电子产品", "化工原料", "化工原料");
                assertFalse(picker.isFinishing());
                click(picker, R.id.top_right_tv);
            }
            // Both kinds of picker must have finished once a choice has been posted back.
            assertTrue(picker.isFinishing());
        }
        assertEquals("日用百货 电子产品 ", text(add, R.id.cunfangwupin));
        click(add, R.id.commitButton);
        assertEquals("请输入需求面积", toast());
        ((TextView) add.findViewById(R.id.xuqiumianji)).setText("1200");
        click(add, R.id.commitButton);
        assertEquals("请输入其他需求", toast());
        ((TextView) add.findViewById(R.id.qitaxuqiu)).setText("需要叉车");
        // The counter's 4 is the length of 需要叉车.
        assertEquals("4/30", text(add, R.id.leftword));
        click(add, R.id.commitButton);
        assertEquals("提交成功", toast());
        assertTrue(add.isFinishing());
        // A TreeMap sorts the params by key, so the expected string does not depend on map order.
        assertEquals("{area_code=320102, city_code=3201, demand_area=1200, details_of_storage=其他, "
                + "expiration_date=64, ff_eqp=38, height=3, leasehold_cycle=19, mode=12, other_needs=需要叉车, "
                + "province_code=32, storage_of_articles=[57,59], surface=15, type=7}",
                new TreeMap<>(backend.lastParams("v1/demand/create")).toString());

        MyRequareActivity mine = launch(MyRequareActivity.class);
        // Index 3 of backend's list is the new demand, yet the screen lists it first.
        int id = backend.demands(backend.userId(Backend.SEED_SEEKER_PHONE, 1)).get(3);
        assertEquals(id + "|待审核", rows(mine.getWindow().getDecorView()).get(0));
        tapRow(mine.getWindow().getDecorView(), id);
        H5Activity h5 = follow(mine, H5Activity.class);
        // On the author's own demand, the collect button reads 修改 and opens the form for editing.
        assertEquals("修改", text(h5, R.id.collect));
        click(h5, R.id.collect);
        RequareAddActivity edit = follow(h5, RequareAddActivity.class);
        assertEquals("江苏省 南京市 玄武区", text(edit, R.id.weizhi));
        assertEquals("恒温库 ", text(edit, R.id.leixing));
        assertEquals("日用百货 电子产品 ", text(edit, R.id.cunfangwupin));
        assertEquals("1200", text(edit, R.id.xuqiumianji));
        ((TextView) edit.findViewById(R.id.xuqiumianji)).setText("1500");
        click(edit, R.id.jiezhiriqi);
        tapRows(follow(edit, ChooseListDataActivity.class), "一周内");
        assertEquals("一周内 ", text(edit, R.id.jiezhiriqi));
        click(edit, R.id.commitButton);
        assertEquals("提交成功", toast());
        Map<String, String> update = backend.lastParams("v1/demand/update");
        // The update carries the demand id. Changed fields take new values: expiration_date moves
        // from 64 to 63. Untouched choices such as storage_of_articles are sent unchanged.
        assertEquals(id + "", update.get("id"));
        assertEquals("1500", update.get("demand_area"));
        assertEquals("63", update.get("expiration_date"));
        assertEquals("[57,59]", update.get("storage_of_articles"));
        // Saving also finishes the detail page that opened the edit form.
        assertTrue(h5.isFinishing());
    }

    @Test
    public void ownerSeesTheQuoteOfATypeTwoUserThenDeletesTheRequirement() {
        String seeker = backend.userId(Backend.SEED_SEEKER_PHONE, 1);
        // The demand is read before the owner logs in, because backend is queried by the seeker's
        // id.
        int id = backend.demands(seeker).get(2);
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        // An empty price is refused, and the quote button stays enabled for another try.
        H5Activity offer = quote(id, "");
        assertEquals("请输入价格", toast());
        assertTrue(offer.findViewById(R.id.yuyue).isEnabled());
        offer = quote(id, "1.5");
        assertEquals("报价成功", toast());
        assertFalse(offer.findViewById(R.id.yuyue).isEnabled());
        // A fresh detail page also has the button disabled, so the quote is kept by backend and
        // not only by the first page.
        assertFalse(detail(id).findViewById(R.id.yuyue).isEnabled());

        loginAs(Backend.SEED_SEEKER_PHONE, 1);
        MyRequareActivity mine = launch(MyRequareActivity.class);
        tapRow(mine.getWindow().getDecorView(), id);
        H5Activity h5 = follow(mine, H5Activity.class);
        assertEquals("报价记录", text(h5, R.id.yuyue));
        click(h5, R.id.yuyue);
        // MyReportActivity is built through a controller so that it can be paused, stopped and
        // destroyed at the end, before h5 is used again.
        ActivityController<MyReportActivity> back = Robolectric.buildActivity(MyReportActivity.class, nextStarted(h5));
        MyReportActivity quotes = back.setup().get();
        idle();
        // Opened from one demand, MyReportActivity hides its status switcher and asks
        // v1/demand/quote for that demand_id.
        assertEquals(View.GONE, quotes.findViewById(R.id.selectChangeLayout).getVisibility());
        assertEquals(id + "", backend.lastParams("v1/demand/quote").get("demand_id"));
        // Each quote row shows the unit price as its status, here 单价 1.5.
        assertEquals(Arrays.asList(id + "|单价 1.5"), rows(quotes.getWindow().getDecorView()));
        back.pause().stop().destroy();

        click(h5, R.id.contactOnline);
        // contactOnline on the author's own demand opens a dialog, and its tv_tips_right button
        // confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_right).performClick();
        idle();
        assertEquals("删除成功", toast());
        assertTrue(h5.isFinishing());
        // Deleting the demand also removes its quotes from backend.
        assertFalse(backend.demands(seeker).contains(id));
        assertTrue(backend.quotes(id).isEmpty());
        // The MyRequareActivity screen still open underneath reloads and is left with two rows.
        assertEquals(2, rows(mine.getWindow().getDecorView()).size());
    }

    @Test
    public void discoveryTabListsRequirementsAndMyChancesListsViewingsOfOthers() {
        loginAs(Backend.SEED_SEEKER_PHONE, 1);
        // The seeker books a viewing of the owner's second warehouse. That booking is what
        // MyChanceActivity later lists for the owner.
        int warehouse = backend.warehouses(backend.userId(Backend.SEED_OWNER_PHONE, 2)).get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class);
        intent.putExtra("url", HttpConstant.DETAIL_URL + warehouse);
        intent.putExtra("sid", warehouse);
        click(launch(H5Activity.class, intent), R.id.yuyue);
        assertEquals("预约成功", toast());

        loginAs(Backend.SEED_OWNER_PHONE, 2);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tv_find);
        Fragment discovery = main.getSupportFragmentManager().findFragmentByTag("DISCOVERY_TAG");
        List<String> list = rows(discovery.getView());
        // Discovery lists the seeded demands with the highest id first, each with its status.
        assertEquals(Arrays.asList("3|待审核", "2|已审核", "1|已审核"), list);
        tapRow(discovery.getView(), 2);
        Intent opened = nextStarted(main);
        assertEquals("2", opened.getStringExtra("rquareid"));
        // The default of true means a missing extra would also fail here. The owner is not the
        // author, so the page must be opened as someone else's demand.
        assertFalse(opened.getBooleanExtra("isMySelf", true));

        click(discovery.getView(), R.id.top_right_tv);
        MyChanceActivity chances = follow(main, MyChanceActivity.class);
        RecyclerView rv = chances.findViewById(R.id.rv);
        assertEquals("吴中冷链仓", ((TextView) rv.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(2, rv.getChildCount()); // that one viewing and the list footer
    }

    @Test
    public void myQuotesFilterSendsStates79To82() {
        String seeker = backend.userId(Backend.SEED_SEEKER_PHONE, 1);
        List<Integer> demands = backend.demands(seeker);
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        for (int i = 0; i < 3; i++) {
            // Prices "1.0", "1.1" and "1.2" go to demands 0, 1 and 2, so each row's text shows
            // which demand it belongs to.
            quote(demands.get(i), "1." + i);
        }
        // Only the quotes on demands 1 and 2 get explicit states; the quote on demand 0 keeps the
        // state quoting gave it.
        backend.setQuoteState(backend.quotes(demands.get(1)).get(0), 81);
        backend.setQuoteState(backend.quotes(demands.get(2)).get(0), 82);
        MyReportActivity report = launch(MyReportActivity.class);
        View root = report.getWindow().getDecorView();
        // The first load sends 79 and lists all three quotes.
        assertEquals("79", backend.lastParams("v1/demand/myquote").get("state"));
        assertEquals(3, rows(root).size());
        // Each entry is {row, state sent, index of the only demand listed}. weitongguo sends 82
        // and shows demand 2 as "…|单价 1.2".
        int[][] filters = {{R.id.daishenhe, 80, 0}, {R.id.yishenhe, 81, 1}, {R.id.weitongguo, 82, 2}};
        for (int[] f : filters) {
            filter(report, f[0]);
            assertEquals(f[1] + "", backend.lastParams("v1/demand/myquote").get("state"));
            assertEquals(Arrays.asList(demands.get(f[2]) + "|单价 1." + f[2]), rows(root));
        }
        filter(report, R.id.allType);
        assertEquals("全部", text(report, R.id.chooseType));
        assertEquals(3, rows(root).size());
    }

    @Test
    public void myRequirementsFilterSendsStates83To88AndOnlyPendingOrRejectedOpenEditable() {
        List<Integer> ids = backend.demands(backend.userId(Backend.SEED_SEEKER_PHONE, 1));
        // States are set before login and launch, so the first load already reflects them.
        backend.setDemandState(ids.get(0), 85);
        backend.setDemandState(ids.get(1), 88);
        loginAs(Backend.SEED_SEEKER_PHONE, 1);
        MyRequareActivity mine = launch(MyRequareActivity.class);
        View root = mine.getWindow().getDecorView();
        // The first load sends 83 and lists all three demands.
        assertEquals("83", backend.lastParams("v1/demand/my").get("state"));
        assertEquals(3, rows(root).size());
        // Each entry is {row, state sent, the only row expected, or null for an empty list}.
        // yishenhe comes last, so the switcher's label afterwards is the one checked below.
        Object[][] filters = {{R.id.daishenhe, 84, ids.get(2) + "|待审核"}, {R.id.weitongguo, 86, null},
                {R.id.yishangxian, 87, null}, {R.id.yichengjiao, 88, ids.get(1) + "|已成交"},
                {R.id.yishenhe, 85, ids.get(0) + "|未通过"}};
        for (Object[] f : filters) {
            filter(mine, (Integer) f[0]);
            assertEquals(f[1] + "", backend.lastParams("v1/demand/my").get("state"));
            assertEquals(f[2] == null ? Arrays.asList() : Arrays.asList(f[2]), rows(root));
        }
        assertEquals("未通过", text(mine, R.id.chooseType));
        // Demand 0, in state 85, opens a form with the commit button enabled.
        tapRow(root, ids.get(0));
        H5Activity h5 = follow(mine, H5Activity.class);
        click(h5, R.id.collect);
        assertTrue(follow(h5, RequareAddActivity.class).findViewById(R.id.commitButton).isEnabled());

        // allType is chosen first because the state-85 filter does not list demand 1.
        filter(mine, R.id.allType);
        tapRow(root, ids.get(1));
        h5 = follow(mine, H5Activity.class);
        click(h5, R.id.collect);
        RequareAddActivity done = follow(h5, RequareAddActivity.class);
        assertEquals("编辑需求", text(done, R.id.commitButton));
        // Demand 1, in state 88, opens with the commit button disabled and labelled 编辑需求.
        assertFalse(done.findViewById(R.id.commitButton).isEnabled());

        // A filter whose request fails (the token expired) leaves no rows of the old filter.
        backend.expireTokens();
        filter(mine, R.id.daishenhe);
        assertEquals(Arrays.asList(), rows(root));
    }
}
