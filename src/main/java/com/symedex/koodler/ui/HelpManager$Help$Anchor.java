package com.symedex.koodler.ui;

////////////////////////////////////////////////////////
// Help anchor enum
//
public enum HelpManager$Help$Anchor {
	/**
	 * slot is a row-major cell index in the 3x3 grid (1 is top middle, 5 is middle right). align
	 * is the cell alignment. rotation is in degrees.
	 */
	N ( 1, 1, 0 ),
	NE( 1, 20, -45 ),
	E ( 5, 1, -90 ),
	SE( 7, 18, -135 ),
	S ( 7, 1, 180 ),
	SW( 7, 10, 135 ),
	W ( 3, 1, 90 ),
	NW( 1, 12, 45 );
	
	final public int slot, align, rotation;
	private HelpManager$Help$Anchor( int slot, int align, int rotation ) {
		this.slot = slot;
		this.align = align;
		this.rotation = rotation;
	}
	
}
