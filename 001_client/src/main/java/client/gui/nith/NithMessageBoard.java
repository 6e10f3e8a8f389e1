/*
 * Shows a rotating board of styled text pages, driven by a low-priority thread started in the
 * constructor. Message strings, display times and tips are read once at construction. The game*
 * methods restart the rotation and append a formatted page, which parsePage turns into a
 * one-paragraph NithPage. The thread shows each queued page for its display time, and after each
 * full pass it inserts up to two random tips that do not repeat until every tip has been shown.
 * stop() ends the thread loop.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.gui.util.CompParser;
import client.gui.util.TextComp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Vector;

public class NithMessageBoard extends Component implements Runnable {

    private Thread thread;
    private boolean keepRunning = true;
    /**
     * Queued pages are shown in order. The game* methods append to this list, and only
     * removeAllPages clears it.
     */
    private Vector pages = new Vector();
    private NithPage currentPage;
    /**
     * pageIndex is the next entry of pages, tipCounter counts tips in the current tip run, and
     * showTip says whether the next cycle picks a tip instead of a page.
     */
    private int pageIndex = 0;
    private int tipCounter = 0;
    /**
     * One bit per tipPages index marks the tips already shown in the current round.
     */
    private BitSet tipBitSet;
    private boolean showTip = false;
    ClientContextManager contextManager;
    private String start_game1, start_game2, game_over, game_calceled,
                   game_paused1, game_paused2;
    private int start_game1_time, start_game2_time, game_over_time,
            game_calceled_time, game_paused1_time, game_paused2_time;
    private NithPage[] tipPages = null;
    private Color bgColor;
    private Color borderColor;

    public NithMessageBoard() {
        setName("MessageBoard");
        contextManager = ClientContextManager.getClientContextManager();
        bgColor = NithTheme.getTheme().getMessageBoardBgColor();
        borderColor = NithTheme.getTheme().getMessageBoardBorderColor();

        loadBoardMessages();

        loadTips();

        start();
    }

    private void loadBoardMessages() {
        start_game1 = ClientContextManager.getString("message_board.start_game1", 5);
        start_game1_time = loadPageTime("message_board.start_game1_time");

        start_game2 = ClientContextManager.getString("message_board.start_game2", 5);
        start_game2_time = loadPageTime("message_board.start_game2_time");

        game_over = ClientContextManager.getString("message_board.game_over", 5);
        game_over_time = loadPageTime("message_board.game_over_time");

        game_calceled = ClientContextManager.getString("message_board.game_calceled", 5);
        game_calceled_time = loadPageTime("message_board.game_calceled_time");

        game_paused1 = ClientContextManager.getString("message_board.game_paused1", 5);
        game_paused1_time = loadPageTime("message_board.game_paused1_time");

        game_paused2 = ClientContextManager.getString("message_board.game_paused2", 5);
        game_paused2_time = loadPageTime("message_board.game_paused2_time");
    }

    /**
     * Reads a time in seconds and returns milliseconds, so "8" gives 8000. Any parse failure, such
     * as a missing or non-numeric value, falls back to 20000 ms.
     */
    private int loadPageTime(String key) {
        try {
            int time = Integer.parseInt(ClientContextManager.getString(key, 5));
            time *= 1000; // in milliseconds
            return time;
        } catch (Exception e) { //NumberFormatException
            return 20000;
        }
    }

    /**
     * Tip N is read from message_board.tipN and its time from message_board.tipN_time, so a count
     * of three reads tip1 to tip3.
     */
    private void loadTips() {
        int tipAmount = 0;

        try {
            tipAmount = Integer.parseInt(ClientContextManager.getString("message_board.tip_amount", 5));
        } catch (Exception e) { //NumberFormatException
            tipAmount = 0;
        }

        // A zero or unparsable count leaves tipPages null, so showTip is never set and the
        // rotation never switches to tips.
        if (tipAmount == 0) {
            return;
        }

        tipPages = new NithPage[tipAmount];
        tipBitSet = new BitSet(tipAmount);

        for (int i = 0; i < tipAmount; i++) {
            String tip = ClientContextManager.getString("message_board.tip" +
                                                        Integer.toString(i + 1),
                                                        5);
            NithPage page = parsePage(tip);
            page.setDisplayTime(loadPageTime("message_board.tip" +
                                             Integer.toString(i + 1) + "_time"));
            tipPages[i] = page;
        }
    }

    /**
     * Builds a page from markup via CompParser, with Arial, size 14, flag "b" and black on white
     * as defaults. Every resulting text run goes into a single paragraph.
     */
    private NithPage parsePage(String toBeParsedString) {
        String fontName = "arial";
        String fontSize = "14";

        String[] flags = {"b"};

        String defFgColor = "black";
        String defBgColor = "white";

        CompParser parser = new CompParser(fontName, fontSize, flags, defFgColor,
                                           defBgColor);
        parser.parseString(toBeParsedString);
        Vector textComps = parser.makeComps();

        NithPage page = new NithPage();
        NithParagraph np = new NithParagraph();

        for (int i = 0; i < textComps.size(); i++) {
            TextComp textComp = (TextComp) textComps.elementAt(i);
            NithString ns = new NithString(textComp.text, textComp.font,
                                           textComp.fgColor);
            np.addNithString(ns);
        }

        page.addParagraph(np);

        // The size is only set once the board has been laid out. Tips parsed in the constructor
        // get theirs later, in findCurrentPage.
        Dimension d = this.getSize();

        if ((d.width > 0) && (d.height > 0)) {
            page.setSize(d.width, d.height);
        }

        return page;
    }

    /**
     * Each game* method restarts the rotation at the first queued page and appends a page without
     * removing earlier ones. The table operator gets start_game1 as it is, while others get
     * start_game2 with opLogin substituted for {0}.
     */
    public void gameNotStarted(boolean isTableOp, String opLogin) {
        pageIndex = 0;
        tipCounter = 0;
        showTip = false;

        if (isTableOp) {
            NithPage page = parsePage(start_game1);
            page.setDisplayTime(start_game1_time);
            this.addNithPage(page);
        } else {
            Object[] arguments = {opLogin};
            String result = MessageFormat.format(start_game2, arguments);
            NithPage page = parsePage(result);
            page.setDisplayTime(start_game2_time);
            this.addNithPage(page);
        }
    }

    /**
     * playersbeenWaiting fills {0} of game_paused1 or game_paused2, chosen by whether play
     * continues with another player.
     */
    public void gamePaused(boolean continueWithOtherPlayer,
                           String playersbeenWaiting) {
        pageIndex = 0;
        tipCounter = 0;
        showTip = false;

        if (continueWithOtherPlayer) {
            Object[] arguments = {playersbeenWaiting};
            String result = MessageFormat.format(game_paused1, arguments);
            NithPage page = parsePage(result);
            page.setDisplayTime(game_paused1_time);
            this.addNithPage(page);
        } else {
            Object[] arguments = {playersbeenWaiting};
            String result = MessageFormat.format(game_paused2, arguments);
            NithPage page = parsePage(result);
            page.setDisplayTime(game_paused2_time);
            this.addNithPage(page);
        }
    }

    public void gameOver(String[] names) {
        pageIndex = 0;
        tipCounter = 0;
        showTip = false;

        // Each name ends with a line break, so {"a","b"} becomes "a\nb\n" before it fills {0}.
        String s = "";

        for (int i = 0; i < names.length; i++) {
            s += names[i] + "\n";
        }

        Object[] arguments = {s};
        String result = MessageFormat.format(game_over, arguments);
        NithPage page = parsePage(result);
        page.setDisplayTime(game_over_time);
        this.addNithPage(page);
    }

    public void gameCanceled() {
        pageIndex = 0;
        tipCounter = 0;
        showTip = false;

        NithPage page = parsePage(game_calceled);
        page.setDisplayTime(game_calceled_time);
        this.addNithPage(page);
    }

    public void addNithPage(NithPage p) {
        pages.addElement(p);
    }

    public void removeAllPages() {
        pages.removeAllElements();
    }

    /**
     * Paints without the default clear, since paint fills the whole area itself.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        super.paint(g);

        Dimension d = this.getSize();

        g.setColor(bgColor);
        g.fillRect(0, 0, d.width, d.height);

        g.setColor(borderColor);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        // Draws an outer border on the edge plus an inner one inset by 4 pixels on every side.
        g.drawRect(4, 4, d.width - 9, d.height - 9);

        if (currentPage != null) {
            currentPage.drawPage(g);
        }
    }

    private void start() {
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setName("Message Board");
        keepRunning = true;
        thread.start();
    }

    public void stop() {
        keepRunning = false;
    }

    /**
     * The loop ends when stop() clears keepRunning or when thread no longer refers to this thread.
     * While the board is hidden or empty it polls every 500 ms. Otherwise it picks the next page,
     * repaints and sleeps for that page's display time.
     */
    public void run() {
        Thread me = Thread.currentThread();

        while ((thread == me) && (keepRunning == true)) {
            if (this.isVisible() && (pages.size() > 0)) {
                // Any exception during a cycle is swallowed, so the thread keeps looping.
                try {
                    findCurrentPage();
                    this.repaint();
                    pause(currentPage.getDisplayTime());
                } catch (Exception e) {
                }
            } else {
                pause(500L);
            }
        }

        thread = null;

        return;
    }

    /**
     * Pages are shown in order. When pageIndex wraps to 0, as after page 2 of 3, and tips exist,
     * the following cycles show tips.
     */
    private void findCurrentPage() {
        if (!showTip) {
            currentPage = (NithPage) pages.elementAt(pageIndex);
            pageIndex = (pageIndex + 1) % pages.size();

            if ((tipPages != null) && (pageIndex == 0)) {
                showTip = true;
            }
        } else {
            // A tip run lasts min(tip count, 2) picks. With five tips, tipCounter goes 0, 1, 0, so
            // two tips show. With one tip it stays 0, so one tip shows before the pages resume.
            int tipPageAmount = 2;

            if (tipPages != null) {
                boolean emptySlotFound = false;

                for (int k = 0; k < tipPages.length; k++) {
                    if (!tipBitSet.get(k)) {
                        emptySlotFound = true;

                        break;
                    }
                }

                // all tips shown once: start a new round
                if (!emptySlotFound) {
                    // Clearing the bits once every tip has been shown lets the retry loop below
                    // always find an unshown index.
                    tipBitSet = new BitSet(tipPages.length);
                }

                // Draws a random index in 0..length-1 and redraws it until an unshown tip turns
                // up.
                int randIndex = (int) (Math.random() * tipPages.length);

                while (tipBitSet.get(randIndex)) {
                    randIndex = (int) (Math.random() * tipPages.length);
                }

                tipBitSet.set(randIndex);

                // Tips get the board's current size here because they were parsed before layout.
                Dimension d = this.getSize();

                if ((d.width > 0) && (d.height > 0)) {
                    tipPages[randIndex].setSize(d.width, d.height);
                }

                currentPage = tipPages[randIndex];
                tipCounter = (tipCounter + 1) % Math.min(tipPages.length,
                                                         tipPageAmount);

                if (tipCounter == 0) {
                    showTip = false;
                }

                return;
            }
        }
    }

    private void pause(long l) {
        try {
            Thread.sleep(l);
        } catch (InterruptedException e) {
            // do nothing
        }
    }
}
