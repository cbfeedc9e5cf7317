/*
 * Builds and runs the pre-match screen: a title naming the mode or tournament round, the player
 * and opponent with portraits, a five-row skill chart with block meters, a wager line and a game
 * name. The opponent lives in static state, orderIndex as a position in opponentOrder and
 * selectedOpponent as the table index found there, so the static skill getters and startMatch read
 * the same choice the screen shows. show loads portraits, picks the starting opponent outside game
 * mode 1 and sets active so paint runs; hide clears active and releases them. handleInput and
 * paint change opponent and wager through selectOpponent and setWager, and a start key calls
 * startMatch.
 */
package unnamed;

import com.slg.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;

public final class MatchSetupScreen extends Scene {
    public Label wagerLabel;
    public Label titleLabel;
    public Label playerLabel;
    public Label opponentLabel;
    public Label gameNameLabel;
    public Sprite skillPanel;
    public Gauge[] gauges;
    public Gauge profileGauge;
    public Gauge playerPortrait;
    public Gauge opponentPortrait;
    public static PortraitLoader portraitLoader;
    /**
     * When true, setWager rounds and clamps amounts into Wager.amount, and handleInput and paint
     * let keys change it; show sets it false outside game mode 1.
     */
    public static boolean wagerEnabled = false;
    public static final String[] modeNames;
    
    /**
     * Values are indices into opponentNames, opponentShortNames and opponentSkills; orderIndex
     * walks the positions.
     */
    public static final int[] opponentOrder;
    
    public static final String[] opponentNames;
    
    public static final String[] opponentShortNames;
    /**
     * One row per opponent index with five percentages, read by column: potting 0, position 1,
     * aggression 2, class 3, nerve 4.
     */
    public static final int[][] opponentSkills;
    public static Image opponentProfile;
    public static Image portraitSheet;
    public static Image portraitImage;
    
    /**
     * A position in opponentOrder; selectedOpponent is normally the value stored there, but
     * selectOpponent accepts any table index.
     */
    public static int orderIndex;
    public static int selectedOpponent;
    public int labelY;
    public int topY;
    public int row2Y;
    public int row3Y;
    public int row4Y;
    public int row5Y;
    public int row6Y;
    public int rowHeight;
    public int gap;
    public int portraitHeight;
    public int lineHeight;
    /**
     * Gates paint: set as the last step of show and cleared first in hide, so nothing draws while
     * the screen is being set up or torn down.
     */
    private static boolean active = false;
    /**
     * Flips between 0 and 1 whenever blinkTimer runs out; it picks the wager arrow colour and the
     * opponent arrow frame.
     */
    private int blinkPhase;
    private int blinkTimer;
    /**
     * The profile animation counts this frame down toward 0, one step each time opponentTimer runs
     * out.
     */
    private int opponentFrame;
    private int opponentTimer;
    /**
     * Time each wager key has been held, summed from frameDelta; paint repeats the step once it
     * passes 200 and resets it on release.
     */
    private int upHold;
    private int downHold;
    /**
     * Wager step per player level, indexed by Players.currentLevel(); setWager also rounds amounts
     * down to a multiple of it.
     */
    public static final int[] wagerSteps = { 5, 10, 25, 50, 100 };
    
    /**
     * Linear search for an opponent's position in opponentOrder, e.g. 7 gives 2. A value not in
     * the table, such as 0, also returns 0, the same result as opponent 8.
     */
    public static int indexInOrder(final int opponent) {
        for (int i = 0; i < MatchSetupScreen.opponentOrder.length; ++i) {
            if (opponent == MatchSetupScreen.opponentOrder[i]) {
                return i;
            }
        }
        return 0;
    }
    
    // Skill percentages are returned as 16.16 fixed-point fractions
    public static int getPottingSkill() {
        // Negative percentages are negated before the shift and divide so the result truncates
        // toward zero; e.g. 80 gives (80 << 16) / 100 = 5242880 / 100 = 52428, just under 0.8.
        return (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][0] < 0) ? (-(-MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][0] << 16) / 100) : (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][0] << 16) / 100;
    }
    
    public static int getPositionSkill() {
        // Same conversion as getPottingSkill, using column 1 of the selected opponent's row.
        return (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][1] < 0) ? (-(-MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][1] << 16) / 100) : (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][1] << 16) / 100;
    }
    
    public static int getAggressionSkill() {
        // Same conversion, using column 2.
        return (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][2] < 0) ? (-(-MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][2] << 16) / 100) : (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][2] << 16) / 100;
    }
    
    public static int getClassSkill() {
        // Same conversion, using column 3.
        return (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][3] < 0) ? (-(-MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][3] << 16) / 100) : (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][3] << 16) / 100;
    }
    
    public static int getNerveSkill() {
        // Same conversion, using column 4.
        return (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][4] < 0) ? (-(-MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][4] << 16) / 100) : (MatchSetupScreen.opponentSkills[MatchSetupScreen.selectedOpponent][4] << 16) / 100;
    }
    
    public static int indexOfOpponent(String name) {
        // The trimmed name is compared case-insensitively with each short name at its start, and
        // the first short name that prefixes it wins, so " bob brown" returns 1. With no match the
        // result is 0, the first entry.
        name = name.trim();
        for (int i = 0; i < MatchSetupScreen.opponentShortNames.length; ++i) {
            if (name.regionMatches(true, 0, MatchSetupScreen.opponentShortNames[i], 0, MatchSetupScreen.opponentShortNames[i].length())) {
                return i;
            }
        }
        return 0;
    }
    
    public MatchSetupScreen() {
        super(2);
        this.gauges = new Gauge[3];
        this.blinkPhase = 0;
        this.blinkTimer = 200;
        this.opponentFrame = 99;
        this.opponentTimer = 50;
        this.upHold = 0;
        this.downHold = 0;
        // The loader is static, so each construction replaces the one that show and hide later
        // load and release.
        MatchSetupScreen.portraitLoader = new PortraitLoader("/portraits.is.anim", false, false);
        MatchSetupScreen.portraitSheet = MatchSetupScreen.portraitLoader.loadSheet("portrait");
        // Without a sheet neither the strip nor the portraits are built; later code checks
        // portraitSheet before touching them.
        if (MatchSetupScreen.portraitSheet != null) {
            // Three-frame strip: frame 0, the selected opponent and frame 4
            MatchSetupScreen.portraitImage = Image.create(MatchSetupScreen.portraitSheet.frameWidth(0) * 3, MatchSetupScreen.portraitSheet.frameHeight(0), 3);
            MatchSetupScreen.portraitImage.drawFrame(MatchSetupScreen.portraitSheet, 0, 0);
            MatchSetupScreen.portraitImage.drawFrame(MatchSetupScreen.portraitSheet, MatchSetupScreen.selectedOpponent, 1);
            MatchSetupScreen.portraitImage.drawFrame(MatchSetupScreen.portraitSheet, 4, 2);
        }
        if (MatchSetupScreen.portraitSheet != null) {
            this.playerPortrait = new SpriteSheet(MatchSetupScreen.portraitSheet, 0);
            this.opponentPortrait = new SpriteSheet(MatchSetupScreen.portraitSheet, MatchSetupScreen.selectedOpponent);
        }
        // Three background bars; refreshLayout puts them at x 0 on the title, player and opponent
        // rows.
        this.gauges[0] = new Gauge(Settings.gaugeSheet, 3);
        this.gauges[1] = new Gauge(Settings.gaugeSheet, 0);
        this.gauges[2] = new Gauge(Settings.gaugeSheet, 0);
        this.titleLabel = new Label(Fonts.title, "VERSUS");
        this.playerLabel = new Label(Fonts.body, MatchSetupScreen.opponentNames[0]);
        this.opponentLabel = new Label(Fonts.body, MatchSetupScreen.opponentNames[MatchSetupScreen.selectedOpponent]);
        this.wagerLabel = new Label(Fonts.body, "WAGER");
        this.gameNameLabel = new Label(Fonts.body, "GAME NAME");
        this.rowHeight = Settings.gaugeSheet.frameHeight(0);
        this.gap = 4;
        // The portrait row is the frame height plus a gap above and below, or 0 with no sheet,
        // which collapses the row.
        this.portraitHeight = ((MatchSetupScreen.portraitSheet != null) ? (MatchSetupScreen.portraitSheet.frameHeight(0) + this.gap * 2) : 0);
        this.lineHeight = Fonts.body.height();
        this.lineHeight += 2;
        this.topY = 2;
        // Rows stack downward, each starting where the previous ends; with rowHeight 20,
        // toLogicalY(2) of 2 and portraitHeight 48: row2Y 24, row3Y 26, row4Y 46, row5Y 94, row6Y
        // 114.
        this.row2Y = 4 + this.rowHeight;
        this.row3Y = this.row2Y + GameScreen.toLogicalY(2);
        this.row4Y = this.row3Y + this.rowHeight;
        this.row5Y = this.row4Y + this.portraitHeight;
        this.row6Y = this.row5Y + this.rowHeight;
        // Skill chart drawn directly: a label column labelWidth wide and, beside it, one 14-block
        // meter per skill, in five rows of lineHeight each.
        this.skillPanel = new Sprite() {
            public int labelWidth;
            
            public final void layout() {
                // Height is five rows; labelWidth becomes the widest of the five label strings
                // plus 1, which sets where the column line and the meters start.
                super.bounds.height = (short)(MatchSetupScreen.this.lineHeight * 5);
                this.labelWidth = 0;
                this.labelWidth = ((this.labelWidth > Fonts.body.stringWidth("POTTING")) ? this.labelWidth : Fonts.body.stringWidth("POTTING"));
                this.labelWidth = ((this.labelWidth > Fonts.body.stringWidth("POSITION")) ? this.labelWidth : Fonts.body.stringWidth("POSITION"));
                this.labelWidth = ((this.labelWidth > Fonts.body.stringWidth("AGGRESSION")) ? this.labelWidth : Fonts.body.stringWidth("AGGRESSION"));
                this.labelWidth = ((this.labelWidth > Fonts.body.stringWidth("CLASS")) ? this.labelWidth : Fonts.body.stringWidth("CLASS"));
                this.labelWidth = ((this.labelWidth > Fonts.body.stringWidth("NERVE")) ? this.labelWidth : Fonts.body.stringWidth("NERVE"));
                ++this.labelWidth;
            }
            
            public final void paint(final Graphics graphics) {
                // When clipDirty is set, the clip is widened to twice the screen size and the flag
                // cleared before the fills.
                if (Image.clipDirty) {
                    graphics.setClip(0, 0, GameScreen.screenWidth * 2, GameScreen.screenHeight * 2);
                    Image.clipDirty = false;
                }
                graphics.setColor(3293555);
                graphics.fillRect(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
                graphics.setColor(1910790);
                graphics.drawRect(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
                // A vertical line closes the label column, then four horizontal lines split the
                // box into five rows.
                graphics.drawLine(super.bounds.x + this.labelWidth, super.bounds.y, super.bounds.x + this.labelWidth, super.bounds.y + super.bounds.height);
                graphics.drawLine(super.bounds.x, super.bounds.y + MatchSetupScreen.this.lineHeight, super.bounds.x + super.bounds.width, super.bounds.y + MatchSetupScreen.this.lineHeight);
                graphics.drawLine(super.bounds.x, super.bounds.y + MatchSetupScreen.this.lineHeight * 2, super.bounds.x + super.bounds.width, super.bounds.y + MatchSetupScreen.this.lineHeight * 2);
                graphics.drawLine(super.bounds.x, super.bounds.y + MatchSetupScreen.this.lineHeight * 3, super.bounds.x + super.bounds.width, super.bounds.y + MatchSetupScreen.this.lineHeight * 3);
                graphics.drawLine(super.bounds.x, super.bounds.y + MatchSetupScreen.this.lineHeight * 4, super.bounds.x + super.bounds.width, super.bounds.y + MatchSetupScreen.this.lineHeight * 4);
                int textY = super.bounds.y + GameScreen.toLogicalY(2);
                Fonts.body.drawString(graphics, "POTTING", 0, textY, super.bounds);
                Fonts.body.drawString(graphics, "POSITION", 0, textY + MatchSetupScreen.this.lineHeight, super.bounds);
                Fonts.body.drawString(graphics, "AGGRESSION", 0, textY + MatchSetupScreen.this.lineHeight * 2, super.bounds);
                Fonts.body.drawString(graphics, "CLASS", 0, textY + MatchSetupScreen.this.lineHeight * 3, super.bounds);
                Fonts.body.drawString(graphics, "NERVE", 0, textY + MatchSetupScreen.this.lineHeight * 4, super.bounds);
                // Checked again after the text, in case drawing the strings set the flag.
                if (Image.clipDirty) {
                    graphics.setClip(0, 0, GameScreen.screenWidth * 2, GameScreen.screenHeight * 2);
                    Image.clipDirty = false;
                }
                // Each bar starts toLogicalY(4) below its row's top and is toLogicalY(8) shorter
                // than the row.
                final int barHeight = MatchSetupScreen.this.lineHeight - GameScreen.toLogicalY(8);
                final int barY = super.bounds.y + GameScreen.toLogicalY(4);
                this.drawBar(graphics, MatchSetupScreen.getPottingSkill(), barY, barHeight);
                this.drawBar(graphics, MatchSetupScreen.getPositionSkill(), barY + MatchSetupScreen.this.lineHeight, barHeight);
                this.drawBar(graphics, MatchSetupScreen.getAggressionSkill(), barY + MatchSetupScreen.this.lineHeight * 2, barHeight);
                this.drawBar(graphics, MatchSetupScreen.getClassSkill(), barY + MatchSetupScreen.this.lineHeight * 3, barHeight);
                this.drawBar(graphics, MatchSetupScreen.getNerveSkill(), barY + MatchSetupScreen.this.lineHeight * 4, barHeight);
            }
            
            // Draws a 14-block meter: a dark copy of every block shifted one unit right and down,
            // then the blocks themselves, lit ones blended by position and the rest grey. value is
            // a 16.16 fraction from the skill getters.
            private void drawBar(final Graphics graphics, final int value, final int y, final int height) {
                final int margin = GameScreen.toLogicalY(4);
                // Fourteen equal cells fill the width after the label column and a margin on each
                // side; e.g. width 200, labelWidth 80 and margin 4 give (200 - 80 - 8) / 14 = 8,
                // and blocks 6 wide leave a 2-unit gap.
                final int cellWidth = (super.bounds.width - this.labelWidth - margin * 2) / 14;
                final int blockWidth = cellWidth - 2;
                graphics.setColor(0);
                for (int i = 0; i < 14; ++i) {
                    graphics.fillRect(this.labelWidth + margin + 1 + i * cellWidth, y + 1, blockWidth, height);
                }
                // Scale the fixed-point value to 0..14 lit blocks
                // 983040 is 15.0 in 16.16, so this is value times 15, e.g. 80% gives 52428 * 15 =
                // 786420.
                final int scaled = ((value ^ 0xF0000) & 0x8000000) != 0x0 ? (-(int)(-value * 983040L >> 16)) : ((int)(value * 983040L >> 16));
                int filled;
                // The integer part is the lit block count, clamped to 0..14: 786420 >> 16 is 11,
                // while 100% gives 15 and is clamped to 14.
                if ((filled = ((scaled < 0) ? (-(-scaled >> 16)) : (scaled >> 16))) < 0) {
                    filled = 0;
                }
                else if (filled > 14) {
                    filled = 14;
                }
                for (int j = 0; j < 14; ++j) {
                    // 851968 is 13 << 16, so fraction is j / 13 in 16.16: block 0 gets 0 and block
                    // 13 gets 65536, the full blend.
                    final int fraction = (int)((j << 16) * 65536L / 851968L);
                    // Lit blocks blend from the first colour at the left end to the second at
                    // block 13.
                    graphics.setColor((j < filled) ? Color.lerp(fraction, 16776960, 16727808) : 4144959);
                    graphics.fillRect(this.labelWidth + margin + j * cellWidth, y, blockWidth, height);
                }
            }
        };
        // Laid out first because labelY and the placements below need its height.
        this.skillPanel.layout();
        // Midpoint between Settings.topMargin and the skill chart's bottom edge, row6Y plus its
        // height.
        this.labelY = (Settings.topMargin + this.row6Y + this.skillPanel.bounds.height) / 2;
        // Each element is placed at its row's start plus half the row's height.
        this.place(this.titleLabel, this.topY + this.rowHeight / 2);
        this.place(this.playerLabel, this.row3Y + this.rowHeight / 2);
        // The profile row is placed only when a profile image exists, the same check that show and
        // paint use.
        if (MatchSetupScreen.opponentProfile != null) {
            this.place(this.profileGauge, this.row4Y + this.portraitHeight / 2);
        }
        this.place(this.opponentLabel, this.row5Y + this.rowHeight / 2);
        this.place(this.skillPanel, this.row6Y + this.skillPanel.bounds.height / 2);
        this.place(this.wagerLabel, this.labelY + Fonts.body.height() / 2);
        // The game name goes one skill-chart height below the wager label.
        this.place(this.gameNameLabel, this.labelY + this.skillPanel.bounds.height + Fonts.body.height() / 2);
        this.refreshLayout();
    }
    
    private static void releasePortraits() {
        try {
            // Failures are printed and swallowed, so no exception leaves hide.
            MatchSetupScreen.portraitLoader.release();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private static void loadPortraits() {
        try {
            // Failures are printed and swallowed, so show carries on to layout even if the
            // portraits fail to load.
            MatchSetupScreen.portraitLoader.load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void show() {
        // Order matters: the opponent is chosen, portraits loaded and layout refreshed before
        // super.show, and active is set last.
        if (Settings.gameMode != 1) {
            MatchSetupScreen.wagerEnabled = false;
            // unlockedOpponents[0] is clamped to the last opponentOrder index so it cannot run past
            // the table.
            MatchSetupScreen.orderIndex = ((Settings.unlockedOpponents[0] < MatchSetupScreen.opponentOrder.length - 1) ? Settings.unlockedOpponents[0] : (MatchSetupScreen.opponentOrder.length - 1));
            MatchSetupScreen.selectedOpponent = MatchSetupScreen.opponentOrder[MatchSetupScreen.orderIndex];
        }
        // An unset match type in game mode 0 defaults to 2.
        if (Settings.matchType == -1 && Settings.gameMode == 0) {
            Settings.matchType = 2;
        }
        SoundManager.requestPlay(0, 1, true, 0);
        // show loads the portraits and hide releases them again; the two calls stay paired.
        loadPortraits();
        this.refreshLayout();
        super.show();
        // Runs after super.show so the opponent, wager and game-name labels reflect the current
        // selection.
        this.selectOpponent(MatchSetupScreen.selectedOpponent);
        Fonts.slideIn(this.gauges[0], 16, 0, 250);
        Fonts.slideIn(this.titleLabel, 18, 700, 300);
        Fonts.slideIn(this.gauges[1], 16, 200, 500);
        Fonts.slideIn(this.gauges[2], 16, 400, 500);
        Fonts.slideIn(this.skillPanel, 19, 1200, 750);
        Fonts.slideIn(this.wagerLabel, 17, 2500, 500);
        Fonts.slideIn(this.gameNameLabel, 16, 2000, 500);
        Fonts.slideIn(this.playerLabel, 16, 900, 350);
        // Portraits share their name labels' values, so each moves with its label; they exist only
        // when the sheet loaded.
        if (this.playerPortrait != null) {
            Fonts.slideIn(this.playerPortrait, 16, 900, 350);
        }
        Fonts.slideIn(this.opponentLabel, 17, 1200, 350);
        if (this.opponentPortrait != null) {
            Fonts.slideIn(this.opponentPortrait, 17, 1200, 350);
        }
        if (MatchSetupScreen.opponentProfile != null) {
            // The profile animation restarts from frameCount, which paint first steps to the last
            // frame after a hold of 1250 before the first step.
            this.profileGauge.frame = (this.opponentFrame = MatchSetupScreen.opponentProfile.frameCount);
            this.opponentTimer = 1250;
        }
        MatchSetupScreen.active = true;
    }
    
    public final void hide() {
        // active is cleared before anything else so paint stops before the portraits are released.
        MatchSetupScreen.active = false;
        super.hide();
        releasePortraits();
    }
    
    public final void refreshLayout() {
        super.refreshLayout();
        String text;
        // In game mode 1 with GameState.mode 0, levels below 7 read VENUE MATCH; otherwise the
        // round counts back from the last, e.g. with 8 rounds, current 7 is FINAL, 6 SEMI FINAL, 5
        // QUARTER FINAL and 2 ROUND 3.
        if (GameState.mode == 0 && Settings.gameMode == 1) {
            if (Players.currentLevel() < 7) {
                text = "VENUE MATCH";
            }
            else {
                final int count = Rounds.count();
                if (Rounds.current == count - 1) {
                    text = "FINAL";
                }
                else if (Rounds.current == count - 2) {
                    text = "SEMI FINAL";
                }
                else if (Rounds.current == count - 3) {
                    text = "QUARTER FINAL";
                }
                else {
                    text = "ROUND " + (Rounds.current + 1);
                }
            }
        }
        else {
            // Any other combination uses the mode's name, indexed by GameState.mode.
            text = MatchSetupScreen.modeNames[GameState.mode];
        }
        this.titleLabel.setText(text);
        this.opponentLabel.setText(MatchSetupScreen.opponentNames[MatchSetupScreen.selectedOpponent]);
        // The portraits are only built when the sheet exists, so this guard also keeps them
        // non-null.
        if (MatchSetupScreen.portraitSheet != null) {
            // Portraits are centred at one fifth and four fifths of the screen width, in the
            // middle of the portrait row; both use the player portrait's size.
            this.playerPortrait.bounds.x = (short)(GameScreen.screenWidth / 5 - this.playerPortrait.bounds.width / 2);
            this.playerPortrait.bounds.y = (short)(this.row4Y + this.portraitHeight / 2 - this.playerPortrait.bounds.height / 2);
            this.opponentPortrait.bounds.x = (short)(GameScreen.screenWidth * 4 / 5 - this.playerPortrait.bounds.width / 2);
            this.opponentPortrait.bounds.y = (short)(this.row4Y + this.portraitHeight / 2 - this.playerPortrait.bounds.height / 2);
            // The frame is clamped to the sheet's last frame, so an opponent index past the sheet
            // shows that last frame.
            this.opponentPortrait.frame = ((MatchSetupScreen.selectedOpponent < MatchSetupScreen.portraitSheet.frameCount - 1) ? MatchSetupScreen.selectedOpponent : (MatchSetupScreen.portraitSheet.frameCount - 1));
        }
        this.gauges[0].bounds.x = 0;
        this.gauges[0].bounds.y = (short)this.topY;
        this.gauges[1].bounds.x = 0;
        this.gauges[1].bounds.y = (short)this.row3Y;
        this.gauges[2].bounds.x = 0;
        this.gauges[2].bounds.y = (short)this.row5Y;
    }
    
    public final void paint(final Graphics graphics) {
        // paint also advances the screen's timers from Application.frameDelta (the blink, the
        // held-key wager repeat and the profile animation), so they only run while active.
        if (!MatchSetupScreen.active) {
            return;
        }
        // E.g. with frameDelta 30 the timer goes 200, 170, ..., 20, then -10, which becomes 190
        // and flips the phase.
        this.blinkTimer -= Application.frameDelta;
        if (this.blinkTimer < 0) {
            this.blinkTimer += 200;
            this.blinkPhase = 1 - this.blinkPhase;
        }
        // Hold time grows only while bit 0x1 is down; once past 200 it is not reset until release,
        // so the wager steps every frame from then on. setWager leaves the amount alone when
        // wagering is off.
        if ((GameScreen.keyState & 0x1) != 0x0 && (this.upHold += Application.frameDelta) > 200) {
            this.setWager(Wager.amount + MatchSetupScreen.wagerSteps[Players.currentLevel()]);
        }
        if ((GameScreen.keyState & 0x1) == 0x0) {
            this.upHold = 0;
        }
        // Same repeat for bit 0x8, stepping the wager down.
        if ((GameScreen.keyState & 0x8) != 0x0 && (this.downHold += Application.frameDelta) > 200) {
            this.setWager(Wager.amount - MatchSetupScreen.wagerSteps[Players.currentLevel()]);
        }
        if ((GameScreen.keyState & 0x8) == 0x0) {
            this.downHold = 0;
        }
        // Background bars first, then the children from super.paint on top, then the portraits.
        this.gauges[0].paint(graphics);
        this.gauges[1].paint(graphics);
        this.gauges[2].paint(graphics);
        super.paint(graphics);
        if (MatchSetupScreen.portraitSheet != null) {
            this.playerPortrait.paint(graphics);
            this.opponentPortrait.paint(graphics);
        }
        if (MatchSetupScreen.opponentProfile != null) {
            this.opponentTimer -= Application.frameDelta;
            if (this.opponentTimer < 0) {
                this.opponentTimer += 50;
                // Steps the frame down by one, stopping at 0; a frame above frameCount, such as
                // the starting 99, drops straight to frameCount - 1. E.g. with frameCount 10: 10,
                // 9, ..., 0, then it stays 0.
                this.opponentFrame = ((this.opponentFrame - 1 < 0) ? 0 : (((this.opponentFrame - 1 > MatchSetupScreen.opponentProfile.frameCount - 1) ? MatchSetupScreen.opponentProfile.frameCount : this.opponentFrame) - 1));
                this.profileGauge.frame = this.opponentFrame;
            }
        }
        if (MatchSetupScreen.wagerEnabled) {
            final int arrowSize = GameScreen.toLogicalX(10);
            // An upward triangle 10 units left of the wager label and a downward one 10 units
            // right of it, both switching colour with blinkPhase.
            final int leftX = this.wagerLabel.bounds.x - 10;
            final int leftY = this.wagerLabel.bounds.y + arrowSize;
            Draw.fillTriangle(graphics, leftX - arrowSize / 2, leftY, leftX + arrowSize / 2, leftY, leftX, leftY - arrowSize, (this.blinkPhase == 1) ? 16776960 : 12566272);
            final int rightX = this.wagerLabel.bounds.x + this.wagerLabel.bounds.width + 10;
            final short rightY = this.wagerLabel.bounds.y;
            Draw.fillTriangle(graphics, rightX - arrowSize / 2, rightY, rightX + arrowSize / 2, rightY, rightX, rightY + arrowSize, (this.blinkPhase == 1) ? 16776960 : 12566272);
        }
        if (Settings.gameMode == 0 || Settings.gameMode == 3) {
            // Opponent arrows appear only in game modes 0 and 3, the same modes where handleInput
            // changes the opponent.
            Settings.leftArrow.draw(graphics, this.blinkPhase, this.opponentLabel.bounds.x - Settings.leftArrow.frameWidth(0) - 2, this.opponentLabel.bounds.y + this.opponentLabel.bounds.height / 2 - Settings.leftArrow.frameHeight(0) / 2);
            Settings.rightArrow.draw(graphics, this.blinkPhase, this.opponentLabel.bounds.x + this.opponentLabel.bounds.width + 2, this.opponentLabel.bounds.y + this.opponentLabel.bounds.height / 2 - Settings.rightArrow.frameHeight(0) / 2);
        }
    }
    
    public static void reloadPortraitFrame() {
        // Rebuilds the three-frame strip with GameState.skin as the middle frame, between
        // beginPaint and endPaint; does nothing if either image is missing.
        if (MatchSetupScreen.portraitImage == null || MatchSetupScreen.portraitSheet == null) {
            return;
        }
        MatchSetupScreen.portraitSheet.beginPaint();
        MatchSetupScreen.portraitImage.drawFrame(MatchSetupScreen.portraitSheet, 0, 0);
        MatchSetupScreen.portraitImage.drawFrame(MatchSetupScreen.portraitSheet, GameState.skin, 1);
        MatchSetupScreen.portraitImage.drawFrame(MatchSetupScreen.portraitSheet, 4, 2);
        MatchSetupScreen.portraitSheet.endPaint();
    }
    
    public static void startMatch() {
        // The selected opponent's index goes to GameState.setMode; the fade runs only outside game
        // mode 1.
        GameState.setMode(MatchSetupScreen.selectedOpponent);
        if (Settings.gameMode != 1) {
            Draw.fade(1);
        }
        reloadPortraitFrame();
        Settings.matchState.reset();
    }
    
    /**
     * selectedOpponent is an opponentOrder value, used directly as an index into opponentNames and
     * opponentSkills.
     */
    public final void selectOpponent(final int selectedOpponent) {
        MatchSetupScreen.selectedOpponent = selectedOpponent;
        this.opponentLabel.setText(MatchSetupScreen.opponentNames[MatchSetupScreen.selectedOpponent]);
        // Re-applies the current amount so it is re-rounded for the level and the wager label
        // rewritten.
        this.setWager(Wager.amount);
        this.gameNameLabel.setText(Draw.nameFor(Draw.gameIndex));
        // Refreshes the title and the portrait frame for the new opponent.
        this.refreshLayout();
    }
    
    private void setWager(final int amount) {
        if (MatchSetupScreen.wagerEnabled) {
            // Rounds down to a multiple of the level's step, then clamps to Wager.min..Wager.max;
            // e.g. step 25 turns 130 into 125. Java's % keeps the sign, so -10 becomes 0 before
            // the clamp.
            Wager.amount = ((amount - amount % MatchSetupScreen.wagerSteps[Players.currentLevel()] < Wager.min) ? Wager.min : ((amount - amount % MatchSetupScreen.wagerSteps[Players.currentLevel()] > Wager.max) ? Wager.max : (amount - amount % MatchSetupScreen.wagerSteps[Players.currentLevel()])));
        }
        String text;
        // The test uses the argument, while the text shows Wager.amount, which stays unchanged
        // when wagering is off; otherwise the label is blank.
        if (MatchSetupScreen.wagerEnabled || (Settings.gameMode == 1 && amount > 0)) {
            text = "WAGER $" + Wager.amount;
        }
        else {
            text = "";
        }
        this.wagerLabel.setText(text);
    }
    
    public final boolean handleInput(final int keyFlags, final int keyCode) {
        // Key bits: 0x2 and 0x4 pick the previous and next opponent in game modes 0 and 3, 0x1 and
        // 0x8 raise and lower the wager when enabled, and 0x10 or 0x200 start the match. Every
        // input is reported as handled.
        if (Settings.gameMode == 0 || Settings.gameMode == 3) {
            if ((keyFlags & 0x2) != 0x0) {
                // Previous opponent, not below index 0.
                MatchSetupScreen.orderIndex = ((MatchSetupScreen.orderIndex - 1 > 0) ? (MatchSetupScreen.orderIndex - 1) : 0);
                this.selectOpponent(MatchSetupScreen.opponentOrder[MatchSetupScreen.orderIndex]);
            }
            if ((keyFlags & 0x4) != 0x0) {
                // Next opponent, capped first by the unlocked count and then by the last table
                // index.
                MatchSetupScreen.orderIndex = ((MatchSetupScreen.orderIndex + 1 < Settings.unlockedOpponents[0]) ? (MatchSetupScreen.orderIndex + 1) : Settings.unlockedOpponents[0]);
                MatchSetupScreen.orderIndex = ((MatchSetupScreen.orderIndex < MatchSetupScreen.opponentOrder.length - 1) ? MatchSetupScreen.orderIndex : (MatchSetupScreen.opponentOrder.length - 1));
                // E.g. with unlockedOpponents[0] at 25 and orderIndex 18, the first cap gives 19
                // and the second 18, so the selection stays on the last entry, opponent 1.
                this.selectOpponent(MatchSetupScreen.opponentOrder[MatchSetupScreen.orderIndex]);
            }
        }
        if (MatchSetupScreen.wagerEnabled) {
            if ((keyFlags & 0x1) != 0x0) {
                this.setWager(Wager.amount + MatchSetupScreen.wagerSteps[Players.currentLevel()]);
            }
            if ((keyFlags & 0x8) != 0x0) {
                this.setWager(Wager.amount - MatchSetupScreen.wagerSteps[Players.currentLevel()]);
            }
        }
        if ((keyFlags & 0x210) != 0x0) {
            startMatch();
        }
        return true;
    }
    
    static {
        // Indexed by GameState.mode when refreshLayout picks the title.
        modeNames = new String[] { "QUICK MATCH", "PRACTICE", "TIME CHALLENGE", "TRICK SHOT", "TALENT", "REPLAY" };
        // Holds each index from 1 to 19 once; index 0, whose name also labels the player, is never
        // offered.
        opponentOrder = new int[] { 8, 9, 7, 17, 18, 19, 5, 6, 10, 11, 4, 14, 16, 3, 13, 2, 15, 12, 1 };
        // opponentNames, opponentShortNames and opponentSkills are parallel, 20 entries each,
        // indexed by opponent.
        opponentNames = new String[] { "VINNY", "BOB BROWN", "STEVE DAVIS", "RONNIE O'SULLIVAN", "FAST FREDDIE", "JEAN BAZOOKA", "ALASKA SLIM", "BART GORDON", "SARAH BREAKHARD", "JULIAN", "ROGER TOSH", "LEANNE BLACK", "EARL STRICKLAND", "JOHNNY ARCHER", "RALPH SOUQUET", "FRANCISCO BUSTAMANTE", "EFREN REYES", "TRICKY", "DEXTER HOLM", "OWEN PARRY" };
        opponentShortNames = new String[] { "VINNY", "BOB", "STEVE", "RONNIE", "FREDDIE", "JEAN", "SLIM", "GORDON", "SARAH", "JULIAN", "TOSH", "LEANNE", "EARL", "JOHNNY", "RALPH", "FRANCISCO", "EFREN", "TRICKY", "DEXTER", "PARRY" };
        opponentSkills = new int[][] { { 100, 100, 100, 100, 100 }, { 100, 100, 100, 100, 100 }, { 80, 90, 80, 80, 100 }, { 90, 70, 80, 90, 100 }, { 70, 60, 80, 70, 70 }, { 30, 40, 30, 20, 20 }, { 50, 55, 60, 40, 60 }, { 30, 40, 50, 50, 80 }, { 10, 20, 40, 10, 30 }, { 20, 20, 50, 30, 40 }, { 50, 60, 60, 50, 80 }, { 60, 80, 90, 60, 90 }, { 95, 95, 95, 90, 95 }, { 80, 80, 80, 80, 80 }, { 70, 70, 70, 70, 70 }, { 90, 90, 90, 90, 70 }, { 75, 75, 75, 70, 75 }, { 30, 40, 30, 20, 30 }, { 35, 40, 30, 25, 35 }, { 40, 40, 30, 30, 40 } };
        // Starts at the first position, opponent 8, before any screen is built.
        MatchSetupScreen.selectedOpponent = MatchSetupScreen.opponentOrder[MatchSetupScreen.orderIndex = 0];
    }
}
