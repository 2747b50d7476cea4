package com.syvafen.lighty.db.ash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.jcomponents.AshHomePage;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.Test;

public class AshChartPanelTest {

    private static AshRow row(long time) {
        AshRow row = new AshRow();
        row.setSample_time(new Timestamp(time));
        row.setWait_class_id(0);
        row.setFromAshBuffer(false);
        return row;
    }

    private static AshListener spy(final ArrayList<AshEvent> received) {
        return new AshListener() {
            @Override
            public void AshChanged(AshEvent ashEvent) {
                synchronized (received) {
                    received.add(ashEvent);
                }
            }
        };
    }

    /**
     * The page answers the chart's zoom with one zoom event of its filtered rows, and no more.
     */
    @Test(timeout = 30000)
    public void pageAnswersAZoomOnce() throws Exception {
        AshHomePage page = new AshHomePage();
        page.setStructDb(new StructDb());
        page.activated(true);
        Field field = AshHomePage.class.getDeclaredField("ashChartPanel");
        field.setAccessible(true);
        AshChartPanel chart = (AshChartPanel) field.get(page);
        ArrayList<AshEvent> received = new ArrayList<>();
        chart.AddAshListener(spy(received));

        chart.zoom(AshEvent.REFRESH_ZOOMIN, new Timestamp(0), new Timestamp(60_000));
        Thread.sleep(2000);
        int zooms = 0;
        synchronized (received) {
            for (AshEvent ashEvent : received) {
                if (ashEvent.getRefreshType() == AshEvent.REFRESH_ZOOMIN) {
                    zooms++;
                }
            }
        }
        assertEquals(2, zooms);
    }

    /**
     * Zooming in sends a zoom event with its range and the loaded rows within it; zooming out
     * sends the whole load again.
     */
    @Test
    public void zoomEventCarriesRowsOfItsRange() {
        long t0 = 1_700_000_000_000L;
        AshList list = new AshList();
        list.add(row(t0));
        list.add(row(t0 + 60_000));
        list.add(row(t0 + 120_000));
        AshChartPanel chart = new AshChartPanel();
        ArrayList<AshEvent> received = new ArrayList<>();
        chart.AddAshListener(spy(received));

        chart.AshChanged(new AshEvent(this, AshEvent.REFRESH_NORMAL, 1, new Timestamp(t0), new Timestamp(t0 + 180_000), list, 0, true));
        chart.zoom(AshEvent.REFRESH_ZOOMIN, new Timestamp(t0 + 30_000), new Timestamp(t0 + 90_000));

        AshEvent zoomIn = received.get(1);
        assertEquals(AshEvent.REFRESH_ZOOMIN, zoomIn.getRefreshType());
        assertEquals(t0 + 30_000, zoomIn.getBeginTime().getTime());
        assertEquals(t0 + 90_000, zoomIn.getEndTime().getTime());
        assertEquals(1, zoomIn.getAshList().size());
        assertSame(list.get(1), zoomIn.getAshList().get(0));

        chart.zoom(AshEvent.REFRESH_ZOOMOUT, new Timestamp(t0), new Timestamp(t0 + 180_000));
        AshEvent zoomOut = received.get(2);
        assertEquals(AshEvent.REFRESH_ZOOMOUT, zoomOut.getRefreshType());
        assertEquals(3, zoomOut.getAshList().size());
    }
}
