/*
 * Builds a 128 by 128 grid of 2-D integer points and inserts them all into a new IndexMyMtree. It
 * then checks that every child sphere lies inside its parent and that an exact search finds each
 * inserted point. Problems are printed to standard error rather than thrown. The static validate
 * reruns the containment check on the tree reached through IndexMyMtree.tree, and distribute calls
 * it after each split.
 */
package index.MyMtree;

import index.base.AIndexStructure;
import index.structures.IndexMyMtree;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class Test {
	
	public static void main(String[] args) {
		
		int[][] data = getData();
		
		
		AIndexStructure tree = new IndexMyMtree(data.length,
				data[0].length, 0, 255, null);
		
	
		for (int point = 0; point < data.length; ++point) {
       	tree.insert_Internal(data[point]);
       }
		
		Test t = new Test();	
		TreeValidator v = t.new TreeValidator((IndexMyMtree) tree);
		v.validate();
	
		v.queryExact(data);
	}
	
	public static void validate() {
		IndexMyMtree tree = IndexMyMtree.tree;
		Test t = new Test();
		
		TreeValidator v = t.new TreeValidator(tree);
		v.validate();
	}
	

	private static int[][] getData() {
		int UPPER_BOUND = 128;
		// 128 * 128 = 16384 points, each coordinate in 0..127, ordered by x then y.
		int[][] data = new int[UPPER_BOUND*UPPER_BOUND][2];
		int counter = 0;
		for (int x = 0; x < UPPER_BOUND; x++)
			for (int y = 0; y < UPPER_BOUND; y++) {
				data[counter][0] = x;
				data[counter][1] = y;
				++counter;
	  }
	
		return data;
	}
	
	private final class TreeValidator {

		final IndexMyMtree tree;
		/**
		 * Orders points by x, then by y, for printing in pointCheck.
		 */
		Comparator<Sphere> comp = new Comparator<Sphere>() {
			@Override
			public int compare(Sphere o1, Sphere o2) {
				if (o1.center[0] == o2.center[0])
					return o1.center[1] <= o2.center[1] ? -1 : +1;
				
				return o1.center[0] <= o2.center[0] ? -1 : +1;
				
			}
		};
		
		TreeValidator(IndexMyMtree t) {
			this.tree = t;
		}
		
		public void validate() {
			validate(tree.getRoot());
		}

		/**
		 * Recurses into every non-point child and reports each parent-child pair where contains
		 * fails; the walk continues after a failure.
		 */
		private void validate(Sphere parent) {
			final int SIZE = parent.size();
			for (int i = 0; i < SIZE; ++i) {
				final Sphere child = parent.children[i];
				
				if (! parent.contains(child)) {
					System.err.println("Not contained "  + parent  + " -> " + child );
				}	
				
				if (! child.isPoint()) 
					validate(child);
								
					
			}
		}
		
		/**
		 * Prints every point in x, y order, followed by the chain of spheres up to the root.
		 */
		public void pointCheck() {
			Sphere root = tree.getRoot();
			
			LinkedList<Sphere> points = new LinkedList<Sphere>();
			traverseTree(root, points);
			Collections.sort(points, comp);
			
			Sphere point, parent;
			for (Iterator<Sphere> iter = points.iterator(); iter.hasNext();) {
				point = iter.next();
				System.out.println(point);
				
				String pathUp = "";
				for (parent = point.parent; parent != null ; parent = parent.parent) {
					pathUp += (" -> " + parent);
				}
				
				System.out.println(pathUp);
				
			}
		}
		
		void traverseTree(Sphere node, LinkedList<Sphere> points) {
			for (int i = 0; i < node.size() ; ++i) {
				Sphere child = node.children[i];
				
				if (! child.isPoint())
					traverseTree(child, points);
				else
					points.add(child);
			}
		}
		
		/**
		 * Reports the index of each point for which search returns null.
		 */
		public void queryExact(int[][] dataset) {
			for (int i = 0; i < dataset.length; ++i) {
				int[] point = dataset[i];
				int[] response = tree.search(point);
				
				if (response == null)
					System.err.println(i + " Not found");
			}
		}
		
	}


}
