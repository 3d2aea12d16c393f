/*
 * Checks that a repository collection finds items across the repositories in the order they were
 * added. It also checks that the collection passes on their item-added events as its own.
 */
package org.quatevik.composer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void collectionFindsItemsAcrossRepositoriesAndForwardsItemAdded() {
		SimpleVORepository<Block> first = new SimpleVORepository<Block>();
		SimpleVORepository<Block> second = new SimpleVORepository<Block>();
		VORepositoryCollection<VObject> all = new VORepositoryCollection<VObject>();
		all.addRepository(first);
		all.addRepository(second);
		final List<Object> senders = new ArrayList<Object>();
		// The listener sees the collection as sender for both additions, not the repository that
		// actually fired.
		all.addListener(VORepository.EID_ITEM_ADDED, (event, sender) -> senders.add(sender));

		Block a = new Block(null, "a", null);
		Block b = new Block(null, "b", null);
		first.addItem(a);
		second.addItem(b);

		assertSame(b, all.getItem("b"));
		// An unknown id gives null, and containsItem(null) answers false without failing.
		assertNull(all.getItem("c"));
		assertFalse(all.containsItem(null));
		assertEquals(Arrays.asList(a, b), all.getItems());
		assertEquals(Arrays.asList(all, all), senders);
	}
}
