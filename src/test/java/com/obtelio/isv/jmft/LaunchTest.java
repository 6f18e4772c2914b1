package com.obtelio.isv.jmft;

import android.content.Intent;

import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActLaunch;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchFetchesTokenAndSystemInfoThenOpensTheFrame() throws Exception {
        ActLaunch launch = Robolectric.buildActivity(ActLaunch.class).setup().get();
        Intent next = nextStarted(launch);
        assertEquals(ActFrame.class.getName(), next.getComponent().getClassName());
        assertFalse(F.TOKEN.isEmpty());
        assertEquals("4000000000", F.TELPHONE);
        assertTrue(launch.isFinishing());
    }
}
