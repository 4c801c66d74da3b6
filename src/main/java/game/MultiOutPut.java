/*
 * Holds the game's shared text, input and music state. Translated strings are read from a
 * sectioned resource into sTrad, and per-font pixel widths of each string are derived from bitmap
 * font sheets so print() can align them. drawText() renders each character by clipping to one cell
 * of a 13-column sheet. keyPressed and keyReleased turn key codes into direction, menu and digit
 * flags that other screens poll and clear with resetKeys(), while also tracking two key sequences.
 * Up to three MIDI players are kept in fixed slots and loaded, started and stopped by slot index.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MultiOutPut
{
	public static int	MAXNOFTRADS	    = 350;

	public boolean 		bUseOptions	    = true;

	public static String sLanguage	    = null;

	public String		sName			= "";

	/**
	 * Translated strings in the order their lines appear in the chosen language section.
	 */
	public String[]		sTrad;

	public int[]		iCharSizeX;
	public int[]		iCharSizeY;
	public int[]		iCharSpacingX;
	public int[]		iSpaceSize;
	public int 			iActualFont;

	/**
	 * Pixel width of each string per font, indexed [font][string]; filled only by computeWidths.
	 */
	private int[][]		tradWidths;

	public int 			SCREENWIDTH;
	public int 			SCREENHEIGHT;

	private Image[]		fontImages	    = null;

	private int			fontCount;
	private int			tradCount		= 0;
	InputStream[]		in;


	boolean				up				= false;
	boolean				down			= false;
	boolean				left			= false;

	boolean				right			= false;

	boolean				menu_left		= false;

	boolean				menu_right		= false;

	/**
	 * One flag per digit key, indexed by key code minus 48.
	 */
	boolean[]			key_num			= new boolean[ 10 ];

	void loadMidiWaveFile( String file, boolean stream, boolean loop, int snd_nr )
	{
		try
		{
			// snd_nr must fit both in (MAX_STREAMS slots) and players (MAX_PLAYERS slots).
			// Exceptions are swallowed, so a failed load can leave the slot null; startMusic skips
			// null slots.
			this.in[ snd_nr ] = getClass().getResourceAsStream( file );

			if ( stream )
			{
				this.players[ snd_nr ] = Manager.createPlayer( this.in[ snd_nr ], "audio/midi" );
			}
			else
			{
				this.players[ snd_nr ] = Manager.createPlayer( this.in[ snd_nr ], "audio/midi" );
			}

			// Realizing and prefetching here moves resource work out of startMusic; a loop count
			// of -1 repeats the track until it is stopped.
			this.players[ snd_nr ].realize();

			if ( loop )
				this.players[ snd_nr ].setLoopCount( -1 );
			else
				this.players[ snd_nr ].setLoopCount( 1 );

			this.players[ snd_nr ].prefetch();


		}
		catch ( MediaException e )
		{
		}
		catch ( IOException f )
		{
		}
	}

	boolean loadTrad()
	{
		tradCount = 0;

		int l = sLanguage.length();

		byte[] b = new byte[ 1 ];

		byte[] lang = sLanguage.getBytes();

		InputStream in = getClass().getResourceAsStream( "/level/trad.txt" );
		boolean done = false;

		try
		{
			// look for the "[lang]" section header; the end of the file ends the search unfound
			while ( !done )
			{
				if ( in.read( b ) == -1 )
					return false;

				if ( b[ 0 ] != '[' )
					continue;
				else
					done = true;

				// Only the first l bytes after '[' are compared, so a header that begins with the
				// language code also matches; on a mismatch the comparison stops and the header is
				// skipped up to its ']'.
				for ( int i = 0; i < l; i++ )
				{
					in.read( b );
					if ( b[ 0 ] != lang[ i ] )
					{
						i = l;
						done = false;
					}
				}

				while ( b[ 0 ] != ']' )
					if ( in.read( b ) == -1 )
						return false;
			}

			String sl = "";

			// The two bytes right after ']' are dropped before the first entry begins.
			in.read( b );
			in.read( b );
			while ( b[ 0 ] != '[' )
			{
				if ( in.read( b ) == -1 )
					break;
				// A byte 13 ends an entry: the next byte is dropped and the one after it starts
				// the next entry. Entries are therefore indexed by line order within the section,
				// and the section ends at the next '[' or at the end of the file. Bytes are cast
				// straight to char.
				if ( b[ 0 ] == 13 )
				{
					in.read( b );
					in.read( b );
					sTrad[ tradCount ] = sl;
					sl = "";
					tradCount++;
					if ( tradCount == MAXNOFTRADS )
					{
						System.out.println( "iNofTrads>MAXNOFTRADS !! make MAXNOFTRADS bigger !(MultiOutPut Class)" );
					}
				}
				if ( b[ 0 ] != '[' )
					sl = sl + ( char ) b[ 0 ];
			}
		}
		catch ( IOException e )
		{
			System.out.println( "ERROR: chargement trad.txt" );
			return false;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch ( IOException e )
			{
			}
		}
		return true;
	}

	void loadTradManually( String lang )
	{
		sLanguage = lang;

		loadTrad();

		// Widths depend on the strings, so they are recomputed after every reload; computeWidths
		// runs nowhere else, so character sizes stay zero until this method is called.
		for ( int i = 0; i < fontCount; i++ )
			computeWidths( i );
	}

	private Player[]	players	= null;

	/**
	 * Slot of the current track, or -1 until startMusic is called on a loaded slot.
	 */
	public int			iMusicPlayed;

	private static int 	lastMusicPlayed = 0;

	private static final int 	MAX_PLAYERS = 3;
	private static final int 	MAX_STREAMS = 3;

	public MultiOutPut(int screenWidth, int screenHeight, int fontCount)
	{
		this.iMusicPlayed = -1;
		SCREENWIDTH = screenWidth;
		SCREENHEIGHT = screenHeight;
		this.fontCount = fontCount;
		this.fontImages = new Image[fontCount];
		this.sTrad = new String[MAXNOFTRADS];
		this.iCharSizeX = new int[ 3 ];
		this.iCharSizeY = new int[ 3 ];
		this.iCharSpacingX = new int[3];
		this.iSpaceSize = new int[3];

		sLanguage = game_2.sLang;
		if(sLanguage == null)
			sLanguage = System.getProperty("microedition.locale");
		if(sLanguage == null)
			sLanguage = "en";

		try
		{
			// An IOException stops the loop, leaving the remaining font slots null.
			for (int i = 0; i < fontCount; i++)
				this.fontImages[i] = Image.createImage("/gfx/RegularFont" + i + ".png");
		}
		catch ( IOException e )
		{
			System.out.println( "Didnt find the font file (.png)" );
		}

		this.tradWidths = new int[3][MAXNOFTRADS];
		this.resetKeys();
		this.players = new Player[MAX_PLAYERS];
		for (int i = 0; i < MAX_PLAYERS; i++)
			players[i] = null;
		this.in = new InputStream[MAX_STREAMS];
		System.gc();
	}

	private void computeWidths( int iFont )
	{
		// Sheets are 13 glyphs wide, with 4 rows for font 1 and 5 for the others; a 130 pixel wide
		// sheet gives a 10 pixel cell, so advance 6 and space 4 for font 0 but advance 11 and
		// space 6 for font 1.
		this.iCharSizeX[ iFont ] = fontImages[iFont].getWidth() / 13;
		this.iCharSpacingX[ iFont ] = this.iCharSizeX[ iFont ] - 2;

		if ( iFont == 1 )
		{
			this.iCharSizeY[ iFont ] = fontImages[iFont].getHeight() / 4;
		}
		else
		{
			this.iCharSizeY[ iFont ] = fontImages[iFont].getHeight() / 5;
			this.iCharSpacingX[ iFont ] -= 2;
		}
		if ( iFont == 1 )
			this.iCharSpacingX[ iFont ] += 3;

		this.iSpaceSize[ iFont ] = this.iCharSpacingX[ iFont ] / 2 + 1;

		boolean bLetterFound = false;
		// A string's width sums one advance per character and the space size per blank;
		// bLetterFound is reset for each character, so the extra 3 pixels are added only when the
		// last character is not a blank, e.g. "ab c" in font 0 gives 6+6+4+6+3 = 25.
		for ( int j = 0; j < this.tradCount; j++ )
		{
			this.tradWidths[iFont][j] = 0;
			for ( int i = 0; i < this.sTrad[j].length(); i++ )
			{
				bLetterFound = false;
				if ( this.sTrad[j].charAt(i) == ' ' )
				{
					this.tradWidths[iFont][j] += this.iSpaceSize[iFont];

				}
				else
				{
					bLetterFound = true;
					this.tradWidths[iFont][j] += this.iCharSpacingX[iFont];
				}
			}
			if ( bLetterFound )
				this.tradWidths[iFont][j] += 3;
		}
	}

	public void cheatPrint( Graphics g, int x, int y, String text )
	{
		drawText( g, x, y, text );
	}

	public void freeMusicnSFX()
	{
		// Players are closed and their slots emptied so later start or stop calls skip them; the
		// streams are closed afterwards, and an IOException on one stream skips the rest.
		for( int i = 0; i < MAX_PLAYERS; i++)
		{
			if ( this.players[ i ] != null )
				this.players[ i ].close();
			this.players[ i ] = null;
		}
		try
		{
			for( int i = 0; i < MAX_STREAMS; i++)
				if ( this.in[ i ] != null )
					this.in[ i ].close();
		}
		catch ( IOException e )
		{
		}
		System.gc();
	}


	/**
	 * Two key codes per action: entries 0-1 set up, 2-3 down, 4-5 left, 6-7 right, 8-9 menu_left
	 * and 10-11 menu_right.
	 */
	int				codes[]				= { -1, 1, -2, 6, -3, 2, -4, 5, -5, -6, -7, -8 };

	int				cheatsequense[]		= { 52, 54, 50, 56, 52, 54, 50, 56 };

	int				cheatsequense2[]	= { 50, 52, 56, 54, 54, 56, 52, 50, 53 };

	/**
	 * Count of leading keys of cheatsequense matched so far; cheatnr2 does the same for
	 * cheatsequense2.
	 */
	int				cheatnr				= 0;

	int				cheatnr2			= 0;

	boolean			bCheatCode			= false;

	boolean			bCheatCode2			= false;

	public void keyPressed( int code )
	{

		// A key matching the next expected code advances the progress, and completing the sequence
		// sets the flag and restarts at 0. Any other key resets progress and clears the flag
		// without counting itself as a first step, so the flag stays set only while later keys
		// keep following the sequence from its start.
		if ( this.cheatsequense[ this.cheatnr ] == code )
		{
			this.cheatnr++;
			if ( this.cheatnr == this.cheatsequense.length )
			{
				this.bCheatCode = true;
				this.cheatnr = 0;
			}
		}
		else
		{
			this.cheatnr = 0;
			this.bCheatCode = false;
		}

		if ( this.cheatsequense2[ this.cheatnr2 ] == code )
		{
			this.cheatnr2++;
			if ( this.cheatnr2 == this.cheatsequense2.length )
			{
				this.bCheatCode2 = true;
				this.cheatnr2 = 0;
			}
		}
		else
		{
			this.cheatnr2 = 0;
			this.bCheatCode2 = false;
		}

		// Each flag stays set until keyReleased or resetKeys clears it.
		if ( code == codes[ 0 ] || code == codes[ 1 ] )
			up = true;
		if ( code == codes[ 2 ] || code == codes[ 3 ] )
			down = true;
		if ( code == codes[ 4 ] || code == codes[ 5 ] )
			left = true;
		if ( code == codes[ 6 ] || code == codes[ 7 ] )
			right = true;
		if ( code == codes[ 8 ] || code == codes[ 9 ] )
			menu_left = true;
		if ( code == codes[ 10 ] || code == codes[ 11 ] )
			menu_right = true;
		// Codes 48 to 57 are the digit keys 0 to 9.
		if ( code >= 48 && code <= 57 )
			this.key_num[ code - 48 ] = true;
	}

	public void keyReleased( int code )
	{
		if ( code == codes[ 0 ] || code == codes[ 1 ] )
			up = false;
		if ( code == codes[ 2 ] || code == codes[ 3 ] )
			down = false;
		if ( code == codes[ 4 ] || code == codes[ 5 ] )
			left = false;
		if ( code == codes[ 6 ] || code == codes[ 7 ] )
			right = false;
		if ( code == codes[ 8 ] || code == codes[ 9 ] )
			menu_left = false;
		if ( code == codes[ 10 ] || code == codes[ 11 ] )
			menu_right = false;
		if ( code >= 48 && code <= 57 )
			this.key_num[ code - 48 ] = false;
	}

	public boolean useMusic = true;

	void startMusic()
	{
		if ( iMusicPlayed != -1 )
			startMusic( iMusicPlayed );
	}

	void startMusic( int type )
	{
		// Slots at or beyond MAX_PLAYERS and empty slots are ignored and leave iMusicPlayed
		// unchanged.
		if (type >= MAX_PLAYERS)
			return;
		if ( this.players[type] == null )
			return;

		// With music off the track is only remembered, so that startMusic() can start it later.
		iMusicPlayed = type;

		if ( !this.useMusic )
			return;


		try
		{
			Thread.sleep( 200 );
		}
		catch ( InterruptedException ex )
		{
		}

		try
		{
			// Calling realize() again does nothing on a player already realized at load time.
			this.players[type].realize();
		}
		catch ( MediaException e )
		{
			System.out.println( "Start realize exc: " + e );
		}

		lastMusicPlayed = type;
		try
		{
			this.players[type].start();
		}
		catch ( MediaException e )
		{
			System.out.println( "Start musix exc: " + e );
		}
	}

	void stopMusic()
	{
		if ( iMusicPlayed != -1 )
			stopMusic( iMusicPlayed );
	}

	void stopMusic( int type )
	{
		// freeMusicnSFX leaves iMusicPlayed set, so the player may be gone.
		if ( this.players[type] == null )
			return;

		try
		{
			this.players[type].stop();
		}
		catch ( MediaException e )
		{
			System.out.println( "Stop musix exc: " + e );
		}
	}



	public void print( Graphics g, int x, int y, int index, int pos )
	{
		if ( index >= MAXNOFTRADS )
			return;

		int alignedX = 0, alignedY = 0;

		// Alignment uses the precomputed string width, e.g. a 100 pixel string with RIGHT on a 240
		// wide screen starts at 140 plus x.
		if ( ( pos & Graphics.RIGHT ) != 0 )
			alignedX = SCREENWIDTH - this.tradWidths[this.iActualFont][index];

		if ( ( pos & Graphics.BOTTOM ) != 0 )
			alignedY = SCREENHEIGHT - this.iCharSizeY[this.iActualFont];

		// bit 2 (VCENTER) centers horizontally, bit 1 (HCENTER) vertically
		if ( ( pos & Graphics.VCENTER ) != 0 )
			alignedX = ( ( SCREENWIDTH - this.tradWidths[this.iActualFont][index] ) >> 1 );

		if ( ( pos & Graphics.HCENTER ) != 0 )
			alignedY = ( ( SCREENHEIGHT - this.iCharSizeY[this.iActualFont] ) >> 1 );

		print( g, alignedX + x, alignedY + y, index );
	}

	public void print( Graphics g, int x, int y, int index )
	{
		if ( index >= MAXNOFTRADS )
			return;

		drawText(g, x, y, this.sTrad[index]);
	}

	private void drawText(Graphics g, int x, int y, String text)
	{
		boolean space;
		int maxl = text.length();
		for ( int j = 0; j < maxl; j++ )
		{
			int c = text.charAt( j );

			// glyph index in the 13-column font sheet: a-z, A-Z, 0-9, then ! ? ,
			int ac = c;
			space = false;
			if ( c == ' ' )
			{
				space = true;
			}
			else
			{
				if ( c >= 'a' && c <= 'z' )
				{
					ac = c - 'a';
				}
				else if ( c >= 'A' && c <= 'Z' )
				{
					ac = c - 'A' + 26;
				}

				else if ( c >= '0' && c <= '9' )
				{
					ac = c - '0' + 52;
				}
				else
				{
					if ( c == '*' )
					{
						space = true;
					}
					if ( c == '!' )
						ac = 62;
					if ( c == '?' )
						ac = 63;
					if ( c == ',' )
						ac = 64;
				}
			}

			// The glyph index becomes a cell position: 'C' is 28, so column 2, row 2; any other
			// unlisted character keeps its char code as the index.
			int i = ac % 13;
			int k = ac / 13;

			int x0 = this.iCharSizeX[this.iActualFont];
			int y0 = this.iCharSizeY[this.iActualFont];
			int iScrX = i * x0;
			int iScrY = k * y0;

			if ( !space )
			{
				// Clipping to one cell and drawing the whole sheet shifted back by that cell's
				// offset leaves only this glyph visible; the clip stays set after the method
				// returns.
				g.setClip( x, y, this.iCharSizeX[this.iActualFont], this.iCharSizeY[this.iActualFont] );

				g.drawImage( fontImages[this.iActualFont], x - iScrX, y - iScrY, 0 );


				x += this.iCharSpacingX[this.iActualFont];
			}
			else
			{
				x += this.iSpaceSize[this.iActualFont];
			}
		}
	}

	public void printKeyboardChar( Graphics g, int x, int y, char c )
	{
		drawText(g, x, y, ""+c);
	}

	public void printKeyboardName( Graphics g, int x, int y )
	{
		drawText(g, x, y, this.sName);
	}

	public void printValue( Graphics g, int x, int y, int value, int pos )
	{
		int moveX = 0, moveY = 0;

		int c = value;
		int iWidth = this.iCharSizeX[this.iActualFont];
		// Width is one cell plus one advance per further digit, e.g. 345 gives the cell plus two
		// advances; values under 10, negatives included, count as one cell.
		while ( c > 9 )
		{
			c /= 10;
			iWidth += this.iCharSpacingX[this.iActualFont];
		}

		if ( ( pos & Graphics.RIGHT ) != 0 )
			moveX = SCREENWIDTH - iWidth;
		if ( ( pos & Graphics.BOTTOM ) != 0 )
			moveY = SCREENHEIGHT - this.iCharSizeY[this.iActualFont];

		// bit 2 (VCENTER) centers horizontally, bit 1 (HCENTER) vertically
		if ( ( pos & Graphics.VCENTER ) != 0 )
			moveX = ( ( SCREENWIDTH - iWidth ) >> 1 );
		if ( ( pos & Graphics.HCENTER ) != 0 )
			moveY = ( ( SCREENHEIGHT - this.iCharSizeY[this.iActualFont] ) >> 1 );

		this.cheatPrint( g, moveX + x, moveY + y, "" + value );
	}

	public void printValue( Graphics g, int x, int y, int c )
	{
		drawText(g, x, y, "" + c);
	}

	public void resetKeys()
	{
		for ( int i = 0; i < 10; i++ )
			this.key_num[ i ] = false;
		up = false;
		down = false;
		left = false;
		right = false;
		menu_left = false;
		menu_right = false;
	}

	public void setFont( int i )
	{
		// Out-of-range indexes are ignored and the previous font stays active.
		if (i != this.iActualFont)
			if (i >= 0)
				if (i < this.fontCount)
					this.iActualFont = i;
	}
}
