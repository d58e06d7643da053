/*
 * Checks that createPluginManager turns a folder into a DynamicPluginManager whose updater is a
 * LocalPluginUpdater reporting that folder as latest, and turns null into no manager. The
 * TemporaryFolder rule gives each test a fresh folder.
 */
package plugin.host;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.shadow.dynamic.host.DynamicPluginManager;
import com.tencent.shadow.dynamic.host.PluginManager;
import com.tencent.shadow.dynamic.host.PluginManagerUpdater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class PluginManagerHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFolderGivesAManagerOverALocalUpdaterOfThatFolder() throws Exception {
        File folder = tmp.newFolder("plugins");
        PluginManager manager = PluginManagerHelper.createPluginManager(folder);
        assertTrue(manager instanceof DynamicPluginManager);
        PluginManagerUpdater updater = ((DynamicPluginManager) manager).getUpdater();
        assertTrue(updater instanceof LocalPluginUpdater);
        // assertSame demands the very File passed in, not just an equal path.
        assertSame(folder, updater.getLatest());
    }

    @Test
    public void noFolderGivesNoManager() {
        assertNull(PluginManagerHelper.createPluginManager(null));
    }
}
