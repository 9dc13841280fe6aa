/*
 * Asks GoldBalanceManager's singleton for the balance twice, first signed out and then signed in
 * as user 501. Each answer is collected as a GoldBalanceResult through EventBus, and the kept
 * balance is read after each.
 */
package com.brirenix.hanju.model.provider;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.GoldBalanceResult;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The gold balance is asked of the server; no login leaves it unknown, a login shows the user's gold. */
@RunWith(RobolectricTestRunner.class)
public class GoldBalanceManagerTest {

    /**
     * Receives results on the main thread, which waitFor lets run while it polls.
     */
    public static class Results {
        final List<GoldBalanceResult> list = new ArrayList<>();

        public void onEventMainThread(GoldBalanceResult result) {
            list.add(result);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void balanceComesFromTheServerOnlyWhenSignedIn() throws Exception {
        Results results = new Results();
        EventBus.getDefault().register(results);
        GoldBalanceManager manager = GoldBalanceManager.getInstance();
        // Recorded first, because the singleton keeps its balance across tests in the same
        // process.
        int before = manager.getBalance();

        // no login: the server refuses, the kept balance stays
        manager.requestBalance(this);
        waitFor(() -> results.list.size() >= 1);
        assertEquals(1, results.list.size());
        // Any non-zero rescode counts as a refusal.
        assertEquals(true, results.list.get(0).getRescode() != 0);
        assertEquals(before, manager.getBalance());

        // Signs in as user 501; the server answers that user with 120 gold.
        UserSession.saveLogin("501", "token-501", true);
        manager.requestBalance(this);
        // Waits for the second answer, since the first is already in the list.
        waitFor(() -> results.list.size() >= 2);
        assertEquals(0, results.list.get(1).getRescode());
        assertEquals(120, manager.getBalance());
        EventBus.getDefault().unregister(results);
    }
}
