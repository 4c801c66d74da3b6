/*
 * Drives an on-screen letter picker over the shared MultiOutPut key flags and name buffer. run()
 * is called once per input step: it moves the selection with arrows or digit keys, appends or
 * deletes letters in output.sName, and returns false once the confirm key is chosen. paint() draws
 * the letter grid, the highlight, the name typed so far and labels taken from the translation
 * table.
 */
package game;

import javax.microedition.lcdui.Graphics;

// On-screen keyboard: 7 columns x 4 rows; the last row holds 5 letters
// followed by a wide confirm key spanning columns 5 and 6.
public class Keyboard
{

	private int			screenHeight;
	private int			screenWidth;
	private int			maxNameLength;

	private int			selectedRow					= 0;

	private int			selectedColumn				= 0;

	private Image2		image						= null;
	int BOARDX1, BOARDX2, BOARDY1, BOARDY2;
	int namex, namey;

	private MultiOutPut	output;

	boolean run()
	{
		boolean someKey = false;

		// Digit keys 1, 7, 3 and 9 also pass the vertical checks below, so they move the selection
		// diagonally.
		if ( output.left || output.key_num[ 1 ] || output.key_num[ 4 ] || output.key_num[ 7 ] )
		{
			someKey = true;
			// The two confirm cells act as one key: left from either of them lands on column 4.
			if ( selectedRow == 3 && selectedColumn == 6 )
			{
				selectedColumn = 5;
			}
			selectedColumn--;
			if ( selectedColumn < 0 )
				selectedColumn = 6;
		}
		if ( output.right || output.key_num[ 3 ] || output.key_num[ 6 ] || output.key_num[ 9 ] )
		{
			someKey = true;
			// Right from either confirm cell lands on column 0, from column 5 through this reset
			// and from column 6 through the normal wrap.
			if ( selectedRow == 3 && selectedColumn == 5 )
			{
				selectedColumn = -1;
			}
			selectedColumn++;
			if ( selectedColumn > 6 )
				selectedColumn = 0;
		}
		if ( output.up || output.key_num[ 1 ] || output.key_num[ 2 ] || output.key_num[ 3 ] )
		{
			someKey = true;
			selectedRow--;
			if ( selectedRow < 0 )
				selectedRow = 3;
		}
		if ( output.down || output.key_num[ 7 ] || output.key_num[ 8 ] || output.key_num[ 9 ] )
		{
			someKey = true;
			selectedRow++;
			if ( selectedRow > 3 )
				selectedRow = 0;
		}
		if ( output.menu_left || output.key_num[ 5 ] )
		{
			someKey = true;
			if ( ( selectedColumn == 5 || selectedColumn == 6 ) && selectedRow == 3 )
			{
				return false;
			}

			if ( output.sName.length() < maxNameLength )
			{
				// Cell index plus 65 gives an uppercase letter, e.g. row 2, column 3 is 17, so
				// 'R'; the grid shows the same letter in lowercase.
				output.sName += ( char ) ( selectedColumn + selectedRow * 7 + 65 );
			}
		}

		// Delete does not set someKey, so it clears its own flag to remove only one character per
		// press.
		if ( output.menu_right )
		{
			output.menu_right = false;
			if ( output.sName.length() > 0 )
				output.sName = output.sName.substring( 0, output.sName.length() - 1 );
		}

		// Clearing every flag after a handled key makes one press move or type only once, even
		// while the key is held.
		if ( someKey )
			output.resetKeys();

		return true;
	}

	public Keyboard( int screenWidth, int screenHeight, int x1, int y1, int x2, int y2, int namex, int namey, MultiOutPut output, String title, int maxNameLength )
	{
		this.output = output;
		output.sName = "";
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.maxNameLength = maxNameLength;

		BOARDX1 = x1;
		BOARDX2 = x2;
		BOARDY1 = y1;
		BOARDY2 = y2;
		this.namex = namex;
		this.namey = namey;
	}

	public void paint( Graphics g )
	{
		int charno = 97;
		int boardWidth = BOARDX2 - BOARDX1;
		int boardHeight = BOARDY2 - BOARDY1;

		// Cells split the board evenly and ox, oy centre a glyph in a cell: a 210 pixel board with
		// 10 pixel glyphs gives dx 30 and ox 10.
		int dx = boardWidth / 7;
		int ox = dx / 2 - output.iCharSizeX[ output.iActualFont ] / 2;
		int dy = boardHeight / 4;
		int oy = dy / 2 - output.iCharSizeY[ output.iActualFont ] / 2;

		for ( int row = 0; row < 4; row++ )
		{
			for ( int col = 0; col < 7; col++ )
			{
				// Row 3 skips the two confirm cells, which leaves 26 letters.
				if ( col < 5 || row < 3 )
				{
					output.printKeyboardChar( g, BOARDX1 + ox + col * dx, BOARDY1 + oy + row * dy, ( char ) charno );
					charno++;
				}
			}
		}

		output.print( g, BOARDX1 + ox + 5 * dx - 2, BOARDY1 + oy + 3 * dy, 56 );

		g.setClip( 0, 0, screenWidth, screenHeight );

		int rx = 0, ry = 0, w = 0, h = 0;
		g.setColor( 0, 0, 0 );
		if ( selectedColumn == 5 || selectedColumn == 6 )
		{
			if ( selectedRow == 3 )
			{
				rx = BOARDX1 + 5 * dx;
				ry = BOARDY1 + selectedRow * dy;
				// The highlight covers the whole confirm key, two cells wide.
				w = dx * 2;
				h = dy;
			}
			else
			{
				rx = BOARDX1 + selectedColumn * dx;
				ry = BOARDY1 + selectedRow * dy;
				w = dx;
				h = dy;
			}
		}
		else
		{
			rx = BOARDX1 + selectedColumn * dx;
			ry = BOARDY1 + selectedRow * dy;
			w = dx;
			h = dy;
		}
		g.drawRect( rx, ry, w, h );
		g.drawRect( rx + 1, ry + 1, w - 2, h - 2 );

		output.print( g, namex, namey, 55 );
		// The name starts one character width after the end of the label text.
		output.cheatPrint( g, namex + ( output.sTrad[ 55 ].length() + 1 ) * output.iCharSizeX[ output.iActualFont ], namey, output.sName );

		output.print( g, 0, 0, 53, Graphics.BOTTOM );
		output.print( g, 0, 0, 54, Graphics.RIGHT | Graphics.BOTTOM );
	}
}
