/*
 * Keeps two image loaders in static fields. The constructor installs them, startLoadingImages
 * starts both, and getLoadingPercentage adds up their loaded and total sizes into one progress
 * figure. Until a manager is constructed, startLoadingImages does nothing and the percentage stays
 * 0. A second manager replaces both loaders.
 */
package client.gui.nith;

import java.net.URL;

/**
 * Runs the base image loader (icons, characters, smileys, flags, dice) and the game's own loader,
 * and reports their combined progress. The state is static so ImageLoadingPanel can poll it.
 */
public class ImageLoadingManager
{

    private static DefaultImageLoader defaultLoader = null;

    private static DefaultImageLoader gameLoader = null;

    /**
     * @param path
     *            base URL passed to the loaders.
     * @param gameLoader
     *            the game's loader, or null when the game has none.
     */
    public ImageLoadingManager(URL path, DefaultImageLoader gameLoader)
    {
        // A game loader may override loadImages without calling super, so the base images always
        // get a loader of their own.
        ImageLoadingManager.defaultLoader = new DefaultImageLoader(path);
        ImageLoadingManager.gameLoader = gameLoader;
    }

    public static void startLoadingImages()
    {
        if (defaultLoader != null)
            defaultLoader.startLoading();
        if (gameLoader != null)
            gameLoader.startLoading();
    }

    /**
     * Loaded size of all loaders times 100 over their total size, at most 100. 0 before a manager is
     * made.
     */
    public static int getLoadingPercentage()
    {
        if (defaultLoader == null)
            return 0;

        int loaded = defaultLoader.getLoadedImageSize();
        int total = defaultLoader.getTotalImageSize();
        if (gameLoader != null)
        {
            loaded += gameLoader.getLoadedImageSize();
            total += gameLoader.getTotalImageSize();
        }
        // With no sizes known yet (total 0) loading counts as done, and no division by zero
        // happens.
        if (total <= 0)
            return 100;

        // Integer division rounds down: 150 loaded of 400 gives 15000 / 400 = 37. loaded * 100 is
        // int arithmetic, so it overflows once loaded passes Integer.MAX_VALUE / 100.
        int percentage = loaded * 100 / total;
        // If loaded ever exceeds total, the clamp applies: 500 of 400 gives 125, which is reported
        // as 100.
        if (percentage > 100)
            percentage = 100;
        return percentage;
    }

}// End of class
