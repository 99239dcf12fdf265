package com.branelor.harveyil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void startLoadsSchoolsAndListsSections() {
        launch();
        RecyclerView menu = find(R.id.rv_left_menu_fragment);
        waitFor(() -> menu.getAdapter().getItemCount() > 0);
        System.out.println(texts(activity.getWindow().getDecorView()));
        assertEquals(12, menu.getAdapter().getItemCount());
        tapRow(menu, 0);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Board meeting"));
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
