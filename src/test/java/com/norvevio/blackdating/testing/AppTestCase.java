package com.norvevio.blackdating.testing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbeto.datinglibrary.app.App;
import com.galbeto.datinglibrary.bean.LocationBean;
import com.galbeto.datinglibrary.bean.TokenBean;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DoubleUtils;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.db.DBHelper;
import com.norvevio.blackdating.db.MessageCountDbHelper;
import com.norvevio.blackdating.db.MessageDbHelper;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.utils.FilterUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import retrofit2.Response;
import stubs.server.DatingServer;

/**
 * Base of the app's tests: one replacement server for the whole run (the app's HttpConstant reads
 * its address once), REST callbacks on the main thread as on a device, and the app's static state
 * cleared before each test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Whether the billing host confirms purchases: set by tests alone, to show a paid purchase.
     */
    private static volatile boolean purchasesPaid;

    protected static final DatingServer SERVER = new DatingServer() {
        @Override
        protected boolean billingHostConfirms(String productId, String purchaseToken) {
            return purchasesPaid;
        }
    };
    private static final AtomicInteger NAMES = new AtomicInteger();

    static {
        try {
            SERVER.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("blackdating.server", SERVER.url());
        Handler main = new Handler(Looper.getMainLooper());
        RestClient.builder.callbackExecutor(main::post);
    }

    @Before
    public void clearAppState() throws Exception {
        purchasesPaid = false;
        TgerApp.userInfo = null;
        TgerApp.newPoint = null;
        App.userInfo = null;
        App.activityStack.clear();
        reset(TgerApp.class, "userInfoDao");
        reset(DBHelper.class, "mInstance");
        // The chat DAOs hold the connection of the previous test's database.
        reset(MessageDbHelper.class, "chatMessageBeanDao");
        reset(MessageCountDbHelper.class, "unreadMessageCountBeanDao");
        Field refreshing = RestClient.class.getDeclaredField("isRefreshToken");
        refreshing.setAccessible(true);
        refreshing.setBoolean(null, false);
        reset(EventBus.class, "defaultInstance");
        // The filter's copy in memory belongs to the process, not to the user.
        FilterUtils.getInstance().clearFilterBean();
    }

    /**
     * Makes the server's billing host confirm (or refuse) every purchase from now on.
     */
    protected static void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    /**
     * The value of an object's field, private or inherited.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * A name no other test uses, e.g. "alice17".
     */
    protected static String unique(String name) {
        return name + NAMES.incrementAndGet() + System.nanoTime() % 100000;
    }

    /**
     * Registers an account on the server through the app's RestClient and stores it as the signed-in
     * user, as RegisterActivity does.
     */
    protected static UserInfoBean signUp(String username, String password) throws Exception {
        TgerApp.userInfo = null;
        TokenBean token = RestClient.getOauth().execute().body();
        TgerApp.getCurrentUser().setToken(token);
        LocationBean location = new LocationBean();
        location.setCountryId(237);
        location.setStateId(1);
        location.setCityId(1);
        Response<UserInfoBean> response = RestClient.createAccount(username, password, username + "@mail.test", location).execute();
        assertTrue(String.valueOf(response.errorBody() == null ? "" : response.errorBody().string()), response.isSuccessful());
        UserInfoBean user = response.body();
        user.setToken(token);
        TgerApp.saveUser(user);
        return user;
    }

    /**
     * Makes the given account the signed-in one.
     */
    protected static void signInAs(UserInfoBean user) {
        TgerApp.saveUser(user);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds, while the server
     * answers on its own threads.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * PictureSelector drops a tap within 600 ms of the last one by SystemClock, whose time starts
     * again in every test while the last tap's time stays in the sandbox: the next tap opens it.
     */
    protected static void allowPickerTap() throws ReflectiveOperationException {
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, SystemClock.elapsedRealtime() - 1000);
    }

    /**
     * Lets pending requests finish and their callbacks run.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * The activity the given one started last, as an intent.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the location dialog's list has loaded from the database, then taps the named row.
     */
    protected static void chooseLocation(Dialog picker, int listId, String name) {
        View loading = picker.findViewById(R.id.iv_loading);
        waitUntil("the list " + name + " is in", () -> loading.getVisibility() == View.GONE);
        clickRow(picker.findViewById(listId), name);
    }

    /**
     * Taps the row of the list that shows the given text. The list is laid out first, as a
     * device would have drawn it (Robolectric leaves a dialog's list unmeasured).
     */
    protected static void clickRow(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = findText(list.getChildAt(i), text);
            if (label != null) {
                while (!label.hasOnClickListeners() && label != list.getChildAt(i)) {
                    label = (View) label.getParent();
                }
                label.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /**
     * The rows of a list after a layout pass, by adapter position.
     */
    protected static List<View> rows(RecyclerView list) {
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /**
     * Lays the list out on a tall screen, as a device would have drawn it (Robolectric leaves
     * some lists unmeasured).
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * LocationHelper copies the location database to where a device keeps the app's data,
     * "/data/data/<package>"; the host gets that folder so the copy can be made there.
     */
    static {
        new File("/data/data/com.norvevio.blackdating").mkdirs();
    }

    /**
     * A small JPEG in the app's cache folder, as the gallery picker would hand one over.
     */
    protected static File imageFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Hands the file to the screen's gallery callback (its onResultCallbackListener field), as
     * PictureSelector does after a pick and compression; the picker itself cannot run here.
     */
    @SuppressWarnings("unchecked")
    protected static void pick(Object screen, File file) throws Exception {
        Field field = screen.getClass().getDeclaredField("onResultCallbackListener");
        field.setAccessible(true);
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        media.setCompressPath(file.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        ((OnResultCallbackListener<LocalMedia>) field.get(screen)).onResult(result);
    }
}
