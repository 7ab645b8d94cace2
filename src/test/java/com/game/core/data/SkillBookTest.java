/*
 * Loads the skill table, then expects member 1 to learn skill 9 at level 1 and to stop at level 10
 * after twelve upgrades through the slot that getSkillSlot reports.
 */
package com.game.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.skill.SkillTableLoader;

public class SkillBookTest {

	/** A bought skill is learned at level 1 and upgrades stop at level 10. */
	@Test
	public void unlockThenUpgradeUpToTheCap() {
		new SkillTableLoader().init();
		ItemRenderer.init();
		assertFalse(ItemRenderer.hasSkill(1, 9));
		ItemRenderer.unlockSkill(1, 9);
		assertTrue(ItemRenderer.canCast(1, 9));
		assertEquals(1, ItemRenderer.getSkillLevel(1, 9));
		for (int i = 0; i < 12; i++) {
			ItemRenderer.upgradeSkill(1, ItemRenderer.getSkillSlot(1, 9));
		}
		assertEquals(10, ItemRenderer.getSkillLevel(1, 9));
	}
}
