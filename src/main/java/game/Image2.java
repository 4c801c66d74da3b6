/*
 * Wraps one image resource that is loaded lazily and treated as a sheet of px columns by py rows
 * of equal frames, each dx by dy pixels. Each drawing path first tries load() while the image is
 * absent and draws nothing if that fails. Anchored variants turn Graphics anchor bits into a
 * screen offset before delegating. Frames are drawn by clipping to one cell and shifting the whole
 * sheet under it.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2
{
	public int	SCREENWIDTH = 240, SCREENHEIGHT = 320;

	private String	file;

	public Image	im, im2;

	public boolean	loaded;

	public int		px = 1, py = 1;
	private boolean	mirrored = false;

	public int	wi = 0, he = 0;

	public int	dx = 1, dy = 1;

	/**
	 * Doubles the row count, but dx and dy are only derived in load(), so frame height changes
	 * only if this runs before the next load.
	 */
	public void NokiaFlip()
	{
		py = py << 1;
	}

	public Image2( String file, int px, int py, boolean preLoad )
	{
		this.file = file;
		this.px = px;
		this.py = py;
		im = null;
		loaded = false;
		if ( preLoad )
			load();
	}

	public void deLoad()
	{
		im = null;
		loaded = false;
	}

	public void draw( Graphics g, int x, int y, int pos )
	{
		if ( !loaded )
			load();
		if ( !loaded )
			return;

		// bit 2 (VCENTER) centers horizontally, bit 1 (HCENTER) vertically
		int px = 0;
		int py = 0;
		if ( ( pos & Graphics.BOTTOM ) != 0 )
			py = SCREENHEIGHT - dy;
		if ( ( pos & Graphics.RIGHT ) != 0 )
			px = SCREENWIDTH - dx;
		if ( ( pos & Graphics.VCENTER ) != 0 )
			px = ( SCREENWIDTH - dx ) / 2;
		if ( ( pos & Graphics.HCENTER ) != 0 )
			py = ( SCREENHEIGHT - dy ) / 2;
		draw( g, px + x, py + y );
	}

	public void draw( Graphics g, int x, int y )
	{
		if ( !loaded )
			load();
		if ( !loaded )
			return;

		g.setClip( x, y, wi, he );
		g.drawImage( im, x, y, 0 );
	}

	public void drawCentered( Graphics g, int x, int y, int f )
	{
		// Halving the frame size centres the frame on x, y.
		drawFrame( g, x - ( dx >> 1 ), y - ( dy >> 1 ), f );
	}

	public void drawCentered( Graphics g, int x, int y )
	{
		draw( g, x - ( dx >> 1 ), y - ( dy >> 1 ) );
	}

	public void drawFrame( Graphics g, int x, int y, int f )
	{
		int mirror = 0;
		if ( !loaded )
			load();
		if ( !loaded )
			return;

		g.setClip( x, y, dx, dy );

		// Frames are numbered row by row: with px 4, dx 16, dy 16 and f 6 the cell is column 2,
		// row 1, so the sheet is drawn at x-32, y-16.
		int col = f % px;
		if ( col < 0 )
			col = -col;

		int fx = x - col * dx;
		int fy = y - f / px * dy;

		if ( mirror != 0 )
		{
			g.drawImage( im2, fx, fy, 0 );
		}
		else
		{
			g.drawImage( im, fx, fy, 0 );
		}
	}

	public void drawFrame( Graphics g, int x, int y, int frame, int pos )
	{
		if ( !loaded )
			load();
		if ( !loaded )
			return;

		// bit 2 (VCENTER) centers horizontally, bit 1 (HCENTER) vertically
		int rx = 0, ry = 0;
		if ( ( pos & Graphics.BOTTOM ) != 0 )
			ry = SCREENHEIGHT - dy;
		if ( ( pos & Graphics.RIGHT ) != 0 )
			rx = SCREENWIDTH - dx;
		if ( ( pos & Graphics.VCENTER ) != 0 )
			rx = ( SCREENWIDTH - dx ) / 2;
		if ( ( pos & Graphics.HCENTER ) != 0 )
			ry = ( SCREENHEIGHT - dy ) / 2;
		drawFrame( g, rx + x, ry + y, frame );
	}

	public boolean load()
	{
		try
		{
			im = Image.createImage( file );

			wi = im.getWidth();
			he = im.getHeight();

			// Integer division: a 100 by 64 sheet with px 4 and py 2 gives 25 by 32 frames; a zero
			// count throws, which the catch turns into a failed load.
			dx = wi / px;
			dy = he / py;

			loaded = true;
			return true;
		}
		catch ( Exception e )
		{
			System.out.println( "ERROR: chargement d'Image: " + file );
			loaded = false;
			return false;
		}
	}
}
