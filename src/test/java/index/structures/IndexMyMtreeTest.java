package index.structures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class IndexMyMtreeTest {

	@Test
	void optionsMapSetsMaxPointsPerNode() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("SPLIT_SIZE", "2");
		assertEquals("Mtree with max 2 points per node", new IndexMyMtree(1, 2, 0, 255, map).getInformations());
		assertEquals("Mtree with max 4 points per node", new IndexMyMtree(1, 2, 0, 255, null).getInformations());
	}
}
