/*
 * Tests the province, city and district picker, opened from the home tab or launched directly with
 * a "from" extra. Picking a city from home saves the CityModel under "cur_city", relabels the home
 * tab and reloads its list with the city code. Launched with "from" values of 2, 3 and 4, it posts
 * one EventCenter per completed pick to the default EventBus, where a Catcher collects them.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Province → city → district from the asset, posted with the caller's code; home saves it. */
public class CityJobTest extends AppTestBase {

    @Test
    public void homePicksACityThenSavesItAndReloads() {
        MainActivity main = launch(MainActivity.class);
        View home = main.getSupportFragmentManager().findFragmentByTag("HOME_TAG").getView();
        RecyclerView list = home.findViewById(R.id.suggestRecyclerView);
        // Six rows before a city is chosen, compared with one row after the reload filtered to
        // code 3201.
        assertEquals(6, list.getAdapter().getItemCount());
        click(home, R.id.tv_left);
        ChooseCityActivity city = launch(ChooseCityActivity.class, nextStarted(main));
        pick(city, "江苏省", "南京市", "江宁区");
        assertTrue(city.isFinishing());

        CityModel saved = (CityModel) SPUtil.getObjectSpParams("cur_city");
        assertEquals(3201, saved.getShiCode());
        assertEquals("南京市", ((TextView) home.findViewById(R.id.tv_left)).getText().toString());
        // The reload sends the chosen city's code as the city_code request parameter.
        assertEquals("3201", backend.lastParams("v1/warehouse/recommend").get("city_code"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void fromChoosesTheEventAndTheProvinceTabStartsOver() {
        Catcher catcher = new Catcher();
        // AppTestBase resets EventBus's default instance before each test, so this catcher sees
        // only events from this test.
        EventBus.getDefault().register(catcher);
        int[] froms = {2, 3, 4};
        for (int from : froms) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class).putExtra("from", from);
            ChooseCityActivity city = launch(ChooseCityActivity.class, intent);
            // A pick that stops at the city level, followed by a tap on the province tab, starts
            // over without posting anything. That is why three launches yield three events, all
            // carrying Guangdong data.
            pick(city, "浙江省", "杭州市");
            click(city, R.id.sheng);
            pick(city, "广东省", "深圳市", "南山区");
        }
        assertEquals(3, catcher.events.size());
        for (int i = 0; i < 3; i++) {
            // The event code follows the launch order: from 2 gives 105, 3 gives 106 and 4 gives
            // 107.
            assertEquals(105 + i, catcher.events.get(i).getEventCode());
            CityModel c = (CityModel) catcher.events.get(i).getData();
            assertEquals("44 广东省 4403 深圳市 440305 南山区", c.getShengCode() + " " + c.getShengName() + " "
                    + c.getShiCode() + " " + c.getShiName() + " " + c.getCode() + " " + c.getName());
        }
    }

    /** Taps the rows named, one level after another. */
    private static void pick(ChooseCityActivity activity, String... names) {
        RecyclerView rows = activity.findViewById(R.id.dataRecycleView);
        for (String name : names) {
            View hit = null;
            // Only the rows currently laid out are searched, and a later match replaces an earlier
            // one. Each name must therefore be visible, or hit stays null.
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView text = rows.getChildAt(i).findViewById(R.id.valueText);
                if (text.getText().toString().equals(name)) {
                    hit = rows.getChildAt(i);
                }
            }
            hit.performClick();
            // Idling lets the next level's rows be laid out before the next name is searched.
            idle();
        }
    }

    /**
     * EventBus calls subscriber methods by reflection, which needs a public method on a public
     * class.
     */
    public static class Catcher {
        final List<EventCenter<?>> events = new ArrayList<>();

        @Subscribe
        public void on(EventCenter<?> event) {
            events.add(event);
        }
    }
}
