/*
 * Holds one stage's tile layers, moves a camera over them, and draws the visible part interleaved
 * with GameScreen's object painting. load must run first: it reads the stage file and the tileset
 * and sets loaded, which follow, collide and draw all check before doing anything. The last layer
 * is never drawn and is used only by collide. draw paints the other layers and calls back into the
 * screen to paint objects between them.
 */
package ads;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	public int cameraX;
	public int cameraY;
	public int columns;
	public int tileWidth;
	public int tileHeight;
	public int viewWidth;
	public int viewHeight;
	public int pixelHeight;
	public boolean loaded = false;
	private int layerCount;
	private int rows;
	private int emptyTile;
	private Image tileset;
	/**
	 * Bytes 0 to 4 are the header; layer n starts at 5 + n * layerSize and holds rows of column
	 * tile ids, where 0 means no tile.
	 */
	private byte[] tileData;
	private int drawLayer;
	/**
	 * Until this time has passed, follow tracks targetX and targetY instead of the position it is
	 * given.
	 */
	private long targetTime = 0;
	private int targetX;
	private int targetY;
	private int layerSize;
	/**
	 * Scratch values shared by every TileMap; visibleColumns and visibleRows come from the most
	 * recent load.
	 */
	private static int currentTileId;
	private static int tilesPerRow;
	static int visibleColumns;
	static int visibleRows;
	private static int startLayer;
	private static int cameraColumn;
	private static int cameraRow;
	private static int offsetX;
	private static int offsetY;
	
	public final void unload() {
		loaded = false;
		tileset = null;
		tileData = null;
	}
	
	public final void load(GameScreen caller, int index, int unusedMode, int startX, int startY, int unusedX, int unusedY) {
		this.emptyTile = 224;
		this.cameraX = startX;
		this.cameraY = startY;
		this.layerCount = 5;
		this.viewWidth = caller.screenWidth;
		this.viewHeight = caller.screenHeight;
		// header: columns, rows, tile width, tile height, tileset number; layer data follows
		this.tileData = caller.readResource(new StringBuffer().append("tiles/stage").append(index).append(".til").toString());
		// Bytes are read with & 0xFF so that sizes and ids run from 0 to 255 instead of going
		// negative.
		this.columns = this.tileData[0] & 0xFF;
		this.rows = this.tileData[1] & 0xFF;
		this.tileWidth = this.tileData[2] & 0xFF;
		this.tileHeight = this.tileData[3] & 0xFF;
		this.tileset = GameScreen.loadImage(new StringBuffer().append("tilesets/stage").append(String.valueOf(this.tileData[4] & 0xFF)).append(".png").toString());
		this.layerSize = this.columns * this.rows;
		// The extra column and row cover a partly scrolled tile: a 240-pixel view of 16-pixel
		// tiles gives 16 columns.
		visibleColumns = this.viewWidth / this.tileWidth + 1;
		visibleRows = this.viewHeight / this.tileHeight + 1;
		tilesPerRow = this.tileset.getWidth() / this.tileWidth;
		this.pixelHeight = this.rows * this.tileHeight;
		this.drawLayer = 4;
		this.loaded = true;
	}
	
	public final void follow(int x, int y, long time) {
		if (this.loaded) {
			if (time < this.targetTime) {
				x = this.targetX;
				y = this.targetY;
			}
			// The camera keeps the point inside the middle fifth of the view and moves by an
			// eighth of the overshoot, at least 1 and at most 50 pixels per call. With viewWidth
			// 240 and cameraX 0, x = 200 passes 144 by 56, so the camera moves 7 pixels.
			if (x < this.cameraX + 2 * this.viewWidth / 5) {
				this.cameraX += Math.min(-1, Math.max((x - this.cameraX - 2 * this.viewWidth / 5) / 8, -50));
			}
			if (x > this.cameraX + 3 * this.viewWidth / 5) {
				this.cameraX += Math.max(1, Math.min((x - this.cameraX - 3 * this.viewWidth / 5) / 8, 50));
			}
			if (y < this.cameraY + 2 * this.viewHeight / 5) {
				this.cameraY += Math.min(-1, Math.max((y - this.cameraY - 2 * this.viewHeight / 5) / 8, -50));
			}
			if (y > this.cameraY + 3 * this.viewHeight / 5) {
				this.cameraY += Math.max(1, Math.min((y - this.cameraY - 3 * this.viewHeight / 5) / 8, 50));
			}
			this.cameraX = Math.min(this.columns * this.tileWidth - this.viewWidth, Math.max(0, this.cameraX));
			this.cameraY = Math.min(this.rows * this.tileHeight - this.viewHeight, Math.max(0, this.cameraY));
		}
	}
	
	public final void setTarget(int x, int y, long time) {
		this.targetX = x;
		this.targetY = y;
		this.targetTime = time;
	}
	
	/** Returns 0 for a free spot, 1 for a blocking tile or outside the map, 2 for the special tile when it is asked for. */
	public final int collide(int x, int y, boolean detectSpecial) {
		if (this.loaded) {
			int column = x / this.tileWidth;
			int row = y / this.tileHeight;
			// Column 0 and anything right of the map count as blocking, while up to four rows
			// above or below the map are free.
			if (column <= 0 || row < -4 || column > this.columns - 1 || row > this.rows + 4) {
				return 1;
			}
			// Only the last layer is tested: tile 0 is free, the id held in emptyTile returns 2
			// only when detectSpecial is set (0 otherwise), and every other id blocks.
			if ((row >= 0 && row < this.rows && this.tileData[5 + (this.layerCount - 1) * this.layerSize + row * this.columns + column] != 0)) {
				int tile = this.tileData[5 + (this.layerCount - 1) * this.layerSize + row * this.columns + column] & 0xFF;
				if (tile != 0 && tile != this.emptyTile) {
					return 1;
				}
				if (detectSpecial && tile == this.emptyTile) {
					return 2;
				}
			}
		}
		return 0;
	}
	
	public final void draw(GameScreen caller, Graphics graphics) {
		if (this.loaded) {
			cameraColumn = this.cameraX / this.tileWidth;
			cameraRow = this.cameraY / this.tileHeight;
			// For cameraX 37 and 16-pixel tiles, drawing starts at column 2, shifted 5 pixels
			// left.
			offsetX = -this.cameraX % this.tileWidth;
			offsetY = -this.cameraY % this.tileHeight;
			// Layers 0 to layerCount - 2 are drawn in order. The layer before drawLayer also gets
			// pass 1, which paints objects cell by cell between paintLevel(-1) and paintLevel(1),
			// so that layer's tiles cover those objects.
			for (int layer = 0; layer < this.layerCount - 1; ++layer) {
				startLayer = 2;
				if (layer == this.drawLayer - 1) {
					startLayer = 1;
					caller.paintLevel(graphics, -1);
				}
				// pass 1 paints the objects, pass 2 paints the tiles
				for (int pass = startLayer; pass <= 2; ++pass) {
					// Cells are visited from the bottom right. Objects are asked to paint for
					// cells up to four rows below and two beyond each side of the view, while
					// tiles are limited to the visible range.
					for (int row = cameraRow + visibleRows + 4; row >= cameraRow - 2; --row) {
						for (int column = cameraColumn + visibleColumns + 2; column >= cameraColumn - 2; --column) {
							switch (pass) {
								case 1:
									caller.paintObjects(graphics, column, row);
									break;
								case 2:
									if (column >= cameraColumn && column <= cameraColumn + visibleColumns && row >= cameraRow && row <= cameraRow + visibleRows && (currentTileId = this.tileData[5 + layer * this.layerSize + row * this.columns + column] & 0xFF) != 0) {
										// Ids count from 1 along the tileset rows: with 8 tiles
										// per row and 16-pixel tiles, id 10 is taken from (16,
										// 16).
										graphics.drawRegion(this.tileset, (currentTileId - 1) % tilesPerRow * this.tileWidth, (currentTileId - 1) / tilesPerRow * this.tileHeight, this.tileWidth, this.tileHeight, 0, offsetX + (column - cameraColumn) * this.tileWidth, offsetY + (row - cameraRow) * this.tileHeight, 0);
									}
									break;
							}
						}
					}
				}
				if (layer == this.drawLayer - 1 && startLayer == 1) {
					caller.paintLevel(graphics, 1);
				}
			}
			caller.paintLevel(graphics, 2);
		}
	}
	
}
