package index.MyMtree;

import index.structures.IndexMyMtree;

public final class Neighbors {

	final int[] query;
	
	/**
	 * index of the currently worst of the k nearest entries
	 */
	int pointerMBRmaxDist = 0;
	
	double dist[];
	Sphere nearest[];
	double maxDist;
	
	private final int k;	
	final IndexMyMtree tree = IndexMyMtree.tree;
	int size = 0;
	
	public Neighbors(int[] _query) {
		k=1;
		query=_query;
		init();
	}
	
	public Neighbors(int _k, int[] _query) {
		k=_k;	
		query=_query;
		init();
	}
	
	private void init() {
		dist = new double[k];
		nearest = new Sphere[k];
		
		for (int i = 0; i < k; ++i)
			dist[i] = Double.MAX_VALUE;
		maxDist = Double.MAX_VALUE;
	}
	
	// replaces the currently worst neighbor if the given point is closer
	public void update(Sphere sphere) {
		
		// Looks up the stored point by its TID, so a point sphere's own center copy is not what
		// gets measured.
		int[] toCheck = tree.getDataset(sphere.TID);
		
		double currDist;
		
		currDist = tree.getMetric().calculateDistance(toCheck, query);
		
		if (currDist < maxDist) {
			if (nearest[pointerMBRmaxDist] == null) ++size;
			dist[pointerMBRmaxDist] = currDist;
			nearest[pointerMBRmaxDist] = sphere;
			
			// Rescans all k slots to find the new worst; while any slot is still Double.MAX_VALUE,
			// that empty slot stays the one to be filled next.
			double newMaxDist = Double.NEGATIVE_INFINITY;
			int newPointer = -1;			
			for (int i = 0; i < k; ++i) {
				if (dist[i] > newMaxDist) {
					newPointer = i;
					newMaxDist = dist[i];
				}
			}
			
			maxDist = newMaxDist;
			pointerMBRmaxDist = newPointer ;
		}
	}
	
	public int[][] toArray() {
		int[][] neighbors = new int[size][];
		
		// Empty slots are filled in order, so the first size slots hold every point found; with
		// fewer than k points in the tree, all of them are returned.
		for (int point = 0; point < size; ++point) {
				neighbors[point] = nearest[point].center;
		}
		
		return neighbors;
	}
}
