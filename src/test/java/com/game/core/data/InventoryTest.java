/*
 * Exercises ConfigLoader's inventory, which has CAPACITY slots and counts each held id, together
 * with AssetCache's equipment slots. Equipping moves an item out of the inventory, and unequipping
 * moves it back only when there is room. setUp reloads both before each test so an earlier fill
 * does not remain.
 */
package com.game.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.game.skill.ItemTableLoader;

public class InventoryTest {

	@Before
	public void setUp() {
		new ItemTableLoader().init();
		ConfigLoader.load();
		AssetCache.init();
	}

	/**
	 * Takes every slot with ids 0 to CAPACITY-1, one of each, and asserts that each add succeeds.
	 */
	private void fill() {
		for (int i = 0; i < ConfigLoader.CAPACITY; i++) {
			assertTrue(ConfigLoader.addItem("" + i));
		}
	}

	@Test
	public void fullInventoryRefusesNewItemButStacksHeldOne() {
		fill();
		assertFalse(ConfigLoader.addItem("40"));
		assertEquals(0, ConfigLoader.count(40));
		assertTrue(ConfigLoader.addItem("3"));
		assertEquals(2, ConfigLoader.count(3));
	}

	@Test
	public void hasPurchasedOnlyLooksInTheInventory() {
		// Item 62 is expected to count as purchased once added, whatever hasPurchased's second
		// argument, while count never shows it.
		assertFalse(ConfigLoader.hasPurchased(62, false));
		assertEquals(0, ConfigLoader.count(62));
		ConfigLoader.addItem("62");
		assertTrue(ConfigLoader.hasPurchased(62, false));
		assertTrue(ConfigLoader.hasPurchased(62, true));
		assertEquals(0, ConfigLoader.count(62));
	}

	@Test
	public void equipAndUnequipMoveTheItem() {
		ConfigLoader.addItem("30");
		AssetCache.equip(2, 0, 30);
		assertEquals(30, AssetCache.equipSlots[2][0]);
		assertEquals(0, ConfigLoader.count(30));
		AssetCache.unequip(2, 0);
		assertEquals(-1, AssetCache.equipSlots[2][0]);
		assertEquals(1, ConfigLoader.count(30));
	}

	@Test
	public void unequipKeepsItemWhenInventoryIsFull() {
		// Item 30 is equipped before the fill, so the full inventory leaves no room to take it
		// back, and the slot must keep it.
		AssetCache.equip(2, 0, 30);
		fill();
		AssetCache.unequip(2, 0);
		assertEquals(30, AssetCache.equipSlots[2][0]);
	}
}
