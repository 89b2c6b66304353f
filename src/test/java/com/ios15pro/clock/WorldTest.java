/*
 * Adds cities through an ActivityChooseCountry round trip using Device.open and returnResult. The
 * list is read by asking the adapter for fresh views, so no layout pass is needed. The test then
 * toggles edit mode, reorders through the fragment's dragListener, deletes a row, and recreates
 * the activity to check that the resulting order is kept.
 */
package com.ios15pro.clock;

import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.alarm.ui.WorldFragment;

/** The world clock: cities chosen, shown with their times, reordered, deleted and read back. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {

    private ActivityController<MainActivity> controller;

    private void choose(String city) {
        controller.get().findViewById(R.id.im_add).performClick();
        ActivityChooseCountry chooser = Device.open(controller.get(), ActivityChooseCountry.class);
        // The chooser's ListView is the first child of its content view. Clicking the row whose
        // item equals the city selects it; no item view is passed.
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(city)) list.performItemClick(null, i, i);
        }
        Device.returnResult(controller.get(), chooser);
    }

    private ListView list() {
        return controller.get().findViewById(R.id.rv_world);
    }

    private String cities() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list().getCount(); i++) {
            names.append(text(list().getAdapter().getView(i, null, list()), R.id.tv_name)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void citiesAreAddedReorderedDeletedAndKept() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_world).performClick();
        Device.idle(0);
        // Tokyo is chosen twice but listed once, so a duplicate city is not added.
        for (String city : new String[]{"Tokyo", "London", "Paris", "Tokyo"}) choose(city);
        assertEquals("Tokyo London Paris", cities());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // Row 0 shows the current HH:mm in Tokyo's time zone.
        assertEquals(format.format(new Date()), text(list().getAdapter().getView(0, null, list()), R.id.tv_time));

        TextView edit = controller.get().findViewById(R.id.tv_edit);
        // Each click toggles between "Edit" and "Done", so two clicks return to "Edit".
        edit.performClick();
        edit.performClick();
        assertEquals("Edit", edit.getText().toString());
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        ((WorldFragment) Device.shown(controller.get())).dragListener.drop(2, 0);
        assertEquals("Paris Tokyo London", cities());
        // The delete button in row 2 removes London.
        list().getAdapter().getView(2, null, list()).findViewById(R.id.tv_delete).performClick();
        assertEquals("Paris Tokyo", cities());

        // After recreate the list is rebuilt from storage in the same order.
        controller.recreate();
        assertEquals("Paris Tokyo", cities());
    }
}
