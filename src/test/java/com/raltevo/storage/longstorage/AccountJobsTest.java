/*
 * Robolectric tests drive the account screens against the Backend started by AppTestBase, covering
 * registration, login by SMS code or password, and password change. Each step launches the
 * activity from the intent the previous screen started (nextStarted), types into fields, clicks,
 * and idles the main looper. Checks cover the latest toast, what SPUtil persisted and what the
 * backend recorded. The sms helper fetches the captcha the backend issued for the session held in
 * the stored cookie. passwordLogin always goes through the account-type chooser before the login
 * screen.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.util.SPUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Register, log in by SMS code or password, change the password. */
public class AccountJobsTest extends AppTestBase {
    /**
     * This phone is not seeded, so registration creates a new user and no SMS code exists for it
     * until one is sent.
     */
    private static final String PHONE = "13900000009";

    @Test
    public void registerWithCaptchaSmsAndAgreement() {
        TestScheduler clock = new TestScheduler();
        // Computation work is redirected to a manual clock before the screens launch, so the
        // resend countdown on the code button only moves when the test advances it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.newAcount);
        AcountTypeActivity chooser = launch(AcountTypeActivity.class, nextStarted(login));
        click(chooser, R.id.findHouse);
        RegisterActivity reg = launch(RegisterActivity.class, nextStarted(chooser));

        type(reg, R.id.editTextInputPhone, PHONE);
        click(reg, R.id.getCode);
        assertEquals("请先输入图形验证码", toast());
        // A wrong image captcha is rejected, and the backend then holds no SMS code for the phone.
        type(reg, R.id.inputImageCode, "0000");
        click(reg, R.id.getCode);
        assertEquals("图形验证码错误", toast());
        assertNull(backend.smsCode(PHONE));

        TextView getCode = reg.findViewById(R.id.getCode);
        sms(reg, PHONE);
        assertEquals("验证码发送成功", toast());
        // One tick shows the full 60-second countdown and disables the button.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertEquals("60秒后重发", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // Sixty more ticks run the countdown out, and the button gets back its original label and
        // becomes clickable again.
        for (int i = 0; i < 60; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
        }
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(reg, R.id.editTextInputCode, backend.smsCode(PHONE));
        type(reg, R.id.password, "654321");
        // Submitting before the agreement checkbox is ticked is refused. Ticking it and submitting
        // again registers the user and closes the screen.
        click(reg, R.id.sureRegister);
        assertEquals("请先同意协议", toast());
        click(reg, R.id.checkBox);
        click(reg, R.id.sureRegister);
        assertEquals("注册成功", toast());
        assertTrue(reg.isFinishing());
        // The user was registered with type 1 because findHouse was chosen on the account-type
        // screen.
        assertNotNull(backend.userId(PHONE, 1));
    }

    @Test
    public void seekerLogsInBySmsFromTheMineTab() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tv_mine);
        // The mine tab's view is kept so its labels can be checked after login finishes, showing
        // that the tab updates in place.
        View mine = main.getSupportFragmentManager().findFragmentByTag("MINE_TAG").getView();
        click(mine, R.id.inforErea);
        AcountTypeActivity chooser = launch(AcountTypeActivity.class, nextStarted(main));
        click(chooser, R.id.findHouse);
        LoginActivity login = launch(LoginActivity.class, nextStarted(chooser));

        sms(login, Backend.SEED_SEEKER_PHONE);
        type(login, R.id.editTextInputCode, backend.smsCode(Backend.SEED_SEEKER_PHONE));
        click(login, R.id.loginButton);
        assertTrue(login.isFinishing());
        // A finished login persists the user under the backend's id and a token object under the
        // "my_token" key.
        assertEquals(backend.userId(Backend.SEED_SEEKER_PHONE, 1), SPUtil.getUser().getUser_info().getId());
        assertNotNull(((TokenResponse) SPUtil.getObjectSpParams("my_token")).getAccess_token());
        assertEquals("用户0001", ((TextView) mine.findViewById(R.id.telephone)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.finderLayout).getVisibility());
    }

    @Test
    public void ownerLogsInByPasswordAndTheTabsChange() {
        MainActivity main = launch(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.tv_find).getVisibility());
        // With a wrong password the login screen stays open and no user is stored.
        LoginActivity login = passwordLogin(Backend.SEED_OWNER_PHONE, R.id.rentHouse, "bad");
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(SPUtil.getUser());

        login = passwordLogin(Backend.SEED_OWNER_PHONE, R.id.rentHouse, Backend.SEED_PWD);
        assertTrue(login.isFinishing());
        // Choosing rentHouse logs in as type 2, and the main screen swaps its tabs: tv_find
        // becomes visible and yuyue is hidden.
        assertEquals(2, SPUtil.getUser().getUser_info().getType());
        assertTrue(SPUtil.isUserLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_find).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.yuyue).getVisibility());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        // loginAs stores the user and the token directly, skipping the login screens.
        loginAs(Backend.SEED_SEEKER_PHONE, 1);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tv_mine);
        click(main.getSupportFragmentManager().findFragmentByTag("MINE_TAG").getView(), R.id.changepwd);
        AcountTypeActivity chooser = launch(AcountTypeActivity.class, nextStarted(main));
        click(chooser, R.id.findHouse);
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, nextStarted(chooser));
        sms(change, Backend.SEED_SEEKER_PHONE);
        type(change, R.id.editTextInputCode, backend.smsCode(Backend.SEED_SEEKER_PHONE));
        type(change, R.id.passwordEditText, "abc789");
        click(change, R.id.commitButton);
        assertEquals("密码修改成功", toast());
        assertTrue(change.isFinishing());

        // The stored user is cleared so the next login starts logged out. The old seed password is
        // then refused, and only the new one works.
        SPUtil.clearUser();
        passwordLogin(Backend.SEED_SEEKER_PHONE, R.id.findHouse, Backend.SEED_PWD);
        assertEquals("密码错误", toast());
        assertTrue(passwordLogin(Backend.SEED_SEEKER_PHONE, R.id.findHouse, "abc789").isFinishing());
    }

    /** Login through the account-type screen (findHouse: type 1, rentHouse: type 2), by password. */
    private LoginActivity passwordLogin(String phone, int typeButton, String pwd) {
        // The chooser is launched directly with the extra "type" set to 1. The typeButton click
        // then picks the account type for the login screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcountTypeActivity.class).putExtra("type", 1);
        AcountTypeActivity chooser = launch(AcountTypeActivity.class, intent);
        click(chooser, typeButton);
        LoginActivity login = launch(LoginActivity.class, nextStarted(chooser));
        click(login, R.id.loginByPassword);
        type(login, R.id.editTextInputPhone, phone);
        type(login, R.id.passwordEditText, pwd);
        click(login, R.id.loginButton);
        return login;
    }

    /** Types the phone and the captcha the stand-in drew for this session, then asks for the SMS code. */
    private void sms(Activity activity, String phone) {
        // The regex pulls the SESSIONID value out of the stored cookie string. For example, "a=1;
        // SESSIONID=xyz; b=2" yields "xyz". If the cookie has no SESSIONID, the whole string is
        // returned unchanged.
        String session = SPUtil.getString("cookie_h5").replaceAll(".*SESSIONID=([^;]*).*", "$1");
        type(activity, R.id.editTextInputPhone, phone);
        // This is the captcha the backend drew for that session, so the getCode check passes.
        type(activity, R.id.inputImageCode, backend.captcha(session));
        click(activity, R.id.getCode);
    }

    /**
     * The text is set directly rather than typed key by key, and the screen's text listeners still
     * see the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
