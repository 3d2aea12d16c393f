/*
 * Checks verifySemirings on a block with three inputs. Null entries are passed over, matching
 * semirings pass and differing ones fail, and a two-element list for three inputs fails as well.
 */
package org.quatevik.composer.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class VObjectTest {

	@Test
	public void inputsWithoutSemiringArePassedOverButDifferentSemiringsFail() {
		Semiring a = new Semiring("A", "parse_A", "print_A");
		Semiring b = new Semiring("B", "parse_B", "print_B");
		DataType type = new DataType("Int");
		Block block = new Block(null, "b", type, type, type, type);

		assertTrue(block.verifySemirings(Arrays.asList(a, null, a)));
		assertTrue(block.verifySemirings(Arrays.asList(null, a, null)));
		assertFalse(block.verifySemirings(Arrays.asList(a, null, b)));
		assertFalse(block.verifySemirings(Arrays.asList(a, b, null)));
		assertFalse(block.verifySemirings(Arrays.asList(a, a)));
	}
}
