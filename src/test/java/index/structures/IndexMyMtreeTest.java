/*
 * Tests IndexMyMtree: how an options map sets the node size, whether the bundled test program
 * reports anything on System.err, which node a new point joins after a split, whether k-nearest
 * search returns the true nearest point and copes with k above the point count, and whether the
 * options dialog's values rebuild the default node size.
 */
package index.structures;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import index.MyMtree.Sphere;
import testapp.JOptionDialog;

class IndexMyMtreeTest {

	@Test
	void optionsMapSetsMaxPointsPerNode() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The value is a String, which still works because initParameter parses the value's
		// toString() as an int.
		map.put("SPLIT_SIZE", "2");
		assertEquals("Mtree with max 2 points per node", new IndexMyMtree(1, 2, 0, 255, map).getInformations());
		// Without a map the tree keeps its default of 4 points per node.
		assertEquals("Mtree with max 4 points per node", new IndexMyMtree(1, 2, 0, 255, null).getInformations());
	}

	@Test
	void testProgramFindsEveryPointAndReportsNoFailure() {
		PrintStream err = System.err;
		ByteArrayOutputStream reported = new ByteArrayOutputStream();
		// Output to System.err is captured so the test can require that the program printed none
		// of it.
		System.setErr(new PrintStream(reported));
		try {
			index.MyMtree.Test.main(new String[0]);
		} finally {
			// The stream is restored in finally so later tests still write to the real System.err
			// even if main throws.
			System.setErr(err);
		}
		assertEquals("", reported.toString());
	}

	@Test
	void insertJoinsTheNodeItOverlapsLeast() {
		IndexMyMtree tree = new IndexMyMtree(6, 2, 0, 255, null);
		for (int[] point : new int[][] {{0,0}, {1,0}, {10,0}, {11,0}, {12,0}, {8,0}})
			tree.insert_Internal(point);
		// The fifth point splits the root into the nodes of 0..1 and 10..12; 8 is nearer the second.
		Sphere[] nodes = tree.getRoot().children;
		// The order of the two children is not fixed, so the node holding (10, 0) is found by
		// lookup.
		Sphere upper = nodes[0].getExact(new int[] {10, 0}) != null ? nodes[0] : nodes[1];
		assertArrayEquals(new int[] {8, 0}, upper.getExact(new int[] {8, 0}));
	}

	@Test
	void nearestNeighboursAreNotPrunedAndFewerPointsThanKAreAllReturned() {
		int[][] points = {{53,36}, {1,61}, {5,95}, {33,55}, {93,88}, {86,82}, {85,70}, {48,76}, {84,68},
				{77,86}, {45,93}, {30,25}, {86,81}, {57,53}, {6,17}, {91,31}, {15,66}, {71,35}, {55,33},
				{5,43}, {8,2}, {80,16}, {8,79}, {77,71}, {6,48}, {0,11}, {59,49}, {10,21}, {5,75}, {10,53},
				{94,85}, {94,77}, {6,60}, {21,64}, {22,47}, {18,9}, {81,29}, {24,18}, {13,75}, {49,64}};
		IndexMyMtree tree = new IndexMyMtree(points.length, 2, 0, 255, null);
		for (int[] point : points)
			tree.insert_Internal(point);
		// (55, 33) is the one point nearest to the query, at 4.24; (53, 36) is at 5.
		assertArrayEquals(new int[][] {{55, 33}}, tree.searchKNN(new int[] {58, 36}, 1));
		// With k = 41 and only 40 points stored, every point comes back and nothing more.
		assertEquals(points.length, tree.searchKNN(new int[] {58, 36}, points.length + 1).length);
	}

	@Test
	void optionsDialogKeepsTheMaxPointsPerNode() {
		IndexMyMtree tree = new IndexMyMtree(1, 2, 0, 255, null);
		JOptionDialog dialog = tree.getOptionsDialog(null);
		// The panel is built first, as in showDialog, before getOptions reads it.
		dialog.getNorthPanel();
		HashMap<String, Object> options = dialog.getOptions();
		dialog.dispose();
		// An untouched dialog's options must rebuild the same default of 4 points per node.
		assertEquals("Mtree with max 4 points per node", new IndexMyMtree(1, 2, 0, 255, options).getInformations());
	}
}
