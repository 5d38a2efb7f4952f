/*
 * A command-line driver that reads integer points from a file, inserts them into IndexMyMtree and
 * prints one exact search and one k-nearest search for a query built from the remaining arguments;
 * with --options first, the tree's settings come from its dialog.
 */
package testapp;

import index.structures.IndexMyMtree;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Drives IndexMyMtree as a program that tests index structures does:
 * {@code [--options] POINTS_FILE K X Y ...}, with one point a line in POINTS_FILE.
 */
public class MtreeExample {

	public static void main(String[] args) throws IOException {
		boolean options = args[0].equals("--options");
		int arg = options ? 1 : 0;
		List<String> lines = Files.readAllLines(Paths.get(args[arg++]));
		int k = Integer.parseInt(args[arg++]);
		// Every argument after K is one query coordinate, so "pts.txt 3 10 20" gives k = 3 and the
		// query {10, 20}.
		int[] query = new int[args.length - arg];
		for (int dim = 0; dim < query.length; ++dim)
			query[dim] = Integer.parseInt(args[arg + dim]);

		HashMap<String, Object> map = null;
		// A throwaway tree only opens the dialog; Cancel yields a null map, which initParameter
		// ignores, so the defaults apply.
		if (options)
			map = new IndexMyMtree(lines.size(), query.length, 0, 255, null).showOptionsDialog(null);

		// The size is the line count because insert_Internal stores each point at the next slot of
		// an array of exactly that length.
		IndexMyMtree tree = new IndexMyMtree(lines.size(), query.length, 0, 255, map);
		for (String line : lines) {
			// A blank line splits to one empty string, which makes parseInt throw.
			String[] coordinates = line.trim().split("\\s+");
			int[] point = new int[coordinates.length];
			for (int dim = 0; dim < point.length; ++dim)
				point[dim] = Integer.parseInt(coordinates[dim]);
			tree.insert_Internal(point);
		}

		System.out.println(tree.getName());
		System.out.println(tree.getInformations());
		int[] found = tree.search(query);
		// search returns null when the query point is not stored.
		System.out.println("search " + Arrays.toString(query) + ": " + (found == null ? "not found" : Arrays.toString(found)));
		System.out.println(k + " nearest:");
		for (int[] neighbour : tree.searchKNN(query, k))
			System.out.println(Arrays.toString(neighbour));
	} // main
}
