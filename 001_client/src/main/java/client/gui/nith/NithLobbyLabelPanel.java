/*
 * Draws a 25 px title bar split in two, with the lobby name on the left on one background and the
 * game name in capitals on the right in a box sized to fit its text. Text widths are measured in
 * the constructor and in the setters, and both paint and getPreferredSize use them. The setters do
 * not repaint, so callers must trigger a repaint themselves.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class NithLobbyLabelPanel extends Container {

    private String game;
    private String lobby;

    private Color bg1;
    private Color bg2;
    private Color fg1;
    private Color fg2;
    private Color borderColor;
    
    private Font font1;
    private Font font2;

	private int gameTextWidth;
	private int lobbyTextWidth;

    /**
     * g must not be null, because it is upper-cased straight away.
     */
    public NithLobbyLabelPanel(String g, String l) {
        setLayout(null);
        game = g.toUpperCase();
        lobby = l;

		NithTheme theme = NithTheme.getTheme();       

		this.bg1 = theme.getLobbyTitleBgColor1();
		this.bg2 = theme.getLobbyTitleBgColor2();
		this.fg1 = theme.getLobbyTitleFgColor1();
		this.fg2 = theme.getLobbyTitleFgColor2();

		font1 = theme.getDefaultFont();
		font2 = theme.getLargeFont();
		borderColor = theme.getBorderColor();
		
        FontMetrics fm = getFontMetrics(font1);
        lobbyTextWidth = fm.stringWidth(lobby);
        fm = getFontMetrics(font2);
        gameTextWidth = fm.stringWidth(game);
    }

    public Dimension getPreferredSize() {
        // Leaves 60 px of padding around both texts; e.g. widths of 80 and 50 give a 190 x 25 bar.
        return new Dimension(lobbyTextWidth + gameTextWidth + 60, 25);
    }

    public void paint(Graphics g) {
        Dimension d = this.getSize();
        g.setColor(borderColor);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        // The game box starts at d.width - 22 - gameTextWidth, which gives 10 px of padding on
        // each side of the game text inside a box gameTextWidth + 20 wide.
        g.drawLine(d.width - 22 - gameTextWidth, 1, d.width - 22 - gameTextWidth, d.height - 2);
        
        g.setColor( bg1 );
        g.fillRect(1, 1, d.width - 23 - gameTextWidth, d.height - 2);
        g.setColor( bg2 );
        g.fillRect(d.width - 21 - gameTextWidth, 1, gameTextWidth + 20, d.height - 2);
        
        int y;        
        
        g.setColor( fg1 );
        g.setFont(font1);
        FontMetrics fm = getFontMetrics( font1 );
        // Centres the baseline in a fixed 25 px height whatever the real height; e.g. height 15,
        // leading 1 and ascent 11 give 5 + 1 + 11 = 17.
        y = ( 25 - fm.getHeight() ) / 2 + fm.getLeading() + fm.getAscent();
        g.drawString(lobby, 8 , y);
        
        g.setColor( this.fg2 );
        g.setFont(font2);
        fm =  getFontMetrics( font2 );
        y = ( 25 - fm.getHeight() ) / 2 + fm.getLeading() + fm.getAscent();        
        g.drawString(game, d.width - 22 - gameTextWidth + 10 , y);        
    }

    public void setGameName(String g) {
		this.game = g.toUpperCase();
        FontMetrics fm = getFontMetrics(font2);
        gameTextWidth = fm.stringWidth(game);
    }
    public void setLobbyName(String l) {
		this.lobby = l;
        FontMetrics fm = getFontMetrics(font1);
        lobbyTextWidth = fm.stringWidth(lobby);
    }
}
