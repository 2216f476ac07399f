// Stand-in for the app's backend (the real one cannot be had here), written for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, written for local runs and tests: its fixed data. The attribute
 * groups of v1/warehouse/attr (keys as in StorageAttrResponse, labels as the add screens switch on,
 * every option id unique so one id names one option) and the names of the region codes the app
 * sends (a few real ones here, plus whatever the app's own assets/pca-code.json lists).
 */
final class Catalog {
    /** Group key -> label and options (id -> name), in the order v1/warehouse/attr lists them. */
    static final Map<String, String> LABELS = new LinkedHashMap<>();
    static final Map<String, Map<Integer, String>> OPTIONS = new LinkedHashMap<>();
    /** Any option id -> its name (ids are unique across the groups). */
    static final Map<Integer, String> NAMES = new HashMap<>();
    static final Map<Integer, String> REGIONS = new HashMap<>();

    static {
        group("height", "高度", 1, "4米以下", 2, "4-6米", 3, "6-8米", 4, "8-10米", 5, "10米以上");
        group("type", "类型", 6, "普通仓库", 7, "恒温库", 8, "冷冻库", 9, "危险品库", 10, "冷藏库");
        group("mode", "模式", 11, "平台", 12, "高台", 13, "楼库");
        group("surface", "地坪", 14, "水泥地面", 15, "环氧地坪", 16, "耐磨地坪", 17, "防静电地坪");
        group("leasehold_cycle", "租赁周期", 18, "1年以下", 19, "1-3年", 20, "3-5年", 21, "5年以上");
        group("landing_platform", "参数-卸货平台", 22, "有卸货平台", 23, "无卸货平台", 24, "液压升降平台");
        group("building_structure", "参数-建筑结构", 25, "钢结构", 26, "砖混结构", 27, "钢混结构");
        group("facility_else", "设施-其他", 28, "停车场", 29, "办公室", 30, "宿舍", 31, "食堂");
        group("security_system", "安防-安保系统", 32, "24小时保安", 33, "视频监控", 34, "门禁系统", 35, "红外报警");
        group("ff_eqp", "消防设备", 36, "消防栓", 37, "灭火器", 38, "自动喷淋", 39, "烟感报警");
        group("ffl_eqp", "消防器材", 40, "消防水带", 41, "应急照明", 42, "防毒面具");
        group("fire_fighting_level", "消防级别", 43, "甲类", 44, "乙类", 45, "丙类", 46, "丁类", 47, "戊类");
        group("area", "面积", 48, "1000㎡以下", 49, "1000-5000㎡", 50, "5000-10000㎡", 51, "10000㎡以上");
        group("credentials", "资质", 54, "消防", 55, "产权", 56, "土地使用");
        group("storage_of_articles", "存放物品", 57, "日用百货", 58, "食品饮料", 59, "电子产品", 60, "服装纺织",
                61, "机械设备", 62, "化工原料");
        group("expiration_date", "截止日期", 63, "一周内", 64, "一个月内", 65, "三个月内", 66, "半年内");
        group("warehouse_state", "仓库状态", 74, "全部", 75, "待审核", 76, "已审核", 77, "未通过", 78, "已上线");
        group("quotation_state", "报价状态", 79, "全部", 80, "已报价", 81, "已预约", 82, "已成交");
        group("demand_status", "需求状态", 83, "全部", 84, "待审核", 85, "未通过", 86, "已审核", 87, "已预约", 88, "已成交");

        region(11, "北京市", 1101, "北京市", 110101, "东城区", 110105, "朝阳区", 110108, "海淀区");
        region(31, "上海市", 3101, "上海市", 310104, "徐汇区", 310115, "浦东新区");
        region(32, "江苏省", 3201, "南京市", 320102, "玄武区", 320115, "江宁区", 3205, "苏州市", 320506, "吴中区");
        region(33, "浙江省", 3301, "杭州市", 330106, "西湖区", 3302, "宁波市", 330206, "北仑区");
        region(44, "广东省", 4401, "广州市", 440106, "天河区", 440111, "白云区",
                4403, "深圳市", 440304, "福田区", 440305, "南山区", 440306, "宝安区");
        Path asset = Paths.get(System.getProperty("pca_json", "src/main/assets/pca-code.json"));
        if (Files.isRegularFile(asset)) {
            try (Reader in = new InputStreamReader(Files.newInputStream(asset), StandardCharsets.UTF_8)) {
                addRegions(new JsonParser().parse(in).getAsJsonArray());
            } catch (Exception e) {
                System.err.println("backend: cannot read " + asset + ": " + e);
            }
        }
    }

    private Catalog() {
    }

    private static void group(String key, String label, Object... idName) {
        Map<Integer, String> options = new LinkedHashMap<>();
        for (int i = 0; i < idName.length; i += 2) {
            options.put((Integer) idName[i], (String) idName[i + 1]);
            NAMES.put((Integer) idName[i], (String) idName[i + 1]);
        }
        LABELS.put(key, label);
        OPTIONS.put(key, options);
    }

    private static void region(Object... codeName) {
        for (int i = 0; i < codeName.length; i += 2) {
            REGIONS.put((Integer) codeName[i], (String) codeName[i + 1]);
        }
    }

    private static void addRegions(JsonArray list) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            REGIONS.put(o.get("code").getAsInt(), o.get("name").getAsString());
            if (o.has("children")) {
                addRegions(o.getAsJsonArray("children"));
            }
        }
    }

    /** Name of an option id, "" for none. */
    static String name(int id) {
        String n = NAMES.get(id);
        return n == null ? "" : n;
    }

    static String region(int code) {
        String n = REGIONS.get(code);
        return n == null ? "" : n;
    }

    /** The v1/warehouse/attr answer: key -> {attr, attrs: [{id, name, selected}], type}. */
    static Map<String, Object> attrs() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> g : LABELS.entrySet()) {
            List<Map<String, Object>> options = new ArrayList<>();
            for (Map.Entry<Integer, String> o : OPTIONS.get(g.getKey()).entrySet()) {
                Map<String, Object> kv = new LinkedHashMap<>();
                kv.put("id", o.getKey());
                kv.put("name", o.getValue());
                kv.put("selected", false);
                options.add(kv);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("attr", g.getValue());
            group.put("attrs", options);
            group.put("type", 0);
            out.put(g.getKey(), group);
        }
        return out;
    }
}
