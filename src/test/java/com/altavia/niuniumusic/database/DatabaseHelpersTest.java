package com.altavia.niuniumusic.database;

import static org.junit.Assert.assertEquals;

import com.altavia.niuniumusic.bean.ModuleItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module cache (MoleDatabaseHelper) on Robolectric's SQLite, which the skin preview's module
 * grid reads through DatabaseManage.getUerModulelist: rows go in, come back by selection and are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

	@Test
	public void modulesAreCachedBySelectionAndCleared() {
		MoleDatabaseHelper modules = new MoleDatabaseHelper(RuntimeEnvironment.getApplication());
		assertEquals(2, modules.addCache(Arrays.asList(new ModuleItem(1, "排行榜", 2, 1, "Chart", 0),
				new ModuleItem(2, "歌手", 1, 0, "Singer", 0))));
		assertEquals("排行榜", modules.getModulelistCache(new String[] { "1" }).get(0).get("name"));
		modules.clearFeedTable();
		assertEquals(0, modules.getModulelistCache(new String[] { "1" }).size());
	}
}
