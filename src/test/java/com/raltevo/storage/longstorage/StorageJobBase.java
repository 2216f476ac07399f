package com.raltevo.storage.longstorage;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Steps the warehouse jobs share: setup through the app's own calls, list rows, popups, pickers. */
abstract class StorageJobBase extends AppTestBase {

    /** Setup: a warehouse of the seed owner, created with the app's own create call. */
    void addWarehouse(String name, int district, String rent) {
        // The current user and token are kept here and put back below, so the create call runs as
        // the seed owner without changing who the test is logged in as.
        String user = SPUtil.getString(SPConstant.USER);
        String token = SPUtil.getString(SPConstant.MYTOKEN);
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        Map<String, Object> form = new HashMap<>();
        form.put("name", name);
        // For a district of 310115 this sends province 31, city 3101 and area 310115.
        form.put("province_code", district / 10000);
        form.put("city_code", district / 100);
        form.put("area_code", district);
        form.put("mode", 11);
        form.put("area", "900");
        form.put("rent", rent);
        // Blocks until the answer arrives, so the warehouse exists before the test goes on.
        RetrofitUtil.create().createStorage(form).toBlocking().first();
        SPUtil.saveString(SPConstant.USER, user);
        SPUtil.saveString(SPConstant.MYTOKEN, token);
    }

    /** The names on the rows a list shows (a footer row has none). */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows laid out now are children of the RecyclerView, so rows scrolled off screen are
        // not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the row of a list whose R.id.valueText (pickers) or R.id.name (warehouses) reads text. */
    static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // R.id.valueText is tried before R.id.name, so a row with both matches on its value
            // text.
            TextView label = row.findViewById(R.id.valueText);
            if (label == null) {
                label = row.findViewById(R.id.name);
            }
            if (label != null && text.equals(label.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        // Only rows laid out now are searched; a row off screen fails here too.
        throw new AssertionError("no row " + text + " in " + list);
    }

    /** Taps an item of the popup shown last. */
    static void tapPopup(int id) {
        // Only the popup shown last is searched, so an earlier popup still open is not reached.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
