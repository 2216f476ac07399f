package com.raltevo.storage.longstorage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import backend.Backend;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.model.response.UserResponse;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Runs each job against the backend stand-in in this JVM: base_url points at it, RxJava's io work
 * runs at once and Glide loads on the calling thread, so a test only idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        System.setProperty("base_url", "http://127.0.0.1:" + Backend.start());
    }

    protected Backend backend;

    @Before
    public void setUpApp() throws Exception {
        backend = Backend.get();
        backend.reset();
        // io work then runs on the calling thread, so responses are handled before the click
        // returns.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // The app keeps these in statics, which outlive the application of the test before.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ToastUtils.class, "toast", null);
        // Glide's instance and disk-cache wrapper are cleared so the setup below builds them for
        // this test's application.
        setStatic(Glide.class, "glide", null);
        setStatic(DiskLruCacheWrapper.class, "wrapper", null);
        // Direct executors make resizing and disk writes finish on the calling thread.
        Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication())
                .setResizeService(MoreExecutors.newDirectExecutorService())
                .setDiskCacheService(MoreExecutors.newDirectExecutorService()));
    }

    @After
    public void resetHooks() {
        // This undoes the io and computation scheduler hooks so they don't carry into the next
        // test.
        RxJavaHooks.reset();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores a user of the stand-in and a token for it, as a finished login leaves them. */
    protected UserResponse loginAs(String phone, int type) {
        String id = backend.userId(phone, type);
        // An existing user is reused. A new one gets the seed password, so password logins still
        // work.
        if (id == null) {
            id = backend.addUser(phone, type, Backend.SEED_PWD);
        }
        Gson gson = new Gson();
        UserResponse user = gson.fromJson(backend.userJson(id), UserResponse.class);
        SPUtil.setUser(user);
        SPUtil.saveObjectToSp("my_token", gson.fromJson(backend.tokenJson(id), TokenResponse.class));
        return user;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent as the system hands it over: extras parcelled, so the screens share no objects. */
    protected static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // The parcel must be rewound after writing, or the read starts at the end.
        parcel.writeParcelable(intent, 0);
        parcel.setDataPosition(0);
        Intent copy = parcel.readParcelable(Intent.class.getClassLoader());
        // The copy is already read, so the parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() drives the activity to resumed. The idle then runs whatever it posted, such as
        // handling the first responses.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call consumes one started intent. It returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        // This is the latest toast shown, so a step that shows none leaves the earlier text.
        return ShadowToast.getTextOfLatestToast();
    }
}
