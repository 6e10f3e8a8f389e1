/*
 * Theme that installs itself as the current NithTheme on construction and keeps two static 54-slot
 * tile image stores, one filled through setImage and one for hand-made images. Null images and
 * out-of-range keys are dropped, and the getters return null outside 0 to 53.
 */
package client.games.board.okey;

import client.gui.nith.DefaultImageLoader;
import client.gui.nith.NithTheme;

import java.awt.Image;

public class OkeyTheme extends NithTheme
{

	public OkeyTheme()
	{
		NithTheme.current = this;
	}

	/**
	 * The tiles cut from the tile sheet land in the tile store too.
	 */
	public void setImage(Image img, int key) {
		super.setImage(img, key);
		// The key is shifted by TILES_IMG_INDEX_BASE; base + 5 lands in slot 5, and keys below the
		// base go negative and are ignored.
		setTileImage(img, key - DefaultImageLoader.TILES_IMG_INDEX_BASE);
	}

	private static Image tileImages[] = new Image[54];
	public void setTileImage(Image img, int key) {
		if ((img != null) && (key >= 0) && (key < tileImages.length))
			tileImages[key] = img;
	}

	public Image getTileImage(int key) {
		if ((key >= 0) && (key < tileImages.length))
			return tileImages[key];
		else
			return null;
	}

	private static Image tileHandMadeImages[] = new Image[54];
	public void setTileHandMadeImage(Image img, int key) {
		if ((img != null) && (key >= 0) && (key < tileHandMadeImages.length))
			tileHandMadeImages[key] = img;
	}

	public Image getTileHandMadeImage(int key) {
		if ((key >= 0) && (key < tileHandMadeImages.length))
			return tileHandMadeImages[key];
		else
			return null;
	}

}
