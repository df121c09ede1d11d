/*
 * Tests TST, a search tree that maps each word to a frequency kept as a string. Each test starts
 * from the four words added by the instance initializer, which runs for every test because JUnit
 * makes a new instance each time.
 */
package com.vellavo.vibration2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class TSTTest {

    private final TST tree = new TST();

    {
        tree.insert("cat", "3");
        tree.insert("car", "1");
        tree.insert("cart", "2");
        tree.insert("dog", "5");
    }

    @Test
    public void insertedWordsAreFoundAndListedUnderTheirPrefix() {
        // An empty key is inserted first, and the lookups that follow must still hold.
        tree.insert("", "1");
        assertEquals("3", tree.search(tree.getRoot(), "cat", 0, false));
        assertTrue(tree.allWithPrefix(tree.getRoot(), "ca", 0));
        // withPrefix is a static list filled by the call above, holding the three words under
        // "ca".
        assertEquals(new HashSet<>(Arrays.asList("cat", "car", "cart")), new HashSet<>(TST.withPrefix));
        // The prefix word "car" itself is left out. Each entry is a word, a space, and its
        // frequency.
        assertEquals(Arrays.asList("cart 2"), tree.freqAllWithPrefix(tree.getRoot(), "car", 0));
    }

    @Test
    public void searchIsExactAndIncrementsTheFrequency() {
        assertNull("a prefix is no word", tree.search(tree.getRoot(), "ca", 0, false));
        assertNull(tree.search(tree.getRoot(), "cats", 0, false));
        // Passing true raises "3" to "4" and returns the new value. The next line shows that the
        // new value was kept.
        assertEquals("4", tree.search(tree.getRoot(), "cat", 0, true));
        assertEquals("4", tree.search(tree.getRoot(), "cat", 0, false));
        tree.insert("cat", "9");
        assertEquals("inserting again replaces the frequency", "9", tree.search(tree.getRoot(), "cat", 0, false));
    }

    @Test
    public void prefixListingLeavesOutThePrefixAndMissingPaths() {
        assertTrue(tree.allWithPrefix(tree.getRoot(), "cart", 0));
        // The path for "cart" exists, so the result is true, but no longer word follows it, so the
        // list is empty.
        assertTrue(TST.withPrefix.isEmpty());
        assertFalse(tree.allWithPrefix(tree.getRoot(), "cow", 0));
        // With no path, the listing returns null rather than an empty list.
        assertNull(tree.freqAllWithPrefix(tree.getRoot(), "cow", 0));
    }
}
