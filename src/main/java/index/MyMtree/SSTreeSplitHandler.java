/*
 * Splits a full sphere into two along the dimension where its children's centers spread most, then
 * puts the two halves back into the tree. split scores each dimension. distribute orders the
 * children by coordinate on the chosen dimension and fills two new inner spheres, and
 * handleLinkingSpheres swaps them in. If that fills the parent, the split repeats one level up.
 * The sphere being split is kept in a field shared by every call, so splits must run one at a
 * time.
 */
package index.MyMtree;

import index.structures.IndexMyMtree;

import java.util.Arrays;

public final class SSTreeSplitHandler {
	private Sphere toSplit;
	
	private final class MyContainer implements Comparable<MyContainer> {
		final int DIST2AVG;
		final Sphere SPHERE;
		
		MyContainer(int v, Sphere s) {
			DIST2AVG = v;
			SPHERE = s;
		}

		@Override
		public int compareTo(MyContainer o) {
			// A larger DIST2AVG sorts first, and DIST2AVG is average minus coordinate, so children
			// end up ordered by rising coordinate on the split dimension and the smaller ones go
			// to lower.
			return DIST2AVG < o.DIST2AVG ? 1 : -1 ;
		}
	}
	
	public void split(Sphere splitMe) {
		this.toSplit = splitMe;
		int variances[];
		
		// On ties the lowest dimension wins, because only a strictly larger score moves the index.
		int indexHighestVariance = 0; int highestVariance;
		
		variances = new int[this.toSplit.center.length];

		variances[0] = highestVariance = getVariance(0);  
		for (int dim = 1; dim < this.toSplit.center.length; dim++) {
			
			variances[dim] = getVariance(dim);
			if (variances[dim] > highestVariance) {
				highestVariance = variances[dim];
				indexHighestVariance = dim;
			}
		}
		
		distribute(indexHighestVariance);
	}
	



	private void distribute(int SPLIT_DIMENSION) {
		
		MyContainer temp[] = new MyContainer[toSplit.size()];
		int SPLIT_SIZE = IndexMyMtree.tree.SPLIT_SIZE;
		int avg = 0, dist2avg, localCoordinate; 
		final int SIZE = toSplit.size();
		for (int child = 0; child < SIZE; ++child) {	
			localCoordinate = toSplit.children[child].center[SPLIT_DIMENSION];
			avg += localCoordinate;
		}
		// Integer division truncates, e.g. coordinates 1, 2, 2 give 5 / 3 = 1.
		avg /= SIZE;
		
		for (int child = 0; child < SIZE; ++child) {	
			localCoordinate = toSplit.children[child].center[SPLIT_DIMENSION];
			dist2avg =  avg - localCoordinate ;
			temp[child] = new MyContainer(dist2avg, toSplit.children[child]);
		}
	
	
		Arrays.sort(temp);

		
		// A split root keeps its object and becomes the parent of both halves, so the tree grows
		// one level at the top and references to the root stay valid.
		Sphere parent = toSplit.isRoot() ? toSplit : toSplit.parent;
		Sphere lower = new Sphere(SPLIT_SIZE, parent);
		Sphere upper = new Sphere(SPLIT_SIZE, parent);
		// With 5 children, lower gets the first 2 sorted entries and upper gets the other 3.
		final int BORDER = SIZE / 2;
	
		for (int child = 0; child < BORDER; ++child) {
			Sphere s = temp[child].SPHERE;
			lower.children[child] = s;
			s.parent = lower;
			
			++lower.size;
		}
		lower.computeCenterAndRadius();
		
		
		for (int child = 0; child+BORDER < temp.length; ++child) {
			Sphere s = temp[child + BORDER].SPHERE;
			upper.children[child] = s;
			s.parent = upper;
			
			++upper.size;
		}
		upper.computeCenterAndRadius();
		
		handleLinkingSpheres(lower, upper);
			
		// handleLinkingSpheres has already added upper to the parent, so reaching SPLIT_SIZE here
		// means the parent is full and must split too; a split root has just been reset to size 2.
		if (parent.size() == SPLIT_SIZE)
			split(toSplit.parent);
		else 
			parent.checkForAdjust();
		
		// Walks the whole tree after every split and prints any containment breach to standard
		// error.
		Test.validate();
	}
	
	
	void handleLinkingSpheres(Sphere lower, Sphere upper) {
		if (toSplit.isRoot()) {
			toSplit.children[0] = lower;
			toSplit.children[1] = upper;
			// Clears the stale slots past the two halves before size drops to 2.
			for (int i = 2; i < toSplit.size(); ++i)
				toSplit.children[i] = null;
			
			toSplit.size = 2;
			toSplit.computeCenterAndRadius();
			return;
		}
		
		final Sphere PARENT = toSplit.parent;
		// lower takes the old sphere's slot and upper is appended at the end, which needs a free
		// slot; nodes split as soon as they fill, so one is there.
		for (int i = 0; i < PARENT.size(); ++i) {
			if (PARENT.children[i] == toSplit) {
				PARENT.children[i] = lower; break;
			}
		}
		
		PARENT.children[PARENT.size()] = upper;
		++PARENT.size;
	}
	
	
	/**
	 * Returns the sum of squared deviations from the truncated mean, not divided by the count;
	 * every dimension has the same count, so the ranking is unchanged. For 0, 2, 4 the mean is 2
	 * and the result is 4 + 0 + 4 = 8.
	 */
	private int getVariance(int dim) {
		final int SIZE = toSplit.size();
		int avg = 0;
		int localCoordinate;

		for (int child = 0; child < SIZE; ++child) {
			localCoordinate = toSplit.children[child].center[dim];
			avg += localCoordinate;
		}
		
		avg /= SIZE;
		int variance = 0;
		
		for (int child = 0; child < SIZE; ++child) {
			localCoordinate = toSplit.children[child].center[dim];
			variance += (avg-localCoordinate) * (avg-localCoordinate);
		}
		
		return variance;
	}

}
