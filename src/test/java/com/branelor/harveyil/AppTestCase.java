package com.branelor.harveyil;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.managers.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

/**
 * Starts the app's PrimaryActivity against the stub school server, with AppInfo's and the
 * managers' static state cleared between tests, as a new process would have it. Real graphics
 * (text layout, pixels) in one sandbox for all, so that the server's class is shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected ActivityController<PrimaryActivity> controller;
    protected PrimaryActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    @Before
    public void newProcessState() throws Exception {
        AppInfo.SCHOOLS = new ArrayList<>();
        AppInfo.CURRENT_SCHOOL = null;
        AppInfo.setCurrentSection(null);
        AppInfo.CURRENT_FILTER = null;
        AppInfo.NOTIFICATION_GROUPS = null;
        Field instance = SharedPreferencesManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Launches PrimaryActivity and waits for the schools.
     */
    protected PrimaryActivity launch() {
        controller = Robolectric.buildActivity(PrimaryActivity.class).setup();
        activity = controller.get();
        waitFor(() -> AppInfo.CURRENT_SCHOOL != null);
        return activity;
    }

    /**
     * Runs the main looper, and its clock, until the condition holds: server answers and
     * animations end there.
     */
    public void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("Timed out waiting");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                drawFrame();
                Thread.sleep(5);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the screen as a frame would, which moves the drawers' animations on.
     */
    private void drawFrame() {
        if (activity != null) {
            View screen = activity.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * The texts of the TextViews under a view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * Opens a section of the current school by tapping its row in the left menu.
     */
    protected void openSection(String name) {
        int position = 0;
        while (!AppInfo.CURRENT_SCHOOL.getCustom_sections().get(position).getName().equals(name))
            position++;
        activity.openLeftDrawer();
        tapRow(find(R.id.rv_left_menu_fragment), position);
        waitFor(() -> title().equals(name));
    }

    protected String title() {
        TextView title = find(R.id.tv_action_bar_title);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * Waits until the current list shows this many rows.
     */
    protected RecyclerView listOf(int rows) {
        waitFor(() -> {
            RecyclerView list = find(R.id.rv_list_with_filters_fragment);
            return list != null && list.getAdapter().getItemCount() == rows;
        });
        return find(R.id.rv_list_with_filters_fragment);
    }

    protected <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    /**
     * Taps the row of a list at an adapter position, laying the list out there first.
     */
    protected void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row of a list at an adapter position, laid out.
     */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
