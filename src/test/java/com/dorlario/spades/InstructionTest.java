/*
 * Checks that the help screen, opened by the started menu's help button, lists four points with a
 * greeting title only on the first row, and closes on OK.
 */
package com.dorlario.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void helpShowsFourPointsWithGreetingAndOkCloses() {
        // startHome waits out the menu's own start-up dialogs, and open waits past the tap guard
        // before tapping help.
        Instruction help = MenuTestSupport.open(MenuTestSupport.startHome(), R.id.btnHelp, Instruction.class).get();
        ListView list = help.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        int[] points = {R.string.point1, R.string.point2, R.string.point3, R.string.point4};
        for (int i = 0; i < 4; i++) {
            // Each row is built fresh from the adapter with no recycled view, so its text and
            // title visibility come from that position alone.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(help.getString(points[i]), text(row, R.id.textViewContent));
            // Only the first row shows the title, which holds the greeting checked below.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.textViewTitle).getVisibility());
        }
        assertEquals("Dear Player,", text(list.getAdapter().getView(0, null, list), R.id.textViewTitle));
        MenuTestSupport.click(help.findViewById(R.id.btnOK));
        assertTrue(help.isFinishing());
    }
}
