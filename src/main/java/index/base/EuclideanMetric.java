package index.base;

public final class EuclideanMetric {

	/**
	 * The square root of the sum of squared differences, computed in double.
	 */
	public double calculateDistance(int[] _a, int[] _b) {
		double sum = 0;
		// Runs over _a's length; a shorter _b throws.
		for (int dim = 0; dim < _a.length; ++dim) {
			// Casting before subtracting keeps large int differences from overflowing; (0,0) to
			// (3,4) gives 5.
			double delta = (double) _a[dim] - _b[dim];
			sum += delta * delta;
		}
		return Math.sqrt(sum);
	} // calculateDistance
}
