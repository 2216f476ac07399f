/*
 * Runs the app against the in-process Backend and checks what MainActivity does with the stored
 * token when it launches. Token lifetimes set on the backend before loginAs decide whether that
 * token gets refreshed, gets rejected or is out of reach. Each outcome is read from SPUtil's
 * "my_token" object and stored user, and from the tab bar: 发现 shows only while an owner is logged
 * in, 预约 otherwise. Events posted on the default EventBus are collected with CityJobTest.Catcher.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.model.response.UserResponse;
import com.raltevo.storage.longstorage.util.SPUtil;

import java.net.ConnectException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import rx.Observable;
import rx.plugins.RxJavaHooks;

/** The token refreshed at start and after a 401 (event 108), an expired refresh token, logout. */
public class TokenJobTest extends AppTestBase {

    @Test
    public void anExpiredAccessTokenIsRefreshedAtStart() {
        // Lifetimes apply to tokens issued afterwards, so this comes before loginAs. The access
        // token is issued already expired (-10 s) and the refresh token lasts an hour, which
        // forces a refresh at launch.
        backend.setTokenLifetimes(-10, 3600);
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        String old = token().getAccess_token();
        MainActivity main = launch(MainActivity.class);
        assertNotEquals(old, token().getAccess_token());
        assertTrue(SPUtil.isUserLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_find).getVisibility());
    }

    @Test
    public void anExpiredRefreshTokenLogsOut() {
        // Both lifetimes are negative, so the refresh at launch is refused as expired and the
        // stored user is dropped.
        backend.setTokenLifetimes(-10, -10);
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        MainActivity main = launch(MainActivity.class);
        assertNull(SPUtil.getUser());
        assertFalse(SPUtil.isUserLogin());
        assertEquals(View.GONE, main.findViewById(R.id.tv_find).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.yuyue).getVisibility());
    }

    @Test
    public void aRejectedRefreshTokenLogsOutWithTheServerMessage() {
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        // This token is made by hand. Its expires_time of 1 is long past while its refresh expiry
        // is far ahead, so the app tries to refresh. The backend has never issued refresh token
        // 'r' and rejects it, and the toast shows that server message.
        SPUtil.saveObjectToSp("my_token", new Gson().fromJson("{access_token:'a',expires_time:1,refresh_token:'r',"
                + "refresh_expires_time:" + Long.MAX_VALUE / 2 + "}", TokenResponse.class));
        MainActivity main = launch(MainActivity.class);
        assertEquals("refresh_token无效，请重新登录", toast());
        assertNull(SPUtil.getUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.yuyue).getVisibility());
    }

    @Test
    public void aRefreshThatCannotReachTheServerKeepsTheUser() {
        backend.setTokenLifetimes(-10, 3600);
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        // From here on, every observable subscribed fails with ConnectException. The refresh
        // therefore never reaches the backend, and the user stays logged in while the toast reads
        // 网络异常.
        RxJavaHooks.setOnObservableStart((observable, start) -> (Observable.OnSubscribe<Object>) s -> s.onError(new ConnectException()));
        MainActivity main = launch(MainActivity.class);
        assertEquals("网络异常", toast());
        assertTrue(SPUtil.isUserLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_find).getVisibility());
    }

    @Test
    public void a401GivesNoToastAndEvent108RefreshesTheToken() {
        // This test uses the seeker, whose 预约 tab is visible to tap below.
        UserResponse user = loginAs(Backend.SEED_SEEKER_PHONE, 1);
        MainActivity main = launch(MainActivity.class);
        CityJobTest.Catcher catcher = new CityJobTest.Catcher();
        EventBus.getDefault().register(catcher);
        // The lifetimes are set to -10 only to mint an already expired access token through
        // tokenJson, which is stored as the app's token. They are then put back to 7200 so the
        // token from the refresh is valid.
        backend.setTokenLifetimes(-10, 3600);
        TokenResponse expired = new Gson().fromJson(backend.tokenJson(user.getUser_info().getId()), TokenResponse.class);
        SPUtil.saveObjectToSp("my_token", expired);
        backend.setTokenLifetimes(7200, 3600);

        // Tapping 预约 sends a request with the expired token and gets a 401. No toast follows;
        // event 108 comes first and then 101, and the stored token is replaced.
        click(main, R.id.yuyue);
        assertNull(toast());
        assertEquals(108, catcher.events.get(0).getEventCode());
        assertEquals(101, catcher.events.get(1).getEventCode());
        assertNotEquals(expired.getAccess_token(), token().getAccess_token());
        // The new token goes out in the header and is accepted.
        assertEquals(200, RetrofitUtil.create().getMyPublishRequare(new HashMap<>()).toBlocking().first().getCode());
    }

    @Test
    public void logoutFromTheMineTabClearsTheUserAndPosts109() {
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        MainActivity main = launch(MainActivity.class);
        CityJobTest.Catcher catcher = new CityJobTest.Catcher();
        EventBus.getDefault().register(catcher);
        click(main, R.id.tv_mine);
        // The mine fragment is looked up by its tag only after its tab has been tapped.
        View mine = main.getSupportFragmentManager().findFragmentByTag("MINE_TAG").getView();
        click(mine, R.id.loginOut);
        assertEquals("已退出登录", toast());
        assertNull(SPUtil.getUser());
        assertEquals(109, catcher.events.get(0).getEventCode());
        assertEquals("未登录", ((TextView) mine.findViewById(R.id.telephone)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_find).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.yuyue).getVisibility());
    }

    @Test
    public void aStoredUserWithoutATokenIsNotLoggedIn() {
        // A user is stored here without any token; isUserLogin must then be false, and the
        // owner-only 发现 tab stays hidden.
        SPUtil.setUser(new Gson().fromJson(backend.userJson(backend.userId(Backend.SEED_OWNER_PHONE, 2)), UserResponse.class));
        assertFalse(SPUtil.isUserLogin());
        MainActivity main = launch(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.tv_find).getVisibility());
    }

    /**
     * Reads the object under "my_token", the same key the tests write with saveObjectToSp.
     */
    private static TokenResponse token() {
        return (TokenResponse) SPUtil.getObjectSpParams("my_token");
    }
}
