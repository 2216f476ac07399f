/*
 * Robolectric tests drive the owner's warehouse screens the way a user would. AddStorageActivity's
 * form is filled one required field at a time, and the pickers and the image selector it starts
 * are launched from the intents it hands out, with their results delivered back to it. After each
 * commit, the request params recorded by backend are checked. FORM fixes the order in which the
 * form reports missing fields, and enter and pickImages are the two ways a field gets its value.
 * The second test sets warehouse states through backend, then checks what MyStorageActivity's
 * state filter sends and lists before updating one editable warehouse.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.Backend;

import com.google.gson.Gson;
import com.yancy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Publish and edit a warehouse, and my warehouses by state. */
public class OwnerJobTest extends StorageJobBase {

    /** Each missing field's toast, then what the user enters there (a picker's options split by "/"). */
    private static final Object[][] FORM = {
            {"请输入仓库名称", R.id.cangkumingcheng, "玄武新仓"},
            {"请选择位置", R.id.weizhi, "江苏省/南京市/玄武区"},
            {"请输入详细地址", R.id.xiangxidizhi, "中山路1号"},
            {"请选择类型", R.id.type, "恒温库"},
            {"请选择模式", R.id.mode, "高台"},
            {"请选择高度", R.id.gaodu, "4-6米"},
            {"请选择地坪", R.id.diping, "环氧地坪"},
            {"请输入仓库面积", R.id.cangkumianji, "2000"},
            {"请输入起租面积", R.id.qizumianji, "200"},
            {"请选择租赁周期", R.id.zulinzhouqi, "1-3年"},
            {"请输入仓库租金", R.id.cangkuzujin, "1.6"},
            {"请选择卸货平台", R.id.xiehuopingtai, "有卸货平台"},
            {"请选择建筑结构", R.id.jianzhujiegou, "钢结构"},
            {"请输入仓库个数", R.id.cangkugeshu, "2"},
            {"请输入底层承重", R.id.dicengchengzhong, "3"},
            {"请输入主干道宽度", R.id.yuanquzhugandao, "10"},
            {"请选择配电标准", R.id.peidianbiaozhun, "是"},
            {"请选择通水情况", R.id.tongshui, "是"},
            {"请选择雨棚", R.id.yupeng, "否"},
            {"请选择其他", R.id.qita, "停车场/办公室"},
            {"请选择安保系统", R.id.anbaoxitong, "视频监控"},
            {"请选择消防设备", R.id.xiaofangshebei, "消防栓/自动喷淋"},
            {"请选择消防级别", R.id.xiaofangjibie, "丙类"},
            {"请输入园区描述", R.id.yuanqumiaoshu, "近地铁"},
    };

    /**
     * An EditText takes the text directly. Any other view is clicked, and the intent the form
     * starts in response is launched as the picker. Each "/" part is tapped in turn, so
     * "江苏省/南京市/玄武区" taps three rows in ChooseCityActivity, one level after another.
     */
    private static void enter(AddStorageActivity add, int id, String value) {
        View field = add.findViewById(id);
        if (field instanceof EditText) {
            ((EditText) field).setText(value);
            return;
        }
        // The click must come first: it makes the form start the picker intent that nextStarted
        // then reads.
        click(add, id);
        String[] options = value.split("/");
        if (id == R.id.weizhi) {
            ChooseCityActivity cities = launch(ChooseCityActivity.class, delivered(nextStarted(add)));
            for (String option : options) {
                tapRow((RecyclerView) cities.findViewById(R.id.dataRecycleView), option);
            }
            return;
        }
        // Every field that is neither an EditText nor weizhi is expected to open
        // ChooseListDataActivity.
        ChooseListDataActivity picker = launch(ChooseListDataActivity.class, delivered(nextStarted(add)));
        for (String option : options) {
            tapRow((RecyclerView) picker.findViewById(R.id.dataRecycleView), option);
        }
        // A single-choice picker is already finishing after its tap. One still open is taken as
        // multi-choice, so the top bar's right text is clicked to post the choices back.
        if (!picker.isFinishing()) {
            click(picker.findViewById(R.id.topBar), R.id.top_right_tv);
        }
    }

    /** Image files written to Pictures, then ticked in the image picker and handed back to the form. */
    private static void pickImages(AddStorageActivity add, String... files) throws Exception {
        // Each file is written with its own name as UTF-8 content, so none is empty. The result of
        // mkdirs is ignored because later calls find the directory already there.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String file : files) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                out.write(file.getBytes("UTF-8"));
            }
        }
        // Storage permissions are granted before the selector opens, since it reads the files just
        // written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = add.findViewById(R.id.uploadImages);
        // The last cell of the uploadImages grid is the one that opens the selector, whatever
        // number of images the grid already holds.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(add).getNextStartedActivityForResult();
        // The request code is checked so that receiveResult below is answering the request the
        // form made.
        assertEquals(1002, open.requestCode);
        Activity selector = launch(ImageSelectorActivity.class, open.intent);
        // The selector has no ids to look up, so views are reached by position. Child 1 of the
        // root holds the image rows, and the view at root child 0, child 1 ends the selection.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup rows = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's tag is a file path. Only rows whose file name was passed in are ticked,
            // so images left over from earlier calls stay unticked.
            if (Arrays.asList(files).contains(new File((String) rows.getChildAt(i).getTag()).getName())) {
                rows.getChildAt(i).performClick();
            }
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The selector's own result code and intent are handed to the form. idle then lets the
        // form process them before the caller goes on.
        shadowOf(add).receiveResult(open.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        idle();
    }

    /**
     * Two images fail the image check; a third passes it. Each FORM step then commits first, to
     * see which field is reported missing, and fills that field. The loop therefore proves the
     * form's order of checks as well as every toast.
     */
    @Test
    public void publishesAWarehouseWithUploadedImagesToastingEachMissingField() throws Exception {
        // The logged-in owner's id is kept to count that owner's warehouses at the end.
        String me = loginAs(Backend.SEED_OWNER_PHONE, 2).getUser_info().getId();
        MainActivity main = launch(MainActivity.class);
        click(main.getSupportFragmentManager().findFragmentByTag("HOME_TAG").getView(), R.id.toPublishStorageLayout);
        AddStorageActivity add = launch(AddStorageActivity.class, nextStarted(main));
        pickImages(add, "cang1.png", "cang2.png");
        click(add, R.id.commitButton);
        assertEquals("请至少上传三张图", toast());
        pickImages(add, "cang3.png");
        for (Object[] step : FORM) {
            click(add, R.id.commitButton);
            assertEquals(step[0], toast());
            enter(add, (Integer) step[1], (String) step[2]);
        }
        // All three images are already recorded as uploads before the final commit.
        assertEquals(3, backend.uploads().size());
        click(add, R.id.commitButton);
        assertEquals("提交成功", toast());
        assertTrue(add.isFinishing());

        Map<String, String> sent = backend.lastParams("v1/warehouse/create");
        // Multi-choice fields are sent as bracketed id lists: the two options picked for qita give
        // two ids, and the one picked for anbaoxitong gives one.
        assertEquals("[28,29]", sent.get("facility_else"));
        assertEquals("[33]", sent.get("security_system"));
        assertEquals("[36,38]", sent.get("ff_eqp"));
        assertEquals("320102", sent.get("area_code"));
        List<String> images = Arrays.asList(new Gson().fromJson(sent.get("images"), String[].class));
        assertEquals(3, images.size());
        // Each upload key, from its first '/' on, must end one of the sent URLs. A key "a/b.png"
        // therefore needs a URL ending "/b.png".
        for (String key : backend.uploads().keySet()) {
            String object = key.substring(key.indexOf('/'));
            assertTrue(key, images.stream().anyMatch(url -> url.endsWith(object)));
        }
        // Seven is one more than the six names the next test lists under allType for the same
        // owner.
        assertEquals(7, backend.warehouses(me).size());
        MyStorageActivity mine = launch(MyStorageActivity.class);
        // The new warehouse is expected at the top of MyStorageActivity's list.
        assertEquals("玄武新仓", names((RecyclerView) mine.findViewById(R.id.rv)).get(0));
    }

    @Test
    public void myWarehousesFilterByStateAndOpenTheEditableOnesForUpdate() throws Exception {
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        // States are changed before the screen launches, so its first load already sees them.
        backend.setWarehouseState(1, 75);
        backend.setWarehouseState(2, 77);
        MyStorageActivity mine = launch(MyStorageActivity.class);
        RecyclerView rows = mine.findViewById(R.id.rv);
        // The first load sends "74", the same value the allType row sends below.
        assertEquals("74", backend.lastParams("v1/warehouse/my").get("state"));
        int[] items = {R.id.daishenhe, R.id.yishenhe, R.id.weitongguo, R.id.yishangxian, R.id.allType};
        String[][] shown = {{"江宁物流园A库"}, {"西湖恒温仓"}, {"吴中冷链仓"}, {"白云冷藏库", "宝安危险品库", "北仑港普通仓"},
                {"白云冷藏库", "宝安危险品库", "北仑港普通仓", "西湖恒温仓", "吴中冷链仓", "江宁物流园A库"}};
        for (int i = 0; i < items.length; i++) {
            click(mine, R.id.chooseType);
            tapPopup(items[i]);
            // For the four state rows, i maps to 75 + i: daishenhe sends 75 and yishangxian sends
            // 78. allType, the fifth row, sends 74.
            assertEquals(String.valueOf(i < 4 ? 75 + i : 74), backend.lastParams("v1/warehouse/my").get("state"));
            assertArrayEquals(shown[i], names(rows).toArray());
        }

        // 吴中冷链仓 is the warehouse set to state 77 above, listed under the weitongguo row. It opens
        // AddStorageActivity in edit mode with curId 2.
        tapRow(rows, "吴中冷链仓");
        Intent edit = nextStarted(mine);
        assertEquals(2, edit.getIntExtra("curId", 0));
        AddStorageActivity add = launch(AddStorageActivity.class, edit);
        assertEquals("吴中冷链仓", text(add.getWindow().getDecorView(), R.id.cangkumingcheng));
        assertEquals(4, ((RecyclerView) add.findViewById(R.id.uploadImages)).getChildCount());
        ((EditText) add.findViewById(R.id.cangkumingcheng)).setText("吴中冷链仓二期");
        // qita already holds two options. Tapping 办公室 in the multi-choice picker toggles it off,
        // leaving 停车场 with the trailing space the form appends. facility_else below then carries
        // one id instead of two.
        enter(add, R.id.qita, "办公室");
        assertEquals("停车场 ", text(add.getWindow().getDecorView(), R.id.qita));
        // One of two new images is gone before the upload: nothing is sent until both are uploaded.
        pickImages(add, "neu.png", "weg.png");
        // Deleting one of the two new files after picking makes its upload fail on commit.
        File gone = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "weg.png");
        assertTrue(gone.delete());
        click(add, R.id.commitButton);
        assertEquals("图片上传失败", toast());
        // Nothing reaches v1/warehouse/update while any image upload fails.
        assertNull(backend.lastParams("v1/warehouse/update"));
        // Recreating the file with one byte lets the second commit upload both images and send the
        // update.
        Files.write(gone.toPath(), new byte[]{1});
        click(add, R.id.commitButton);
        assertEquals("修改成功", toast());
        Map<String, String> sent = backend.lastParams("v1/warehouse/update");
        assertEquals("2", sent.get("id"));
        assertEquals("[28]", sent.get("facility_else"));
        assertEquals(5, new Gson().fromJson(sent.get("images"), String[].class).length);
        assertTrue(names(rows).contains("吴中冷链仓二期"));

        tapRow(rows, "白云冷藏库");
        // 白云冷藏库 is listed under the state-78 row. It opens with a disabled commit button, unlike
        // the state-77 warehouse above.
        assertFalse(launch(AddStorageActivity.class, nextStarted(mine)).findViewById(R.id.commitButton).isEnabled());
    }
}
