package index.base;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import testapp.JOptionDialog;

public abstract class AIndexStructure {

	/**
	 * Holds each inserted array itself, indexed by TID; later changes to the caller's array show
	 * here.
	 */
	private final int[][] datasets;
	private int nextTID = 0;
	private final EuclideanMetric metric = new EuclideanMetric();

	
//=============================================================================
//	Constructor
//=============================================================================
	public AIndexStructure(int _size, int _dim, int _minValue, int _maxValue, HashMap<String, Object> _map) {
		// The store holds exactly _size datasets; the next insert_Internal throws
		// ArrayIndexOutOfBoundsException before insert runs.
		datasets = new int[_size][];
	} // AIndexStructure


	
//=============================================================================
//	Base Methods
//=============================================================================
	/**
	 * Stores the dataset under the next TID (0, 1, 2, ... in insert order) and inserts it.
	 */
	public boolean insert_Internal(int[] _dataset) {
		// The TID is taken before insert, so getDataset(i) returns the i-th inserted dataset
		// whether or not insert succeeds.
		datasets[nextTID++] = _dataset;
		return insert(_dataset);
	} // insert_Internal
	
	public int[] getDataset(int _TID) {
		return datasets[_TID];
	} // getDataset
	
	public EuclideanMetric getMetric() {
		return metric;
	} // getMetric
	
	/**
	 * Sets each public int field named by a key of the map to its value, read as a whole number.
	 */
	protected void initParameter(HashMap<String, Object> _map) {
		// A null map leaves every field at its default.
		if (_map == null) return;
		for (Map.Entry<String, Object> entry : _map.entrySet()) {
			try {
				// Only public fields are found. An unknown key raises IllegalArgumentException
				// naming the key, a null value raises NullPointerException, and text that is no
				// whole number raises NumberFormatException.
				getClass().getField(entry.getKey()).setInt(this, Integer.parseInt(entry.getValue().toString()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(entry.getKey(), e);
			}
		}
	} // initParameter
	
	/**
	 * Opens the structure's options dialog; returns its options after OK, null otherwise.
	 */
	public HashMap<String, Object> showOptionsDialog(JFrame _parent) {
		// The dialog is modal, so this blocks until it closes.
		return getOptionsDialog(_parent).showDialog();
	} // showOptionsDialog

	protected abstract boolean insert(int[] _dataset);

	public abstract int[] search(int[] _datasetToSearch);

	public abstract int[][] searchKNN(int[] _datasetToSearch, int _k);

	public abstract boolean canKNNSearch();

	public abstract String getInformations();

	public abstract String getName();

	public abstract void clear();

	protected abstract JOptionDialog getOptionsDialog(JFrame _parent);
}
