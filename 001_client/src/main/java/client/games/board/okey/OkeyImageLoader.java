/*
 * Loads the Okey images into the theme in a fixed order: tile images cut from one strip,
 * hand-drawn tile images, then the takoz image. Each step is skipped when its image slots already
 * hold images. loadedImageSize rises by a fixed amount after the tile strip and after the takoz,
 * measured against totalImageSize from the constructor.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.gui.nith.DefaultImageLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

public class OkeyImageLoader extends DefaultImageLoader {
	public OkeyImageLoader(URL url) {
		super(url);
		// The total is the sum of the two amounts that loadImages adds to loadedImageSize, so the
		// progress ends exactly at the total.
		totalImageSize = 11615 + 6679;
	}
	public void loadImages() {
		loadedImageSize = 0;
		int imgSize;
		imgSize = 11615;
		loadTilesImages();
		loadedImageSize+=imgSize;
		createHandMadeTilesImages();
		imgSize = 6679;
		loadTakozImages();
		loadedImageSize+=imgSize;
	}
	private void loadTilesImages() {
		String source = "images_game/board/okey/tiles.gif";
		int imageIndexOffset = DefaultImageLoader.TILES_IMG_INDEX_BASE;
		int imageAmount = 54;
		// Returns early if the 54 slots from the tile base index are already filled, so the strip
		// is loaded at most once.
		if(isImagesAreOkey(imageIndexOffset, imageAmount)) return;
		Image tilesImage = imageUtil.getMyImage(source);
		if(tilesImage != null) {
			// The strip is cut into 54 images of 30 by 45 pixels, stored from the tile base index
			// onward.
			imageUtil.cropMyImage(tilesImage, imageAmount, 30, 45, imageIndexOffset);
			// swap the images at indexes 52 and 53
			Image seytanImage = ((OkeyTheme)theme).getTileImage(53);
			((OkeyTheme)theme).setTileImage(((OkeyTheme)theme).getTileImage(52), 53);
			((OkeyTheme)theme).setTileImage(seytanImage,52);					
		}
	}
	private void createHandMadeTilesImages() {
		int imageIndexOffset = DefaultImageLoader.TILES_HAND_MADE_IMG_INDEX_BASE;
		int imageAmount = 54;
		if(isImagesAreOkey(imageIndexOffset, imageAmount)) return;
		OkeyTile tile;
		Component c = (Component)ClientContextManager.getClientContextManager().getRootestWindow();
		boolean expectionWritten = false;
		// Builds images for i from 1 to 54 and stores each at index i - 1. Tiles 1–53 use value i
		// with the flag true; the 54th uses value 1 with the flag false.
		for(int i=1; i<=54; i++) {
			if(i == 54) {
				tile = new OkeyTile(null, 1, false);
			} else {
				tile = new OkeyTile(null, i, true);
			}
			try {
				Image img = c.createImage(30, 45);
				Graphics g = img.getGraphics();
				tile.drawMyContextHandMade(g);
				((OkeyTheme)theme).setTileHandMadeImage(img, i-1);
			} catch(Exception ex) {
				// Only the first failure's stack trace is printed, but every remaining tile is
				// still attempted.
				if(! expectionWritten) {
					ex.printStackTrace();
					expectionWritten = true;
				}
			}
		}
	}
	private void loadTakozImages() {
		String source = "images_game/board/okey/takoz.jpg";
		int imageIndexOffset = DefaultImageLoader.TAKOZ_IMG;
		int imageAmount = 1;
		if(isImagesAreOkey(imageIndexOffset, imageAmount)) return;
		Image takozImage = imageUtil.getMyImage(source);
		theme.setImage(takozImage, imageIndexOffset);
	}
}
