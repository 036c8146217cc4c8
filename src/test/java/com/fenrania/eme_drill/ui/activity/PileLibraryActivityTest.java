/*
 * Drives the pile library screen the way a screen asking for a pile would start it. The shared
 * zone manager helpers empty the tables and seed two zones. The test then switches zone, pages and
 * filters by name, and picks and confirms a pile. Finally it passes the finished screen's result
 * intent through a parcel and reads the pile back.
 */
package com.fenrania.eme_drill.ui.activity;

import static com.fenrania.eme_drill.ui.activity.PileZoneManagerActivityTest.dialog;
import static com.fenrania.eme_drill.ui.activity.PileZoneManagerActivityTest.pileRow;
import static com.fenrania.eme_drill.ui.activity.PileZoneManagerActivityTest.press;
import static com.fenrania.eme_drill.ui.activity.PileZoneManagerActivityTest.ready;
import static com.fenrania.eme_drill.ui.activity.PileZoneManagerActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.tj.cn.baseframework.po.PilePointModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A pile picked in the library goes back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PileLibraryActivityTest {

    /**
     * Counts the adapter's items, so each check sees the page or filter just applied.
     */
    private static int shown() {
        return ((ListView) Host.current.findViewById(R.id.lv_pile_pileArea_library)).getAdapter().getCount();
    }

    @Test
    public void pickedPileIsReturnedToTheCaller() {
        ready();
        seed("Z1", 3);
        seed("Z2", 25);
        // as the point correction page asks for a pile (startActivityForResult)
        Activity library = Host.start(new Intent(RuntimeEnvironment.getApplication(), PileLibraryActivity.class)
                .putExtra("leftorright", 1));
        Host.turn(800);
        // Z1 was seeded first and fills the list on entry, so its 3 piles are shown.
        assertEquals(3, shown());

        ListView zones = library.findViewById(R.id.lv_pilingZone_pileLibrary);
        // Position 1 is Z2; its 25 piles come 20 to a page, so the next page holds the other 5.
        zones.performItemClick(zones.getChildAt(1), 1, 1);
        Host.turn(800);
        assertEquals(20, shown());
        Host.click(R.id.btn_pile_nextpage_library);
        Host.turn(800);
        assertEquals(5, shown());

        // Of Z2-0 .. Z2-24, six names contain Z2-2, so the query keeps more than the exact match.
        Host.type(R.id.tv_pilename_pilelist, "Z2-2");
        Host.click(R.id.btn_query_pileNamelist);
        Host.turn(800);
        assertEquals(6, shown()); // Z2-2 and Z2-20 .. Z2-24

        pileRow(R.id.lv_pile_pileArea_library, 0).performClick();
        press(dialog("PilePointModel"), R.id.btn_confirm_dialog_import_detailed);
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());

        // the result crosses to the caller as a parcel
        Parcel parcel = Parcel.obtain();
        shadowOf(library).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras need the app's class loader to rebuild PilePointModel, which is stored under
        // the library's simple class name.
        received.setExtrasClassLoader(PilePointModel.class.getClassLoader());
        PilePointModel pile = received.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
        // seed gave pile 2 the UUID Z2-uuid-2 and coordinates 3500000 + 2 and 500000 + 2, so each
        // field shows it survived the parcel.
        assertEquals("Z2-2", pile.getPileName());
        assertEquals("Z2-uuid-2", pile.getUUID());
        assertEquals(3500002, pile.getDesignX(), 1e-6);
        assertEquals(500002, pile.getDesignY(), 1e-6);
        assertEquals("Z2", pile.getSiteIntervalId());
    }
}
