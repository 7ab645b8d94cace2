/*
 * Checks TextTable's two loaders on small test resources. loadIndexed fills entries keyed by line
 * number and sets getFirst. loadKeyValues adds name-value pairs to the same table, without
 * changing getFirst or taking slash lines as keys.
 */
package com.game.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextTableTest {

	@Test
	public void loadIndexedSkipsFirstLineAndNumbersFromZero() {
		TextTable table = new TextTable();
		table.loadIndexed("/texttable-indexed.txt");
		assertEquals("first", table.getFirst());
		assertEquals("second", table.lookup("1", null));
		assertNull(table.lookup("2", null));
	}

	@Test
	public void loadKeyValuesAddsPairsAndSkipsSlashLines() {
		TextTable table = new TextTable();
		table.loadIndexed("/texttable-indexed.txt");
		table.loadKeyValues("/texttable-kv.txt");
		assertEquals("洛晓风", table.lookup("name", null));
		assertEquals("3:x", table.lookup("level", null));
		assertNull(table.lookup("/ a comment", null));
		assertEquals("first", table.getFirst());
	}
}
