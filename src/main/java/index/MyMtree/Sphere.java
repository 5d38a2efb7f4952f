/*
 * Builds a ball tree over integer points. Each sphere is a point (no children array), a leaf
 * holding points, or an inner node holding spheres. add inserts into a leaf found by getLeaf,
 * which picks the child whose growth would overlap its siblings least. A full node goes to the
 * shared split handler; otherwise checkForAdjust widens spheres upward until each covers its
 * children. getExact and getNN search down the tree, skipping spheres that cannot hold the point
 * or cannot beat the current k-th distance, using the metric of the tree reached through
 * IndexMyMtree.tree.
 */
package index.MyMtree;

import index.structures.IndexMyMtree;

import java.util.Arrays;

public final class Sphere  {
	int[] center;
	int radius; 
	public Sphere[] children = null;
	int size;
	Sphere parent;
	/**
	 * Row id of a point sphere, which Neighbors uses to fetch its data; inner spheres hold
	 * INNER_NODE.
	 */
	final int TID;	
	/**
	 * One handler serves every sphere and stores the sphere being split, so no two inserts may run
	 * at once.
	 */
	private static final SSTreeSplitHandler SPLIT_HANDLER = new SSTreeSplitHandler();
	public static final int INNER_NODE = -1;
	
	/**
	 * Creates a point sphere.
	 * @param _point
	 * @param _TID
	 * @param _parent
	 */
	public Sphere(int[] _point, int _TID, Sphere _parent) {
		// The coordinates are copied, so later changes to the caller's array don't move the point.
		center = new int[_point.length];
		System.arraycopy(_point, 0, center, 0, _point.length);
		radius = 0;
		size = 1;
		TID = _TID;
		parent = _parent;
	}
	
	/**
	 * Creates an inner node.
	 * @param SPLIT_SIZE
	 * @param _parent
	 */
	public Sphere(int SPLIT_SIZE, Sphere _parent) {
		this.center = new int[IndexMyMtree.tree.DIM];
		this.radius = 0;
		this.size = 0;
		TID = INNER_NODE;
		// The array has SPLIT_SIZE slots, and add splits a node as soon as size reaches that
		// value, so a node never stays full.
		children = new Sphere[SPLIT_SIZE];
		parent = _parent;
	}
	
	private Sphere() {
		radius = 0;
		size = 0;
		TID = INNER_NODE;
		parent = null;
		children = new Sphere[IndexMyMtree.tree.SPLIT_SIZE];
		center = new int[IndexMyMtree.tree.DIM];
	}
	
	public static Sphere getRoot() {
		return new Sphere();
	}
	
	public void add(int[] point, int TID, int SPLIT_SIZE) {
		Sphere toAdd = new Sphere(point, TID, this);
		
		// Called on a leaf; the new point becomes a child with this sphere as its parent.
		children[size()] = toAdd;
		++size;
		
		if (size() == SPLIT_SIZE)
			SPLIT_HANDLER.split(this);
		else 
			checkForAdjust();
			
	}
	
	int innerDistManhattan(int[] point) {
		int dist = 0;
		for (int dim = 0; dim < point.length; ++dim ) {
			dist += (point[dim] > center[dim]) ? point[dim] - center[dim] : center[dim]-point[dim];
		}
		return dist;
	}
	
	int innerDistEuclid(int[] point) {
		int dist = 0;
		for (int dim = 0; dim < point.length; ++dim ) 
			dist += (point[dim] - center[dim]) * (point[dim] - center[dim]);
		return (int)Math.sqrt(dist);
	}
	
	int innerDist(int[] point) {
		// The metric result is rounded up, so every radius built from it covers all the points
		// below it.
		return (int) Math.ceil(IndexMyMtree.tree.getMetric().calculateDistance(center, point));
	}
	
	/**
	 * Descends into the child with the lowest penalty until it reaches a leaf. A root with no
	 * children counts as a leaf, so the first insert lands in the root.
	 */
	public Sphere getLeaf(final int[] _dataset)  {
		
		if (isLeaf()) 
			return this;
		
		
		InsertPunishement[] punishements = new InsertPunishement[size()];
		for (int leaf = 0; leaf < size(); ++leaf) 
			punishements[leaf] = punishement(this, leaf, _dataset);
		
		Arrays.sort(punishements);
		
		// When the children are leaves, the chosen child is returned directly without another
		// call.
		if (children[0].isLeaf())
			return punishements[0].sphere;
		else 
			return punishements[0].sphere.getLeaf(_dataset);
	}
	
	
	private final class InsertPunishement implements Comparable<InsertPunishement> {
		
		
		final long overlap;
		final int newRadius;
		final Sphere sphere;
		
		public InsertPunishement(long overlap, int newRadius, Sphere sphere) {
			this.overlap = overlap;
			this.newRadius = newRadius;
			this.sphere = sphere;
		}
		
		@Override
		public final int compareTo(InsertPunishement compare) {
			// Sorts by overlap, then by new radius, both ascending, so index 0 after sorting is
			// the cheapest choice.
			return (int) (overlap != compare.overlap ? overlap - compare.overlap : newRadius-compare.newRadius); }	
		
	}
	
	
	private InsertPunishement punishement(Sphere parent, int indexChild, final int[] _dataset) {
		final Sphere toTest = parent.children[indexChild];
		final int[] coordinates = new int[toTest.center.length];
		System.arraycopy(toTest.center, 0, coordinates, 0, toTest.center.length);
		final int SIZE = toTest.size();
		
		// Compute new center of child w/ _dataset
		int delta;
		// Moves the center to the running mean of size+1 points. With center 10, size 3 and new
		// coordinate 18, delta is 8 / 4 = 2 and the new center is 12; integer division truncates.
		for (int dim = 0; dim < toTest.center.length; ++ dim) {
			delta = _dataset[dim] - coordinates[dim];
			delta /= (SIZE+1);
			coordinates[dim] += delta;
		}
		
		
		
		
		
		// The new radius covers the new point and every child's sphere, measured from the shifted
		// coordinates.
		int dist2center =-1, newRadius=(int) Math.ceil(IndexMyMtree.tree.getMetric().calculateDistance(coordinates, _dataset));
		
		for (int child = 0; child < SIZE; ++child) { 
			final Sphere temp = toTest.children[child];
			// A child sphere is covered when its center distance plus its own radius fits inside.
			dist2center = temp.innerDist(coordinates) + temp.radius;
			if (dist2center > newRadius) newRadius = dist2center; 
		}
		
		long overlap = 0;

		Sphere sibling;
		for (int sphere = 0; sphere < parent.size(); ++sphere) {
			
			if (sphere != indexChild) {
				sibling = parent.children[sphere];	

				
				dist2center = sibling.innerDist(coordinates);
				dist2center -= newRadius;
				dist2center -= sibling.radius;
				// Only negative gaps are summed, so this adds up how deep the spheres intersect.
				if (dist2center < 0) overlap -= dist2center;
				
			}
		}
		
		return new InsertPunishement(overlap, newRadius, toTest);
	}
	
	public int size() {return this.size;}
	
	public final boolean isPoint() {
		if (children == null)
			return true;
		return false;
	}
	
	public final boolean isLeaf() {
		if (isPoint()) return false;
		
		if (isRoot()) {
			if (children[0] == null)
				return true;
			
			if (children[0].children == null)
				return true;
			
			return false;
		}
		
		if (children[0].children == null)
			return true;
		
		return false;
	}
	
	public final boolean isRoot() {
		if (parent == null)
			return true;
		
		return false;
	}
	
	/**
	 * The center is the truncated mean of the children's centers, so at least one child is needed,
	 * since integer division by zero throws. The radius is the largest center distance plus child
	 * radius: children at distance 3 with radius 2 and at distance 4 with radius 0 give 5.
	 */
	public void computeCenterAndRadius() {
		final int SIZE = size();
		
		for (int dim = 0; dim < center.length; ++dim) {
			
			int tempCoordinate = 0;
			for (int child = 0; child < SIZE; ++child) {
				tempCoordinate += children[child].center[dim];
			}
			
			tempCoordinate /= SIZE;
			center[dim] = tempCoordinate;
			
		}
		
		int dist2center = 0; int radius=0;
		int totalDist;
		for (int child = 0; child < SIZE; ++child) {
			dist2center = innerDist(children[child].center);
			totalDist = dist2center + children[child].radius;
			if (radius < totalDist)
				radius = totalDist;
		}
		
		this.radius = radius;
	
		
	}
	
	/**
	 * Recomputes only when some child pokes out, then asks the parent to recheck, since this
	 * sphere's new center and radius may now stick out of the parent.
	 */
	public void checkForAdjust() {
		boolean requireAdjust = false;
		for (int child = 0; child < size(); ++child) {
			if (! contains(children[child])) {
				requireAdjust = true;
				break;
			}
		}
		
		
		
		if (requireAdjust) {
			computeCenterAndRadius();
			if (parent != null) parent.checkForAdjust();
		}
	}
	
	
	/**
	 * Returns the stored coordinates of a point equal to the query in every dimension, or null.
	 * Sibling spheres can overlap, so every covering child is searched until one finds the point.
	 */
	public int[] getExact(int[] _datasetToSearch) {
		
		if (isLeaf()) {
		
			for (int i = 0; i < size(); ++i) {
				Sphere point = children[i];
					
				boolean identic = true;
				
				for (int dim = 0; dim < point.center.length; ++dim) {
					if (point.center[dim] != _datasetToSearch[dim])
						{identic = false; break;}
				}
					
				if (identic) return point.center;
				
			}
			return null;
		}
	
		
		for (int i = 0; i < size(); ++i) {
			Sphere sphere = children[i];
			if (sphere.covers(_datasetToSearch)) {
			
				int[] result = sphere.getExact(_datasetToSearch);
				
				if (result != null) return result;
			}
		}
		
		return null;

	}
	
	
	public void getNN(Neighbors n) {
		if (isLeaf()) {
			
			for (int i = 0; i < size(); ++i) {
				n.update(children[i]);
			}
			
			return;
		} 
		
		
				
		// The lower bound for each child is the metric distance to its center minus its radius,
		// clamped at 0, as no point inside can be closer than that.
		SphereDists[] subTrees = new SphereDists[size()];

	
		for (int i = 0; i < size(); ++i) {
			final Sphere subTree = children[i];
			
			
			// Rounded down, as a lower bound must never be above the true distance.
			int distEstimation = (int) IndexMyMtree.tree.getMetric().calculateDistance(subTree.center, n.query);
			distEstimation -= subTree.radius;
			
			if (distEstimation < 0) distEstimation = 0;
			
			subTrees[i] = new SphereDists(subTree, distEstimation);
		}
		
		Arrays.sort(subTrees);
		
		
		for (int i = 0; i < subTrees.length; ++i) {
			SphereDists sd = subTrees[i];
			
			// n.maxDist shrinks as neighbors are found in earlier calls, so later subtrees face a
			// tighter bound; a subtree is skipped when its bound is not below the k-th best
			// distance.
			if (sd.distEstimation < n.maxDist) sd.sphere.getNN(n);
			
		}
	}
	
	
	public final class SphereDists implements Comparable<SphereDists> {
		final Sphere sphere;
		final long distEstimation;
		
		SphereDists(Sphere sphere, int distEstimation) {
			this.sphere = sphere;
			this.distEstimation = distEstimation;
		}

		@Override
		public int compareTo(SphereDists o) {
			return distEstimation < o.distEstimation ? 1 : -1;
		}
		
		@Override
		public String toString() {
			return distEstimation + sphere.toString();
		}
	}
	
	/**
	 * True when the rounded-up distance from the center to the point is at most the radius.
	 */
	private boolean covers(final int[] _datasetToSearch) {
		final int dist2center = innerDist(_datasetToSearch);
		if (dist2center - radius <= 0)
			return true;
		return false;
	}
	
	@Override
	public String toString() { 
		String ret= "";
		if (isRoot()) ret += "Root ";
		if (isLeaf()) ret += "Leaf ";
		if (isPoint()) ret += "Point " + TID+ " ";
		ret += ("c={");
		for (int dim = 0; dim < center.length; ++dim) 
			ret += center[dim]+" ";
		ret += ("} r=") + radius;
		return ret;
	}
	
	public boolean contains(Sphere child) {
		return contains(child.center, child.radius);
	}
	


	/**
	 * True when the sphere at _point with _radius lies wholly inside this one, e.g. distance 3
	 * plus radius 2 fits a radius of 5 but not 4.
	 */
	public boolean contains(int[] _point, int _radius) {
		int dist2center = innerDist(_point);
		dist2center += _radius;
		
		if (dist2center <= radius) return true;
		
			
		return false;
	}
}
