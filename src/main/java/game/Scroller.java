package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A level's tile map and enemy layer, and the view that scrolls up the map. The map file
 * /level/mapN.txt holds numbers apart by white space: the width and height in tiles, the tile
 * numbers row by row from the top, the number of layer entries, then for each entry its x tile, y
 * tile and enemy type less one, ordered by rising y tile. The tile set /gfx/tilesN.png is a column
 * of square tiles, tile t at t tiles from the top.
 */
public class Scroller {
    int SCREENHEIGHT;
    int iMapTileWi, iMapTileHe;
    byte[][] map;
    int iNofLayer1;
    short[] sLayer1;
    int iTileSize;
    /**
     * The view's top row in tiles, and the pixels into that row.
     */
    int iMapYTilePos, iMapDYPos;
    Image tileSet;

    public Scroller(int screenWidth, int screenHeight, int scrollSpeed, GameScreen cGscr) {
        SCREENHEIGHT = screenHeight;
    }

    void loadMap(int level) {
        try {
            InputStream in = getClass().getResourceAsStream("/level/map" + level + ".txt");
            iMapTileWi = readInt(in);
            iMapTileHe = readInt(in);
            map = new byte[iMapTileWi][iMapTileHe];
            for (int y = 0; y < iMapTileHe; y++) {
                for (int x = 0; x < iMapTileWi; x++) {
                    map[x][y] = (byte) readInt(in);
                }
            }
            iNofLayer1 = readInt(in);
            sLayer1 = new short[iNofLayer1 * 3];
            for (int i = 0; i < sLayer1.length; i++) {
                sLayer1[i] = (short) readInt(in);
            }
            in.close();
        } catch (IOException e) {
            System.out.println("ERROR: chargement map" + level);
        }
    }

    private int readInt(InputStream in) throws IOException {
        int c = in.read();
        while (c == ' ' || c == '\r' || c == '\n') {
            c = in.read();
        }
        int value = 0;
        while (c >= '0' && c <= '9') {
            value = value * 10 + c - '0';
            c = in.read();
        }
        return value;
    }

    void loadTileSet(int level) {
        try {
            tileSet = Image.createImage("/gfx/tiles" + level + ".png");
            iTileSize = tileSet.getWidth();
        } catch (IOException e) {
            System.out.println("ERROR: chargement d'Image: tiles" + level);
        }
    }

    void setScrollerPos(int x, int y) {
        iMapYTilePos = y / iTileSize;
        iMapDYPos = y % iTileSize;
    }

    /**
     * Moves the view n pixels up the map, never past row 0.
     */
    void up(int n) {
        int y = iMapYTilePos * iTileSize + iMapDYPos - n;
        if (y < 0) {
            y = 0;
        }
        setScrollerPos(0, y);
    }

    void paint(Graphics g, int x, int y) {
        int row = iMapYTilePos;
        for (int ty = y - iMapDYPos; ty < y + SCREENHEIGHT && row < iMapTileHe; ty += iTileSize) {
            for (int col = 0; col < iMapTileWi; col++) {
                g.setClip(x + col * iTileSize, ty, iTileSize, iTileSize);
                g.drawImage(tileSet, x + col * iTileSize, ty - map[col][row] * iTileSize, 0);
            }
            row++;
        }
    }
}
