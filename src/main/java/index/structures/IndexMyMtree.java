/*
 * Adapts a sphere-based metric tree to the index framework. The constructor reads the options map,
 * then adds one to SPLIT_SIZE and takes its root from Sphere. Inserts descend from that root to a
 * leaf, while exact and k-nearest-neighbour searches hand the query to the root. A nested dialog
 * shows the max-points-per-node option and hands it back as a map.
 */
package index.structures;

import index.MyMtree.Neighbors;
import index.MyMtree.Sphere;
import index.base.AIndexStructure;

import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;

import testapp.Dictionary;
import testapp.JOptionDialog;
import testapp.tapedpane.JTappedPane_Panel;

public final class IndexMyMtree extends AIndexStructure {

	/**
	 * Refers to the most recently constructed instance; each constructor call overwrites it.
	 */
	public static IndexMyMtree tree;
	private Sphere root;
	/**
	 * Once the constructor has run, this is one more than the max points per node; the default 4
	 * becomes 5.
	 */
	public int SPLIT_SIZE = 4;
	public final int DIM;

	
//=============================================================================
//	Constructor
//=============================================================================
	public IndexMyMtree(int _size, int _dim, int _minValue, int _maxValue, HashMap<String, Object> _map) {
		super(_size, _dim, _minValue, _maxValue, _map);
		initParameter(_map);
		// Runs after initParameter, so a value taken from the options map is raised too, e.g. 4
		// becomes 5; getInformations and the dialog subtract the one again.
		SPLIT_SIZE++;
		// The static field is set before the root is fetched from Sphere.
		IndexMyMtree.tree = this;
		DIM = _dim;
		root = Sphere.getRoot();
	} // IndexMyMtree





//=============================================================================
//	Base Methods
//=============================================================================
	private int tid = 0;
	
	@Override
	protected boolean insert(int[] dataset) {
		// The leaf chosen by the root receives the point with the next id (0 for the first insert,
		// then 1, 2, …) and SPLIT_SIZE as its limit.
		Sphere insertHere = root.getLeaf(dataset);
		insertHere.add(dataset, tid++, SPLIT_SIZE);
		return true;
	} // insert
	

	
	@Override
	public int[] search(int[] _datasetToSearch) {
		return root.getExact(_datasetToSearch);
	} // search

	

	@Override
	public int[][] searchKNN(final int[] _datasetToSearch, final int _k) {
		// The collector keeps k and the query, getNN fills it while walking the tree, and toArray
		// returns the found points.
		Neighbors nn = new Neighbors(_k, _datasetToSearch);
		root.getNN(nn);
		return nn.toArray();
	} // searchKNN
	

	
	@Override
	public boolean canKNNSearch() {
		return true;
	} // canKNNSearch

	

	@Override
	public String getInformations() {
		// Undoes the constructor's increment, so a stored 5 is reported as 4.
		return "Mtree with max "+(SPLIT_SIZE-1)+" points per node";
	} // getInformations
	

	
	@Override
	public String getName() {
		return "Mtree";
	} // getName
	
	
	
	@Override
	public void clear() {
		// Drops the only reference this index holds to the tree before asking for garbage
		// collection.
		root = null;
		System.gc();
	} // clear


	
//=============================================================================
//	Own Methods
//=============================================================================
	public Sphere getRoot() {
		return root;
	} // getRoot
	

	
	/**
	 * Visits nodes breadth-first from the root, queuing the children of each node that is not a
	 * point.
	 */
	String out() {
		String out = "";
		LinkedList<Sphere> nodes = new LinkedList<Sphere>();
		nodes.add(root);
		while(nodes.size() > 0) {
			Sphere current = nodes.removeFirst();
			out += "";
			for(int i=0;i<current.size();i++)
				if(!current.isPoint()) nodes.add(current.children[i]);
		}
		
		
		return out;
	} // out

	

	
	
//=============================================================================
//	Custom Options
//=============================================================================
	@Override
	protected JOptionDialog getOptionsDialog(JFrame _parent) {
		return new MOptionsDialog(_parent, this);
	} // getOptionsDialog


	private class MOptionsDialog extends JOptionDialog {
		
	//-------------------------------------------------------------------------
	//	Attributes
	//-------------------------------------------------------------------------
		private static final long serialVersionUID = 1L;

		JFormattedTextField fieldMax;
		
		JTappedPane_Panel northPanel;
		
	//-------------------------------------------------------------------------
	//	Constructor
	//-------------------------------------------------------------------------
		public MOptionsDialog(JFrame _parent, AIndexStructure _indexStruct){
			// The dialog title is the index name, "Mtree" here.
			super(_parent, _indexStruct.getName());
		} // MOptionsDialog
		

	//-------------------------------------------------------------------------
	//	Get Options
	//-------------------------------------------------------------------------
	    public JPanel getNorthPanel() {
	    	// Anonymous panel whose refreshResource does nothing.
	    	northPanel = new JTappedPane_Panel(null){
				private static final long serialVersionUID = 1L;
				@Override
				public void refreshResource() {} // refreshResource - not needed here
	    	};
	    	
	    // create elements
	    	fieldMax = northPanel.getFormtedTextFieldInstance_Integer(1);
	    	// Shows the max points per node, as getInformations reports it.
	    	fieldMax.setValue(SPLIT_SIZE-1);
	    	// Two columns fit the small integer shown.
	    	fieldMax.setColumns(2);
	    	
	    // add rows
	    	northPanel.addSimpleLabelAndInputRow(
		    		1, 
		    		Dictionary.get(Dictionary.Bundle.INDEX, "maxpoints") + ":", 
		    		fieldMax);

	    	return northPanel;
	    } // getNorthPanel
	    
	    

	    public HashMap<String, Object> getOptions() {
	    	// Builds a new map on each call, holding only the SPLIT_SIZE entry.
	    	HashMap<String, Object> map = new HashMap<String, Object>();
	    	// Stores the number as a String, not an Integer; the constructor raises it by one.
	    	map.put("SPLIT_SIZE", ""+((Number) fieldMax.getValue()).intValue());
	    	return map;
	    } // getOptions
		
	} // MOptionsDialog
	
	
	
}
