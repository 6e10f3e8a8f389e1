/*
 * Builds a selection screen of game tiles, each paired with an update link, and turns clicks into
 * either browser navigation or the launch of a local executable. The constructor loads a logo and
 * a normal and hover image per tile through ImageUtil, with paths taken from
 * GameSelectionFrame.getString, and places every button at explicit coordinates. It then registers
 * all of them with the shared aSymAction listener. myActionPerformed matches an event's source by
 * reference against the button fields and forwards it to one handler per button. Tile handlers
 * either open a page under homeUrl or start a program with a server= argument built from the
 * trimmed hostname. Update links all start updater.exe with game= and server= arguments, and a
 * failed start prints the exception and ends the JVM with a status code tied to that handler.
 */
package client.gui;

import client.BrowserControl;
import client.GameSelectionFrame;
import client.gui.nith.NithContainer;
import client.gui.nith.NithImageButton;
import client.gui.nith.NithLinkButton;
import client.gui.util.ImageUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Positions come only from the setBounds calls in the constructor, and each tile's link is placed
 * relative to its image button by hand. Moving a tile therefore means editing both its image
 * button and its update link coordinates, and the paint bands assume the first row starts at y
 * 140.
 */
public class GameSelectionPanel extends NithContainer
{
        /**
         * Image loader bound to this panel. It is created in the constructor before the first
         * image is requested, and the logo and every tile image are loaded through it.
         */
        private ImageUtil imageUtil;
        /**
         * Base address for the logo link and the browser-launched tiles. The tavla and batak
         * handlers append a relative path directly to it with no separator. The configured value
         * must therefore end in a slash for the two parts to join, giving base +
         * "version2/launch.php?lobby=tavla".
         */
        private String homeUrl = null;
        /**
         * Logo button. It is the only image button built from a single image, so it has no
         * separate hover image, and a click opens homeUrl in a new browser window.
         */
        private NithImageButton logoImageButton = null;
        /**
         * From here on, each game has an image button and an update link. The dispatcher relies on
         * these fields holding the exact instances that were registered, because it compares event
         * sources by reference rather than by label or position.
         */
        private NithImageButton okeyImageButton = null;
        /**
         * Every update link shares one label string and one pair of colours, and every one of them
         * starts updater.exe. The okey2 to okey11 links pass game=okey exactly as this one does;
         * only the exit status used on failure differs.
         */
        private NithLinkButton okeyUpdateButton = null;
        /**
         * The tavla tile opens a lobby page in the browser instead of starting a local program,
         * although its update link still runs the local updater.
         */
        private NithImageButton tavlaImageButton = null;
        private NithLinkButton tavlaUpdateButton = null;
        /**
         * The batak tile behaves like tavla: it opens a browser page with lobby=batak, and its
         * update link passes game=batak.
         */
        private NithImageButton batakImageButton = null;
        private NithLinkButton batakUpdateButton = null;
        /**
         * The okey2 to okey11 tiles each start their own separately named executable, but all of
         * their update links ask the updater for the same game=okey.
         */
        private NithImageButton okey2ImageButton = null;
        private NithLinkButton okey2UpdateButton = null;
        private NithImageButton okey3ImageButton = null;
        private NithLinkButton okey3UpdateButton = null;
        private NithImageButton okey4ImageButton = null;
        private NithLinkButton okey4UpdateButton = null;
        private NithImageButton okey5ImageButton = null;
        private NithLinkButton okey5UpdateButton = null;
        private NithImageButton okey6ImageButton = null;
        private NithLinkButton okey6UpdateButton = null;
        private NithImageButton okey7ImageButton = null;
        private NithLinkButton okey7UpdateButton = null;
        private NithImageButton okey8ImageButton = null;
        private NithLinkButton okey8UpdateButton = null;
        private NithImageButton okey9ImageButton = null;
        private NithLinkButton okey9UpdateButton = null;
        private NithImageButton okey10ImageButton = null;
        private NithLinkButton okey10UpdateButton = null;
        private NithImageButton okey11ImageButton = null;
        private NithLinkButton okey11UpdateButton = null;

        /**
         * Stored already trimmed, so the server= argument handed to every launched program carries
         * no leading or trailing whitespace.
         */
        private String serverHostname;
        /**
         * Owning frame. The okey tile handlers query it through getStringParameter before starting
         * their programs.
         */
        private GameSelectionFrame gameSelectionFrame;

        /**
         * serverHostname must not be null, because trim is called on it first and a null would
         * throw NullPointerException before any component is built.
         */
        public GameSelectionPanel(String serverHostname, GameSelectionFrame gameSelectionFrame)
        {
                // For example, " host1 " is stored as "host1", and every launcher later builds the
                // argument "server=host1" from it.
                this.serverHostname = serverHostname.trim();
                this.gameSelectionFrame = gameSelectionFrame;

                // Read once and cached in a field. Every browser handler builds its address from
                // this value rather than calling getString again.
                homeUrl = GameSelectionFrame.getString("home_link");

                // Must exist before the first getMyImage call below, since all image loading goes
                // through it.
                imageUtil = new ImageUtil(this);

                // The logo path is a literal. The tile image paths instead come from string keys
                // of the form images.<game>.normal and images.<game>.hover.
                Image logoImage = imageUtil.getMyImage("images_game/selection/logo.gif");

                // Each tile loads two images: the first is drawn at rest, and the second is passed
                // to the button as its hover image.
                Image okeyImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey.normal"));
                Image okeyHoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey.hover"));

                Image tavlaImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.tavla.normal"));
                Image tavlaHoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.tavla.hover"));

                Image batakImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.batak.normal"));
                Image batakHoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.batak.hover"));

                Image okey2Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey2.normal"));
                Image okey2HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey2.hover"));

                Image okey3Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey3.normal"));
                Image okey3HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey3.hover"));

                Image okey4Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey4.normal"));
                Image okey4HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey4.hover"));

                Image okey5Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey5.normal"));
                Image okey5HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey5.hover"));

                Image okey6Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey6.normal"));
                Image okey6HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey6.hover"));

                Image okey7Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey7.normal"));
                Image okey7HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey7.hover"));

                Image okey8Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey8.normal"));
                Image okey8HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey8.hover"));

                Image okey9Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey9.normal"));
                Image okey9HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey9.hover"));

                Image okey10Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey10.normal"));
                Image okey10HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey10.hover"));

                Image okey11Image = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey11.normal"));
                Image okey11HoverImage = imageUtil.getMyImage(GameSelectionFrame.getString("images.okey11.hover"));

                // Every button follows the same four steps: construct, enable the hand cursor, add
                // to this panel, then set its bounds.
                logoImageButton = new NithImageButton(logoImage);
                logoImageButton.enableHandCursor();
                add(logoImageButton);
                // The logo spans x 50 to 449 and y 0 to 100. That range lies over the light band
                // that paint fills from y 3 to 123, so the logo appears on that band.
                logoImageButton.setBounds(50, 0, 399, 100);

                // Image buttons take the normal image first and the hover image second.
                okeyImageButton = new NithImageButton(okeyImage, okeyHoverImage);
                okeyImageButton.enableHandCursor();
                add(okeyImageButton);
                // The first row sits at y 140 with a 165 pixel step between tiles: x 100, 265 and
                // 430, each 150 by 115. The row spans y 140 to 255 and starts just inside the
                // darker strip that paint fills from y 126 to 142.
                okeyImageButton.setBounds(100, 140, 150, 115);

                // One label string is fetched once and given to all thirteen update links.
                String updateStr = GameSelectionFrame.getString("update");
                okeyUpdateButton = new NithLinkButton(updateStr);
                okeyUpdateButton.enableHandCursor();
                // Update links are grey at rest and black under the pointer. The two colours are
                // repeated in every link block, so a colour change must be made in each of them.
                okeyUpdateButton.setNormalColor(new Color(118, 126, 131));
                okeyUpdateButton.setHoverColor(Color.black);
                add(okeyUpdateButton);
                // Each update link is offset from its tile by x minus 15 and y plus 110. For the
                // okey tile at (100,140) this gives (85,250), so the link's 24 pixel strip covers
                // y 250 to 274 and overlaps the bottom 5 pixels of the tile's area.
                okeyUpdateButton.setBounds(85, 250, 150, 24);

                tavlaImageButton = new NithImageButton(tavlaImage, tavlaHoverImage);
                tavlaImageButton.enableHandCursor();
                add(tavlaImageButton);
                // The second tile of the first row is 265 = 100 + 165, and its link follows the
                // same rule at (250,250).
                tavlaImageButton.setBounds(265, 140, 150, 115);

                tavlaUpdateButton = new NithLinkButton(updateStr);
                tavlaUpdateButton.enableHandCursor();
                tavlaUpdateButton.setNormalColor(new Color(118, 126, 131));
                tavlaUpdateButton.setHoverColor(Color.black);
                add(tavlaUpdateButton);
                tavlaUpdateButton.setBounds(250, 250, 150, 24);

                batakImageButton = new NithImageButton(batakImage, batakHoverImage);
                batakImageButton.enableHandCursor();
                add(batakImageButton);
                // The third tile of the first row is 430 = 265 + 165, and its link is at
                // (415,250).
                batakImageButton.setBounds(430, 140, 150, 115);

                batakUpdateButton = new NithLinkButton(updateStr);
                batakUpdateButton.enableHandCursor();
                batakUpdateButton.setNormalColor(new Color(118, 126, 131));
                batakUpdateButton.setHoverColor(Color.black);
                add(batakUpdateButton);
                batakUpdateButton.setBounds(415, 250, 150, 24);

                // The second row sits at y 265 with x 15, 142, 265, 390 and 520, and its update
                // links sit at y 375 by the same minus 15, plus 110 offset.
                okey2ImageButton = new NithImageButton(okey2Image, okey2HoverImage);
                okey2ImageButton.enableHandCursor();
                add(okey2ImageButton);
                okey2ImageButton.setBounds(15, 265, 150, 115);

                okey2UpdateButton = new NithLinkButton(updateStr);
                okey2UpdateButton.enableHandCursor();
                okey2UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey2UpdateButton.setHoverColor(Color.black);
                add(okey2UpdateButton);
                okey2UpdateButton.setBounds(0, 375, 150, 24);

                okey3ImageButton = new NithImageButton(okey3Image, okey3HoverImage);
                okey3ImageButton.enableHandCursor();
                add(okey3ImageButton);
                okey3ImageButton.setBounds(142, 265, 150, 115);

                okey3UpdateButton = new NithLinkButton(updateStr);
                okey3UpdateButton.enableHandCursor();
                okey3UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey3UpdateButton.setHoverColor(Color.black);
                add(okey3UpdateButton);
                okey3UpdateButton.setBounds(127, 375, 150, 24);

                okey4ImageButton = new NithImageButton(okey4Image, okey4HoverImage);
                okey4ImageButton.enableHandCursor();
                add(okey4ImageButton);
                okey4ImageButton.setBounds(265, 265, 150, 115);

                okey4UpdateButton = new NithLinkButton(updateStr);
                okey4UpdateButton.enableHandCursor();
                okey4UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey4UpdateButton.setHoverColor(Color.black);
                add(okey4UpdateButton);
                okey4UpdateButton.setBounds(250, 375, 150, 24);

                okey5ImageButton = new NithImageButton(okey5Image, okey5HoverImage);
                okey5ImageButton.enableHandCursor();
                add(okey5ImageButton);
                okey5ImageButton.setBounds(390, 265, 150, 115);

                okey5UpdateButton = new NithLinkButton(updateStr);
                okey5UpdateButton.enableHandCursor();
                okey5UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey5UpdateButton.setHoverColor(Color.black);
                add(okey5UpdateButton);
                okey5UpdateButton.setBounds(375, 375, 150, 24);

                okey6ImageButton = new NithImageButton(okey6Image, okey6HoverImage);
                okey6ImageButton.enableHandCursor();
                add(okey6ImageButton);
                okey6ImageButton.setBounds(520, 265, 150, 115);

                okey6UpdateButton = new NithLinkButton(updateStr);
                okey6UpdateButton.enableHandCursor();
                okey6UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey6UpdateButton.setHoverColor(Color.black);
                add(okey6UpdateButton);
                okey6UpdateButton.setBounds(505, 375, 150, 24);

                // The third row sits at y 400 with x 15, 147, 265, 390 and 520. Its update links
                // at y 510 are the lowest components and end at y 534.
                okey7ImageButton = new NithImageButton(okey7Image, okey7HoverImage);
                okey7ImageButton.enableHandCursor();
                add(okey7ImageButton);
                okey7ImageButton.setBounds(15, 400, 150, 115);

                okey7UpdateButton = new NithLinkButton(updateStr);
                okey7UpdateButton.enableHandCursor();
                okey7UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey7UpdateButton.setHoverColor(Color.black);
                add(okey7UpdateButton);
                okey7UpdateButton.setBounds(0, 510, 150, 24);

                okey8ImageButton = new NithImageButton(okey8Image, okey8HoverImage);
                okey8ImageButton.enableHandCursor();
                add(okey8ImageButton);
                okey8ImageButton.setBounds(147, 400, 150, 115);

                okey8UpdateButton = new NithLinkButton(updateStr);
                okey8UpdateButton.enableHandCursor();
                okey8UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey8UpdateButton.setHoverColor(Color.black);
                add(okey8UpdateButton);
                okey8UpdateButton.setBounds(132, 510, 150, 24);

                okey9ImageButton = new NithImageButton(okey9Image, okey9HoverImage);
                okey9ImageButton.enableHandCursor();
                add(okey9ImageButton);
                okey9ImageButton.setBounds(265, 400, 150, 115);

                okey9UpdateButton = new NithLinkButton(updateStr);
                okey9UpdateButton.enableHandCursor();
                okey9UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey9UpdateButton.setHoverColor(Color.black);
                add(okey9UpdateButton);
                okey9UpdateButton.setBounds(250, 510, 150, 24);

                okey10ImageButton = new NithImageButton(okey10Image, okey10HoverImage);
                okey10ImageButton.enableHandCursor();
                add(okey10ImageButton);
                okey10ImageButton.setBounds(390, 400, 150, 115);

                okey10UpdateButton = new NithLinkButton(updateStr);
                okey10UpdateButton.enableHandCursor();
                okey10UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey10UpdateButton.setHoverColor(Color.black);
                add(okey10UpdateButton);
                okey10UpdateButton.setBounds(375, 510, 150, 24);

                okey11ImageButton = new NithImageButton(okey11Image, okey11HoverImage);
                okey11ImageButton.enableHandCursor();
                add(okey11ImageButton);
                okey11ImageButton.setBounds(520, 400, 150, 115);

                okey11UpdateButton = new NithLinkButton(updateStr);
                okey11UpdateButton.enableHandCursor();
                okey11UpdateButton.setNormalColor(new Color(118, 126, 131));
                okey11UpdateButton.setHoverColor(Color.black);
                add(okey11UpdateButton);
                okey11UpdateButton.setBounds(505, 510, 150, 24);

                // Listeners are attached only after every button has been created and placed. All
                // twenty-seven buttons share the same aSymAction listener and are told apart in
                // myActionPerformed. Any new button needs both a registration here and a matching
                // branch there.
                logoImageButton.addActionListener(aSymAction);
                okeyImageButton.addActionListener(aSymAction);
                okeyUpdateButton.addActionListener(aSymAction);
                tavlaImageButton.addActionListener(aSymAction);
                tavlaUpdateButton.addActionListener(aSymAction);
                batakImageButton.addActionListener(aSymAction);
                batakUpdateButton.addActionListener(aSymAction);
                okey2ImageButton.addActionListener(aSymAction);
                okey2UpdateButton.addActionListener(aSymAction);
                okey3ImageButton.addActionListener(aSymAction);
                okey3UpdateButton.addActionListener(aSymAction);
                okey4ImageButton.addActionListener(aSymAction);
                okey4UpdateButton.addActionListener(aSymAction);
                okey5ImageButton.addActionListener(aSymAction);
                okey5UpdateButton.addActionListener(aSymAction);
                okey6ImageButton.addActionListener(aSymAction);
                okey6UpdateButton.addActionListener(aSymAction);
                okey7ImageButton.addActionListener(aSymAction);
                okey7UpdateButton.addActionListener(aSymAction);
                okey8ImageButton.addActionListener(aSymAction);
                okey8UpdateButton.addActionListener(aSymAction);
                okey9ImageButton.addActionListener(aSymAction);
                okey9UpdateButton.addActionListener(aSymAction);
                okey10ImageButton.addActionListener(aSymAction);
                okey10UpdateButton.addActionListener(aSymAction);
                okey11ImageButton.addActionListener(aSymAction);
                okey11UpdateButton.addActionListener(aSymAction);
        }

        /**
         * Draws the background bands first and the buttons last, so the bands always sit beneath
         * the components.
         */
        public void paint(Graphics g)
        {
                // The size is read on each paint, so the bands follow the panel's current width
                // rather than a fixed one.
                Dimension d = getSize();

                g.setColor(Color.white);
                // A white base covers the whole panel, including the 5 pixel margins left at the
                // sides of the bands and the gaps between them.
                g.fillRect(0, 0, d.width, d.height);

                g.setColor(new Color(247,247,247));
                // The light band is inset 5 pixels on each side. For a 690 pixel wide panel it
                // covers x 5 to 685 (width 680) and y 3 to 123.
                g.fillRect(5, 3, d.width-10, 120);

                g.setColor(new Color(186,197,201));
                // The darker strip covers y 126 to 142, leaving a 3 pixel white gap below the
                // light band. The first tile row begins at y 140, inside this strip.
                g.fillRect(5, 126, d.width-10, 16);

                // Called last so the child buttons are drawn over the fills. Calling it first
                // would let the rectangles paint over the buttons.
                super.paint(g);
        }

        /**
         * Forwards an action event to the handler of the button that fired it. A source that
         * matches no field falls through every branch and the event is dropped without effect.
         * Branch order does not matter, because each field holds a distinct button.
         */
        public void myActionPerformed(ActionEvent event)
        {
                // The comparisons below use == on this source, so only the exact button instances
                // stored in the fields are recognised.
                Object object = event.getSource();
                if(object == logoImageButton)
                        logoImageButton_actionPerformed(event);
                else if(object == okeyImageButton)
                        okeyImageButton_actionPerformed(event);
                else if(object == okeyUpdateButton)
                        okeyUpdateButton_actionPerformed(event);
                else if(object == tavlaImageButton)
                        tavlaImageButton_actionPerformed(event);
                else if(object == tavlaUpdateButton)
                        tavlaUpdateButton_actionPerformed(event);
                else if(object == batakImageButton)
                        batakImageButton_actionPerformed(event);
                else if(object == batakUpdateButton)
                        batakUpdateButton_actionPerformed(event);
                else if(object == okey2ImageButton)
                        okey2ImageButton_actionPerformed(event);
                else if(object == okey2UpdateButton)
                        okey2UpdateButton_actionPerformed(event);
                else if(object == okey3ImageButton)
                        okey3ImageButton_actionPerformed(event);
                else if(object == okey3UpdateButton)
                        okey3UpdateButton_actionPerformed(event);
                else if(object == okey4ImageButton)
                        okey4ImageButton_actionPerformed(event);
                else if(object == okey4UpdateButton)
                        okey4UpdateButton_actionPerformed(event);
                else if(object == okey5ImageButton)
                        okey5ImageButton_actionPerformed(event);
                else if(object == okey5UpdateButton)
                        okey5UpdateButton_actionPerformed(event);
                else if(object == okey6ImageButton)
                        okey6ImageButton_actionPerformed(event);
                else if(object == okey6UpdateButton)
                        okey6UpdateButton_actionPerformed(event);
                else if(object == okey7ImageButton)
                        okey7ImageButton_actionPerformed(event);
                else if(object == okey7UpdateButton)
                        okey7UpdateButton_actionPerformed(event);
                else if(object == okey8ImageButton)
                        okey8ImageButton_actionPerformed(event);
                else if(object == okey8UpdateButton)
                        okey8UpdateButton_actionPerformed(event);
                else if(object == okey9ImageButton)
                        okey9ImageButton_actionPerformed(event);
                else if(object == okey9UpdateButton)
                        okey9UpdateButton_actionPerformed(event);
                else if(object == okey10ImageButton)
                        okey10ImageButton_actionPerformed(event);
                else if(object == okey10UpdateButton)
                        okey10UpdateButton_actionPerformed(event);
                else if(object == okey11ImageButton)
                        okey11ImageButton_actionPerformed(event);
                else if(object == okey11UpdateButton)
                        okey11UpdateButton_actionPerformed(event);
        }

        /**
         * Opens the configured home address with the "_blank" target, that is, in a new browser
         * window, without leaving this panel.
         */
        public void logoImageButton_actionPerformed(ActionEvent event)
        {
                BrowserControl.displayURL(homeUrl, "_blank");
        }

        /**
         * Starts the first okey client as a separate process and returns at once. The Process
         * returned by exec is not kept, so the panel neither waits for the program nor reads its
         * output or exit status.
         */
        public void okeyImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                // Only exceptions thrown while starting the process reach the catch below. Nothing
                // the program does after it has started is observed here.
                try
                {
                        // Passing an array instead of one command string avoids any shell
                        // word-splitting, so "server=" plus the hostname always stays a single
                        // argument. The program name is relative, so the platform resolves it, and
                        // with no directory given the child inherits this JVM's working directory.
                        String[] exec = { "okey.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        // The inner try swallows anything thrown while printing the trace, so the
                        // exit call below is still reached.
                        try
                        {
                                // The trace goes to standard error, which is the only record of
                                // which launch failed before the process ends.
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        // A failed launch ends the whole JVM, closing this selection window too,
                        // with status 1001. Every game-tile launcher uses this same status, so it
                        // alone does not show which game failed.
                        System.exit(1001);
                }
        }

        /**
         * Browser tile: with homeUrl ending in a slash, the opened address is the base followed by
         * version2/launch.php?lobby=tavla. No local program is started and nothing exits on
         * failure here.
         */
        public void tavlaImageButton_actionPerformed(ActionEvent event)
        {
                BrowserControl.displayURL(homeUrl + "version2/launch.php?lobby=tavla", "_blank");
        }

        /**
         * Same as the tavla handler, except that the lobby query value is batak.
         */
        public void batakImageButton_actionPerformed(ActionEvent event)
        {
                BrowserControl.displayURL(homeUrl + "version2/launch.php?lobby=batak", "_blank");
        }

        /**
         * Same shape as okeyImageButton_actionPerformed: only the executable name in the array
         * differs, and failure also exits with 1001.
         */
        public void okey2ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        // The first array element is the program and the second is the single
                        // server argument. Extra arguments would be added as further elements.
                        String[] exec = { "okey2-mavidus.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern as the other okey tiles, with its own executable and the shared 1001
         * exit status on failure.
         */
        public void okey3ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey3-canimturkiyem.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern; only the program name differs from the neighbouring handlers.
         */
        public void okey4ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey4-cafeistanbul.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern and exit status as the other okey tile handlers.
         */
        public void okey5ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey5-ayyildiz.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern; as in every launcher, the Process is not kept and no wait happens
         * on the event thread.
         */
        public void okey6ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey6-dolunay.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern, tied to the first tile of the third row.
         */
        public void okey7ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey7-gokkusagi.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern and shared 1001 failure status.
         */
        public void okey8ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey8-gunbatimi.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern; the executable is resolved relative to the inherited working
         * directory like the others.
         */
        public void okey9ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey9-kardelen.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern and shared 1001 failure status.
         */
        public void okey10ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey10-sevgiseli.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Same launch pattern, tied to the last tile of the third row at (520,400).
         */
        public void okey11ImageButton_actionPerformed(ActionEvent event)
        {
                gameSelectionFrame.getStringParameter("okey_up2date", "1").equals("1");

                try
                {
                        String[] exec = { "okey11-yakamoz.exe", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(1001);
                }

        }

        /**
         * Starts the updater with game=okey and the server argument, then returns without waiting.
         * Failure ends the JVM with status 2001.
         */
        public void okeyUpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        // Three array elements: program, game selector and server. The updater
                        // receives no argument naming the tile beyond the game value.
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        // Exit status 2001 is shared by the okey, tavla and batak update links.
                        System.exit(2001);
                }
        }

        /**
         * Although the tavla tile only opens a browser page, its update link still runs the local
         * updater, with game=tavla.
         */
        public void tavlaUpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=tavla", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2001);
                }
        }

        /**
         * Runs the updater with game=batak and fails with the same 2001 status as the okey and
         * tavla links.
         */
        public void batakUpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=batak", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2001);
                }
        }

        /**
         * Passes game=okey, the same arguments as okeyUpdateButton_actionPerformed, so the updater
         * cannot tell this link from the first okey link. Only the failure status, 2002, differs.
         */
        public void okey2UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        // 2002 is used by this handler alone among the update links.
                        System.exit(2002);
                }
        }

        /**
         * Same arguments as the other okey update links. Its failure status 2003 is shared with
         * every okey update link from okey3 through okey11.
         */
        public void okey3UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * Identical to the okey3 update handler, including the game=okey argument and exit status
         * 2003.
         */
        public void okey4UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * Identical to the okey3 update handler; only the button that triggers it differs.
         */
        public void okey5UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * Identical to the okey3 update handler, including exit status 2003.
         */
        public void okey6UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * Identical to the okey3 update handler and reached from the first link of the third row.
         */
        public void okey7UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * Identical to the okey3 update handler, including exit status 2003.
         */
        public void okey8UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * Identical to the okey3 update handler; the updater receives game=okey and the trimmed
         * server.
         */
        public void okey9UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * Identical to the okey3 update handler, including exit status 2003.
         */
        public void okey10UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        System.exit(2003);
                }
        }

        /**
         * The last update handler, for the link at (505,510). It passes the same game=okey
         * arguments as every other okey link.
         */
        public void okey11UpdateButton_actionPerformed(ActionEvent event)
        {
                try
                {
                        String[] exec = { "updater.exe", "game=okey", "server=" + serverHostname };
                        Runtime.getRuntime().exec( exec );
                }
                catch (Exception e)
                {
                        try
                        {
                                e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                        }
                        // Status 2003 as in the okey3 to okey10 handlers, so a 2003 exit alone
                        // cannot show which of these nine links failed.
                        System.exit(2003);
                }
        }
}
