package com.zenroro.club.sv.base.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.server();
    }

    @Test
    public void showsItsTextsAndCallsTheButtonsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] clicked = new boolean[1];
        CommonDialog dialog = new CommonDialog(activity)
                .setTopTitle("Title")
                .setText("Body")
                .setPositiveButton("OK", v -> clicked[0] = true);
        dialog.show();

        assertEquals("Title", ((TextView) dialog.findViewById(R.id.dialog_top_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_bottom).getVisibility());
        // the divider between the buttons shows only once both buttons are there
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button_line).getVisibility());
        dialog.setNegativeButton("Cancel", v -> { });
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_button_line).getVisibility());

        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(clicked[0]);
    }
}
