/*
 * Manages a stack of on-screen panels and their input. Each Panel draws in one of three modes
 * chosen by mode: 0 draws text rows from lines, 1 draws a scripted Unit view whose current pose
 * holds LayoutCells, and 2 draws a grid of entries from a game collection picked by listType. A
 * view cell of kind 6 embeds such a grid as its roleList. addPanel pushes onto the static panels
 * list, drawDialogs runs each panel's script and tick and then renders it, dispatchTouch routes
 * touches to the top panel and to panels with routeMode 2, and keyAll sends keys to the top panel
 * only. touch records press, drag and release on the view's cells and sets the nested grids'
 * offsets and slide speeds, which drawView then animates each frame with inertia, snapping and
 * edge pull-back. Many fields are static and shared by all panels, the scripts and the nested
 * grids.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;
import lx.game.net.Friend;
import lx.game.pk.WifiPk;
import lx.game.pk.WifiPk2;

/**
 * The no-argument constructor leaves mode at 0 (text list), the named-sprite constructor sets mode
 * 1 (scripted view) and the grid constructor sets mode 2; render dispatches on that value.
 */
public class Panel {

	/**
	 * Set to this panel's key whenever a touch lands on one of its cells; removeAt called with a
	 * null name removes the panel whose key equals it.
	 */
	public static String lastKey;
	/**
	 * Built on a firing release as the panel key followed by the focused button index, then handed
	 * to Panel2.closeTagged.
	 */
	public static String lastHit;
	/**
	 * The param of the release that fired a button: dispatchTouch passes the panel's position in
	 * the list, while the hold repeat in drawView passes -1.
	 */
	public static int hitTouch;
	public static Panel current;
	/**
	 * Read by attach for the '&B' tag: a level above 0 is appended to the message name.
	 */
	public static GameItem player;
	/**
	 * Total of count times sell value over every chosen bag item, recomputed by attach while
	 * sellMode is on and reset to 0 when sell mode is cancelled.
	 */
	public static int sellValue;
	/**
	 * Filter handed to GameItem.filterItems for listType 5 and for the '&Y' attach tag.
	 */
	public static int cardKind;
	/**
	 * Filter handed to GameItem.filterItems for listType 0 and for the '&A' attach tag.
	 */
	public static int itemFilter;
	/**
	 * Size of the list draw fetched most recently; each grid draw overwrites it.
	 */
	public static int listSize;
	public static int dragTicks;
	/**
	 * Set once a drag moves a kind-6 grid and cleared on every press. drawView counts idle frames
	 * only while it is set, and on release it makes a kind-6 cell page or snap instead of firing
	 * as a tap.
	 */
	public static boolean swiping;
	/**
	 * True from a press until a release or cancel that carries a real param; resetAll also clears
	 * it.
	 */
	public static boolean pressed;
	public static int touchMode;
	/**
	 * Toggled by the '&L' attach tag with x 0; while on, grid type 0 draws a check box on each
	 * item and attach flips the chosen flag of the touched item.
	 */
	public static boolean sellMode;
	public static int reservedX;
	public static int reservedY;
	public static int selectedSkill;
	public static int reservedIndex;
	/**
	 * Screen origin and cell size of the nested grid last picked through selectCell.
	 */
	public static int gridOriginX;
	public static int gridOriginY;
	public static int gridCellW;
	public static int gridCellH;
	/**
	 * Cleared whenever the whole stack is cleared or the top panel is popped.
	 */
	public static LayoutCell focusCell;
	/**
	 * resetInput copies curX and curY into savedX and savedY and sets keepTicks to 50 on every
	 * key, cursor move or plain cell selection.
	 */
	public static int curX;
	public static int curY;
	public static int savedX;
	public static int savedY;
	public static int keepTicks;
	public static boolean locked;
	public static int menuBackground;
	public static int extraX;
	public static int extraY;
	/**
	 * Script-visible state: openState 0 with a panel open holds back the world scripts and AI;
	 * specialFlag 0 holds back the AI of move-mode-5 actors; the rest are script variables.
	 */
	public static int openState;
	public static int openMode;
	public static int specialFlag;
	public static int roleAi;
	public static int animState;
	public static int deferredMenu;
	public static int menuRun;
	public static int selectedRow;
	public static int selectedTask;
	public static int selectedItem;
	public static int selectedItemCount;
	public static int selectedIndex;
	public static int page;
	public static boolean refreshed;
	public static boolean showAltMoney;
	public static int altMoney;
	/**
	 * Stack of open panels. The last entry is the top: it alone receives keys and it always
	 * receives touches.
	 */
	public static ArrayList<Panel> panels = new ArrayList<>();
	/**
	 * isFocused is true only when focusIndex is set and focusRow names the top panel's position;
	 * onKey then sends keys to the nested grid in cell focusIndex.
	 */
	public static int focusIndex = -1;
	public static int focusRow = -1;
	/**
	 * A value of 1 stops finger drags from moving this grid's offsets.
	 */
	public int scrollLock;
	/**
	 * Compared with the panel's list position in drawDialogs to split drawing into two passes.
	 */
	public int topIndex;
	/**
	 * List position at the time addPanel pushed the panel; removals of earlier panels do not
	 * update it.
	 */
	public int panelIndex;
	/**
	 * toggle shows the panel whose groupIndex matches and hides the others sharing the same
	 * groupKey.
	 */
	public String groupKey;
	public int groupIndex;
	/**
	 * Scripted animation unit; its animator field points back to this panel, and its current
	 * pose's items are the clickable cells.
	 */
	public Unit view;
	public RichText titleText;
	public String title;
	public String[] lines;
	/**
	 * Its width and height size the clip rectangle in draw and the scroll bounds computed on a
	 * press in touch.
	 */
	public Rect frame;
	public int kind;
	public int lastDragX;
	public int lastDragY;
	/**
	 * Sums of absolute per-move finger travel since the press; divided by moveHits they become the
	 * slide speeds.
	 */
	public int sumDx;
	public int sumDy;
	public int dragCount;
	/**
	 * Inertial scroll speed in pixels per frame; drawView moves the offset by it and lowers it by
	 * 1 each frame until it reaches 0.
	 */
	public int slideSpeedX;
	public int slideSpeedY;
	/**
	 * Drag direction set in touch: on the vertical axis 0 means the finger went up and 1 down, on
	 * the horizontal axis 2 means left and 3 right.
	 */
	public int slideDir;
	/**
	 * Count of move events since the press, used as the divisor for the average drag speed.
	 */
	public int moveHits;
	/**
	 * Cursor drawn by drawCursor; a cursorFrame of -1 hides it.
	 */
	public AnimatedSprite cursorSprite;
	public int cursorFrame;
	public boolean cursorBlink;
	public int width;
	public int height;
	/**
	 * rowInView is the row inside the visible window and rowIndex the absolute row; scrollUp and
	 * scrollDown keep rowIndex equal to rowInView plus scrollTop.
	 */
	public int rowInView;
	public int rowIndex;
	public int borderPad;
	public int borderColor;
	public int lineMode;
	public int lineHeight;
	public String hint;
	/**
	 * First visible row. In grid mode the first drawn entry is scrollTop times gridCols, so with 4
	 * columns and scrollTop 2 drawing starts at entry 8.
	 */
	public int scrollTop;
	public int scrollStep;
	/**
	 * Current page or cell of this grid; paging, childOf and setEntityState read and move it.
	 */
	public int curCell;
	/**
	 * Frames in a row, while swiping, in which the touch point did not change; more than 4 at
	 * release cancels inertia so a paused finger does not fling.
	 */
	public int idleFrames;
	/**
	 * Point where a hold started; the hold repeat re-sends press and release there.
	 */
	public int downX;
	public int downY;
	/**
	 * holdFrames counts frames the finger stays still on the hold point; once past holdDelay,
	 * repeatFrames paces the repeated presses.
	 */
	public int holdFrames;
	public int repeatFrames;
	/**
	 * A press sets holding only when repeatPress is on; a release or cancel with a real param
	 * clears it.
	 */
	public boolean holding;
	public boolean repeatPress;
	/**
	 * Event id fired on the view when a cell is tapped; setLayout sets it.
	 */
	public int actionParam;
	/**
	 * Rectangle of the selected cell relative to the panel. drawCursor places the cursor from
	 * hintW and hintH, and attach uses hintX and hintY as the default text position.
	 */
	public int hintX;
	public int hintY;
	public int hintW;
	public int hintH;
	/**
	 * Index of the cell most recently tapped or selected; attach reads 4 here to toggle an item's
	 * chosen flag in sell mode.
	 */
	public int focusedButton;
	/**
	 * View frame id plus cell index recorded on press; a release fires the cell only if it gives
	 * the same sum.
	 */
	public int pressedIndex;
	/**
	 * Latest touch point. selectCell falls back to 253, 196 when touchY is still 0.
	 */
	public int touchX;
	public int touchY;
	/**
	 * Press point; drag offsets and the 50 pixel paging threshold are measured from it.
	 */
	public int startX;
	public int startY;
	/**
	 * Last touch action: 1 press, 2 release, 3 move. drawView skips inertia and snapping while it
	 * is 1 or 3.
	 */
	public int touchAction;
	public int lastX;
	public int lastY;
	public int selectedCell;
	/**
	 * Grid entry hit on press; draw highlights the matching sub-cell only in that entry.
	 */
	public int pressedCell;
	/**
	 * Index of the sub-cell hit on press inside a nested grid, or -1 when none was hit.
	 */
	public int pressedPart;
	/**
	 * With value 1, render darkens the whole screen before drawing this panel.
	 */
	public int dimMode;
	/**
	 * Entry that draw marks with the cursor.
	 */
	public int focusCellIndex;
	/**
	 * Remaining snap distance, kept negative and halved every frame by drawView until it reaches
	 * 0.
	 */
	public int slideDx;
	public int slideDy;
	/**
	 * Y of the last row step while dragging a kind-10 text list.
	 */
	public int dragAnchorY;
	/**
	 * Frame counter of the opening slide, raised by tick. Under 50 the slide runs; above 50
	 * drawView also draws the view's attachments.
	 */
	public float slideTime;
	/**
	 * Chooses both the collection getItems returns and the drawing branch in draw.
	 */
	public int listType;
	public String subtitle;
	/**
	 * Grid offsets saved on press. A drag sets offset to saved value plus finger delta, and a
	 * release compares the two to tell a swipe from a tap.
	 */
	public int prevOffsetX;
	public int prevOffsetY;
	/**
	 * Scroll offset of the grid content in pixels: 0 at the start and negative when scrolled
	 * toward the end.
	 */
	public int offsetX;
	public int offsetY;
	/**
	 * 0 scrolls and snaps vertically, 1 horizontally.
	 */
	public int scrollAxis;
	/**
	 * With value 1, releasing a swipe snaps to the neighbouring page instead of flinging.
	 */
	public int pagingMode;
	/**
	 * Entry the grid is snapping to, or -1 when no snap is running.
	 */
	public int targetCell = -1;
	/**
	 * Opening slide: slideOffset starts at -50 and grows by slideSpeed, which drops by 1 per tick
	 * down to 1. From 10 the offset goes -40, -31, -23, -16, -10, -5, -1, then 2, which is clamped
	 * to 1 and ends the slide on the eighth tick.
	 */
	public float slideSpeed = 10.0F;
	public float slideOffset = -50.0F;
	/**
	 * Widen draw's clip rectangle by this amount on each side; cells are placed padX and padY in
	 * from that widened edge.
	 */
	public int padX = 0;
	public int padY = 0;
	public int pendingIndex = -1;
	/**
	 * Value 2 lets a panel that is not on top still receive touches in dispatchTouch.
	 */
	public int routeMode = 2;
	/**
	 * A still hold must last over 20 frames before repeating; after that repeatFrames resets when
	 * it passes 3, giving a press and release every 4 frames.
	 */
	int holdDelay = 20;
	int repeatDelay = 3;
	/**
	 * Name matched by open and removeAt and copied into lastKey on a touch.
	 */
	public String key = "";
	public int textColor = 16510670;
	public int outlineColor = 9159929;
	/**
	 * Measured when the panel is built, so GameWorld's text measuring must be ready before any
	 * Panel is created.
	 */
	public byte charWidth = (byte) GameWorld.measureText("\u5bbd");
	public byte fontHeight = (byte) GameWorld.fontHeight;
	/**
	 * Flags read by drawList: draw row text, draw the cursor and highlight, and fill the
	 * highlighted row.
	 */
	public boolean hasText = true;
	public boolean hasCursor = true;
	public boolean highlightRow = true;
	public boolean autoScroll = false;
	public boolean wrapText = false;
	/**
	 * Hidden panels are skipped both by render and by dispatchTouch.
	 */
	public boolean visible = true;
	public boolean hasBorder = false;
	/**
	 * Stored by setLayout.
	 */
	public int selectedValue = -1;
	public int maxWidth = GameWorld.screenWidth;
	public int lastValue = -1;
	public int gridRows;
	public int gridCols;
	public int cellWidth;
	public int cellHeight;
	/**
	 * Rows shown at once. drawList clamps it to the line count, grid type 0 hides its items when
	 * it is -1, and hero lists 15 to 19 set it to the list size.
	 */
	public int visibleRows;
	public int mode;
	/**
	 * Action ids for cell backgrounds, used cyclically: entry i takes cellIds[i % length], so two
	 * ids alternate.
	 */
	public int[] cellIds;
	/**
	 * Screen position of the panel; centerIfZero replaces a zero or negative value with a centred
	 * one.
	 */
	public int posX;
	public int posY;
	public int bonus;
	// Set from a list cell's settings (LayoutCell.drawRoleList); nothing reads them yet.
	public String listName;
	public int extraValue;
	public String extraText;
	public int rowGap;
	public int columnGap;
	public int cellStyle;
	public int maxSelect;
	// Menu state the world's script keys read and set (菜单子项, 子子菜单项, 菜单总项); nothing in the
	// panel uses them yet.
	public int subIndex;
	public int subSubIndex;
	public int itemTotal;
	// The view's animation as scripts drive it (ops 141, 144-147, 189): an overlay sheet with its
	// mode and visibility, the loop range and the speed. Nothing draws the overlay yet.
	public AnimatedSprite overlay;
	public int overlayMode;
	public boolean overlayVisible = true;
	public int loopStart;
	public int loopEnd;
	public int animSpeed;

	public Panel() {
	}

	/**
	 * Makes this the current panel, centres a zero coordinate, loads the sprite and script and
	 * switches to view mode. width and height are still 0 here, so centring places posX at half
	 * the screen width.
	 */
	public Panel(final String name, final String sprite, final int posX, final int posY) {
		current = this;
		this.posX = posX;
		this.posY = posY;
		centerIfZero(posX, posY);
		this.init(name, sprite);
		this.mode = 1;
	}

	/**
	 * The grid starts with 3 visible rows and no view, so draw paints only entry content until a
	 * view is assigned.
	 */
	public Panel(final int gridRows, final int gridCols, final int cellWidth, final int cellHeight, final int[] cellIds) {
		current = this;
		this.gridRows = gridRows;
		this.gridCols = gridCols;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.visibleRows = 3;
		this.mode = 2;
		this.cellIds = cellIds;
	}

	/**
	 * The script name falls back to the sprite name when name is null, empty or "-", so init(null,
	 * "x") runs script "x". The sprite is set first so the animation is loaded before setName
	 * fires event 0.
	 */
	public final void init(final String name, final String sprite) {
		this.view = new Unit();
		this.view.animator = this;
		this.view.unitType = 12;
		final String script = (name == null) || name.equals("") || name.equals("-") ? sprite : name;
		this.setSprite(sprite);
		this.setName(script);
	}

	/**
	 * Loads the ".png" image and ".act" animation of the same base name from the resource root
	 * into the view, creating the view first if needed.
	 */
	public final void setSprite(final String sprite) {
		if (this.view == null) {
			this.view = new Unit();
			this.view.animator = this;
			this.view.unitType = 12;
		}
		final String png = "/" + sprite + ".png";
		final String act = "/" + sprite + ".act";
		this.view.loadAnimationPair(png, act, 0);
		this.view.unitName = sprite;
	}

	/**
	 * Reads the script file named after the panel from GameWorld.scriptPath and fires event 0 on
	 * the view at once, so the script's start handler runs during construction.
	 */
	public final void setName(final String name) {
		if (this.view == null) {
			this.view = new Unit();
			this.view.animator = this;
			this.view.unitType = 12;
		}
		this.view.unitScript = name;
		this.view.script = GameWorld.readSaveStrings(GameWorld.scriptPath + "/" + name + ".ms");
		this.view.triggerEvent(0);
	}

	/**
	 * Maps a list type to the collection a grid shows. For most types the shared static list
	 * itself is returned, so draw sees changes at once; types 0 and 5 go through
	 * GameItem.filterItems, and an unknown type gets a new empty list. Types 9 and 26 both show
	 * Chapter.chapters.
	 */
	public final ArrayList getItems(final int type) {
		ArrayList list = new ArrayList<>();
		switch (type) {
		case 35:
			list = Mission.mapTasks;
			break;
		case 24:
			list = Mission.battleTasks;
			break;
		case 16:
			list = GameSave.secondarySlots;
			break;
		case 17:
			list = GameSave.tertiarySlots;
			break;
		case 11:
			list = Config.typeTwoList;
			break;
		case 14:
			list = ChallengeManager.challenges;
			break;
		case 23:
			list = Mission.levelTasks;
			break;
		case 33:
			list = Mission.upgradeTasks;
			break;
		case 15:
			list = GameSave.primarySlots;
			break;
		case 18:
			list = GameSave.reserveSlots;
			break;
		case 28:
			list = EventLog.events;
			break;
		case 19:
			list = GameSave.storedSlots;
			break;
		case 10:
			list = Task.tasks;
			break;
		case 26:
			list = Chapter.chapters;
			break;
		case 29:
			list = Config.typeTenList;
			break;
		case 13:
			list = WifiPk2.entries;
			break;
		case 0:
			list = GameItem.filterItems(itemFilter, GameWorld.actorGroups);
			break;
		case 30:
			list = Config.typeElevenList;
			break;
		case 27:
			list = Config.typeZeroList;
			break;
		case 12:
			list = WifiPk.entries;
			break;
		case 6:
			list = GameWorld.messageList;
			break;
		case 20:
			list = GameWorld.playerActor.activeEquipment;
			break;
		case 22:
			list = Mission.growthTasks;
			break;
		case 1:
			list = Achievement.records;
			break;
		case 9:
			list = Chapter.chapters;
			break;
		case 5:
			list = GameItem.filterItems(cardKind, GameWorld.playerActor.equipment, 1);
			break;
		case 25:
			list = Mission.stageTasks;
			break;
		case 21:
			list = Mission.dailyTasks;
			break;
		case 3:
			list = GameWorld.playerActor.skills;
			break;
		case 8:
			list = GameWorld.playerActor.accessories;
			break;
		case 7:
			list = GameWorld.playerActor.equippedItems;
			break;
		case 31:
			list = Config.typeTwelveList;
			break;
		default:
			break;
		}
		return list;
	}

	/**
	 * Walks gridRows by gridCols cells, converting each to screen space with the scroll offsets
	 * and drawing only cells that touch the clip rectangle. The data index still advances for
	 * skipped cells, so each cell keeps its own entry while scrolling.
	 */
	public final void draw(final Canvas2 canvas) {
		this.getItems(this.listType);
		ArrayList list = this.getItems(this.listType);
		listSize = list.size();
		int index = this.scrollTop * this.gridCols;

		int frameW = 0;
		int frameH = 0;
		if (this.frame != null) {
			frameW = this.frame.width;
			frameH = this.frame.height;
		}
		// The clip rectangle is the frame grown by the padding. With posX 100, padX 10 and frame
		// width 200 it spans x 90 to 310, and the first column lands at 100 plus offsetX.
		int gridX = this.posX - this.padX;
		int gridY = this.posY - this.padY;
		int gridW = frameW + (this.padX * 2);
		int gridH = frameH + (this.padY * 2);

		canvas.setClip(gridX, gridY, gridW, gridH);

		int drawn = 0;

		for (int row = 0; row < this.gridRows; row++) {
			for (int col = 0; col < this.gridCols; col++) {
				int cellX = (this.cellWidth * col) + this.padX + this.offsetX + gridX;
				int cellY = (this.cellHeight * row) + this.padY + this.offsetY + gridY;

				// only cells that overlap the clip area are drawn
				if ((this.cellHeight + cellY > 0) && (cellY < gridY + gridH) && (this.cellWidth + cellX > 0) && (cellX < gridX + gridW)) {
					// Cells past the end of the data still draw their background action but no
					// entry content.
					boolean outOfRange = MathUtil.isOutOfRange(index, list);
					drawn++;

					if (this.view != null) {
						// The same view is reused for every cell: its action is switched and drawn
						// at this cell's position before its sub-cells are styled.
						this.view.selectAction(this.cellIds[index % this.cellIds.length]);
						this.view.draw(canvas, cellX, cellY);

						if (this.view.hasFrames()) {
							// The sub-cells are shared by all grid cells, so their highlight and
							// state are reset per cell; only the part hit at press is highlighted,
							// and only in the pressed entry.
							for (int i = 0; i < this.view.frames[this.view.frameId].items.size(); i++) {
								LayoutCell sprite = this.view.frames[this.view.frameId].items.get(i);
								sprite.highlighted = false;
								sprite.state = 0;

								if ((sprite.lastIndex == i) && (index == this.pressedCell)) {
									sprite.highlighted = true;
								}

								switch (this.listType) {
								case 10:
									if (!outOfRange) {
										sprite.state = ((Task) list.get(index)).state;
									}
									break;

								case 21:
								case 23:
								case 24:
								case 25:
									if (!outOfRange) {
										sprite.state = ((Mission) list.get(index)).state;
									}
									break;

								case 26:
									if (!outOfRange) {
										Chapter chapter = (Chapter) list.get(index);

										// Chapter select part: state 0 when locked, 1 when
										// unlocked, 2 when also cleared.
										if ("select".equals(sprite.label)) {
											if (!chapter.unlocked) {
												sprite.state = 0;
											} else {
												sprite.state = 1;
												if (chapter.cleared) {
													sprite.state = 2;
												}
											}
										}

										if ("main".equals(sprite.label)) {
											sprite.state = 0;
											if (chapter.state == 2) {
												sprite.state = 1;
											}
										}
									}
									break;

								case 35:
									if (!outOfRange) {
										Mission mission = (Mission) list.get(index);
										// An unclaimed mission shows state 1 and has its own state
										// also set to 1; a claimed one shows 2.
										if (!Mission.isClaimed(mission.id)) {
											sprite.state = 1;
											mission.state = 1;
											break;
										}
										sprite.state = 2;
									}
									break;

								default:
									break;
								}

								sprite.draw(canvas, cellX, cellY, this.view, 0, null, i);
							}
						}
					}

					GameItem item = null;

					switch (this.listType) {
					case 0:
						if (!outOfRange) {
							item = (GameItem) list.get(index);
						}
						// A visibleRows of -1 hides the item grid's cursor and items while still
						// drawing the cell backgrounds.
						if (this.visibleRows != -1) {
							if (index == this.focusCellIndex) {
								this.drawCursor(canvas, cellX, cellY);
							}
							if (item != null) {
								GameItem.drawItem(canvas, item, cellX + 10, cellY + 10, 100, 0, 0);
								// The stack count is written only for more than one item.
								if (item.countBag.get() > 1) {
									int count = item.countBag.get();
									BitmapFont2.drawText(canvas, "*" + count, cellX + 5, cellY + 63, 0, 0, 100);
								}
								// In sell mode every item gets a box, and chosen items also get a
								// tick.
								if (sellMode) {
									GameItem.spriteSheet.drawSimple(canvas, cellX + 56, cellY + 4, 134, 0);
									if (item.chosen) {
										GameItem.spriteSheet.drawSimple(canvas, cellX + 59, cellY + 7, 133, 0);
									}
								}
							}
						}
						break;

					case 1:
						if (!outOfRange) {
							Achievement achievement = (Achievement) list.get(index);
							String s1 = Achievement.getTitle(achievement.index);
							String s2 = Achievement.getStateText(achievement.index);
							canvas.drawString(s1 + s2, this.padX + cellX, this.padY + cellY);
						}
						break;

					case 3:
						if (!outOfRange) {
							Skill skill = (Skill) list.get(index);
							Skill.effectSprite.drawAtScale(canvas, cellX + 6, cellY + 5, skill.icon, 0.0F, 0.0F);
							canvas.setColor(skill.getColor());
							int stage = skill.getStage();
							int stageLevel = skill.getStageLevel();
							canvas.drawString(skill.name + " \u7b49\u7ea7: " + stage + "\u9636" + stageLevel + "\u7ea7", cellX + 98, cellY + 2, 18);
							// Damage is rate times the chapter's scoreB over 100, with the chapter
							// picked by skillId / 3; rate 150 and scoreB 200 give 300.
							float rate = skill.damageAtLevel(skill.level);
							float nextRate = skill.damageAtLevel(skill.level + 1);
							Chapter chapter = Chapter.getChapter(skill.skillId / 3);
							String rateText = GameWorld.formatPercent(rate);
							String nextText = GameWorld.formatPercent(nextRate);
							int damage = (int) (rate * chapter.scoreB.get() / 100.0F);
							canvas.drawString("\u653b\u51fb: " + rateText + "%\u4e0b\u4e00\u7ea7" + nextText + "%", cellX + 98, cellY + 32, 16);
							canvas.drawString("\u9020\u6210\u4f24\u5bb3(" + damage + ")", cellX + 98, cellY + 52, 16);
							canvas.setColor(GameItem.COLOR_GREEN);
							canvas.drawString("" + skill.upgradeCost(), cellX + 423, cellY + 10, 12);
						}
						break;

					case 5: {
						if (!outOfRange) {
							item = (GameItem) list.get(index);
						}
						if (index == this.focusCellIndex) {
							this.drawCursor(canvas, cellX, cellY);
						}
						if (item != null) {
							int tint = 0;
							int scale = 100;
							// Category 1 items are drawn at scale 20 with tint -1, and only these
							// are checked for ownership in the bag.
							if (item.category == 1) {
								tint = -1;
								scale = 20;
							}
							GameItem.drawItem(canvas, item, cellX + 10, cellY + 10, scale, tint, 0);
							canvas.setColor(item.getIconIndex());
							boolean owned = false;
							if (item.category == 1) {
								owned = GameItem.hasTypeInBag(item.tag);
							}
							if (item.category == 1) {
								if (!owned) {
									this.view.drawSimple(canvas, cellX + 25, cellY + 25, 707, 0);
								}
							} else {
								int maxLevel = item.getMaxLevel();
								int level = item.level;
								this.view.drawSimple(canvas, cellX + 4, cellY, 683, 0);
								canvas.drawString("Lv" + level + "/" + maxLevel, cellX + 15, cellY, 12);
								// At full level, a marker is shown when the bag holds at least
								// tier + 1 of the same tag; tier 2 needs 3.
								if (level > 0 && level == maxLevel) {
									int needed = item.getTier() + 1;
									if (GameItem.countOf(item.getTag()) >= needed) {
										this.view.drawSimple(canvas, cellX + 40, cellY + 40, 306, 0);
									}
								}
							}
							canvas.drawString("" + item.getPower(), cellX + 33, cellY + 74, 12);
							if (owned) {
								this.view.drawSimple(canvas, cellX + 40, cellY + 40, 305, 0);
							}
							int tier = item.getTier();
							// Stars are centred on cellX + 40: with tier 3 the width is 30, so
							// stars start at cellX + 25 and fall at 25, 35 and 45.
							int starsWidth = tier * 10;
							for (int star = 0; star < tier; star++) {
								GameItem.drawIcon(canvas, star * 10 + cellX + 40 - starsWidth / 2, cellY + 65, 0, 4, false);
							}
						}
						break;
					}

					case 6:
						if (!outOfRange) {
							item = (GameItem) list.get(index);
						}
						if (item != null) {
							GameItem.drawItem(canvas, item, cellX + 10, cellY + 7, 100, 0, 0);
							GameItem.drawCoin(canvas, (float) (cellX + 15), (float) (cellY + 85), -38, 1);
							canvas.drawString(item.name, cellX + 40, cellY + 110, 14, 1);
							canvas.drawString("" + item.costBag.get(), cellX + 50, cellY + 82, 18, 1);
						}
						break;

					case 7:
						if (!outOfRange) {
							GameItem equip = (GameItem) list.get(index);
							GameItem.drawItem(canvas, equip, cellX + 16, cellY + 16);
							int tierColor = GameItem.getColor(equip.getTier());
							String tierLabel = GameItem.getLabel(equip.getTier());
							canvas.setColor(tierColor);
							String levelPart = "  " + tierLabel + "\u88c5" + equip.level + "\u7ea7";
							canvas.drawString(equip.name + levelPart, cellX + 100, cellY + 4, 18);
							String descText = equip.buildStatLine();
							RichText textLabel = new RichText(descText);
							textLabel.setFontSize(14);
							textLabel.setTextColor(tierColor);
							textLabel.draw(canvas, cellX + 100, cellY + 30);
							int price = equip.getUpgradeCost();
							canvas.setColor(GameItem.COLOR_GREEN);
							canvas.drawString("" + price, cellX + 411, cellY + 6, 12);
						}
						break;

					case 8: {
						if (!outOfRange) {
							item = (GameItem) list.get(index);
						}
						if (index == this.focusCellIndex) {
							this.drawCursor(canvas, cellX, cellY);
						}
						if (item != null) {
							int tint = 0;
							int scale = 100;
							if (item.category == 1) {
								tint = -1;
								scale = 20;
							}
							GameItem.drawItem(canvas, item, cellX + 13, cellY + 12, scale, tint, 0);
							int color = item.getIconIndex();
							int level = item.level;
							int power = item.getPower();
							canvas.setColor(color);
							canvas.drawString(item.name + " " + level + "\u7ea7  \u6218\u529b+" + power, cellX + 91, cellY - 2, 14);
							if (item.category == 1 && item.isEquipped()) {
								this.view.drawSimple(canvas, cellX + 45, cellY + 40, 305, 0);
							}
							RichText desc = new RichText(item.getDescription(), 180);
							desc.setFontSize(14);
							desc.draw(canvas, cellX + 100, cellY + 25);
						}
						break;
					}

					case 9:
						if (!outOfRange) {
							final Chapter chapter = (Chapter) list.get(index);
							this.view.drawSimple(canvas, cellX + 70, cellY + 1, 1377, 0);
							BitmapFont2.drawText(canvas, "" + chapter.scoreA.get(), this.padX + cellX + 104, this.padY + cellY + 1, 0);
							if (!chapter.unlocked) {
								this.view.drawSimple(canvas, cellX, cellY, 283, 0);
							}
							if (chapter.cleared) {
								this.view.drawSimple(canvas, cellX + 145, cellY + 33, 540, 0);
							}
						}
						break;

					case 10:
						if (!outOfRange) {
							Task task = (Task) list.get(index);
							// The difficulty picks one of consecutive sprites, 98 for difficulty
							// 1, and the same number of stars is centred 15 pixels apart.
							GameItem.drawSpriteScaled(canvas, task.difficulty - 1 + 98, cellX + 6, cellY + 4, 100, 0, 0);
							int starsWidth = task.difficulty * 15;
							for (int star = 0; star < task.difficulty; star++) {
								GameItem.drawIcon(canvas, star * 15 + cellX + 35 - starsWidth / 2, cellY + 55, 0, 4, false);
							}
							for (int k = 0; k < this.cellIds.length; k++) {
							}
							task.update();
							canvas.drawString(task.label, cellX + 100, cellY + 5);
							if (task.state == 1) {
								canvas.drawString("\u524d\u5f80", cellX + 300, cellY + 5);
							}
							// Gold, experience and strength rewards sit in columns 70 pixels
							// apart, each number 17 pixels right of its icon.
							int[] rewardIcons = {127, 116, 118};
							for (int r = 0; r < rewardIcons.length; r++) {
								GameItem.drawSpriteScaled(canvas, rewardIcons[r], cellX + 130 + r * 70, cellY + 46, 100, 0, -45);
								switch (r) {
								case 0:
									canvas.drawString("" + task.gold.get(), cellX + 147 + r * 70, cellY + 40, 12);
									break;
								case 1:
									canvas.drawString("" + task.exp.get(), cellX + 147 + r * 70, cellY + 40, 12);
									break;
								case 2:
									canvas.drawString("" + task.strength.get(), cellX + 147 + r * 70, cellY + 40, 12);
									break;
								default:
									break;
								}
							}
							canvas.drawString("\u5956\u52b1", cellX + 100, cellY + 40, 14);
						}
						break;

					case 11:
						if (!outOfRange) {
							Config stage = (Config) list.get(index);
							canvas.setColor(GameItem.colorWhite);
							canvas.drawString(stage.counter.get() + "\u6b21", cellX + 75, cellY + 51, 12);
							canvas.drawString(stage.nameText, cellX + 285, cellY + 22, 20);

							if (Task.hasTaskFor(stage)) {
								Config.lockIcon.drawFrame(canvas, cellX + 30, cellY + 18, 34, 0);
							}

							if (stage != null) {
								String rewardText = stage.labelText;
								if (rewardText != null) {
									new RewardBundle(rewardText).drawSpaced(canvas, cellX + 459, cellY + 7, 83);
								}
							}

							// The entry level is shown in red when the player's level plus one is
							// below it; level 9 gives 10, which is below 12.
							if (GameWorld.playerLevel.get() + 1 < stage.keyNeeded) {
								canvas.setColor(GameItem.COLOR_RED);
								canvas.drawString(stage.keyNeeded + "\u7ea7\u8fdb\u5165", cellX + 15, cellY, 12);
							}
						}
						break;

					// In the friend cases and the ones below, a bare return when the list is empty
					// or the index is past its end stops drawing the whole grid. Later cells and
					// canvas.restore() are then skipped for this frame.
					case 12:
					case 13:
						if (!outOfRange) {
							if (!list.isEmpty()) {
								final Friend friend = (Friend) list.get(index);
								final String friendName = friend.name;
								final boolean friendOnline = friend.online;
								canvas.drawString(friend.name + " " + "", cellX + 70, cellY, 14, 1);
								Chapter.getChapter(friend.getId()).preview.drawFrame(canvas, cellX + 66, cellY + 176, 0, 0);
								break;
							}
							return;
						}
						break;

					case 14:
						if (!outOfRange) {
							if (index < list.size()) {
								Hero.drawDetailCard(canvas, (Hero) list.get(index), cellX, cellY);
								canvas.setColor(GameItem.colorWhite);
								canvas.drawString("\u67e5\u770b", cellX + 105, cellY + 105, 12);
								break;
							}
							return;
						}
						break;

					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
						if (!outOfRange) {
							if (index < list.size()) {
								Hero.drawHeroCard(canvas, (Hero) list.get(index), cellX, cellY);
								canvas.setColor(GameItem.colorWhite);
								canvas.drawString("\u67e5\u770b", cellX + 400, cellY + 35, 12);
								// Hero lists make the whole list count as visible rows.
								this.visibleRows = list.size();
								break;
							}
							return;
						}
						break;

					case 20:
						if (!outOfRange) {
							GameItem spell = (GameItem) list.get(index);
							GameItem.drawFrameAt(canvas, 136, cellX + 10, cellY + 10, 100, 0, 0);
							GameItem.drawSpriteScaled(canvas, spell.iconId, cellX + 10, cellY + 10, 100, 0, 0);
							Skill skill = spell.getSkill();
							float rate = skill.currentDamage();
							int damage = (int) GameWorld.percentOfHundred(GameWorld.playerActor.attackPower(), rate);
							canvas.setColor(GameItem.colorWhite);
							canvas.drawString("Lv" + (spell.skillLevel + 1), cellX + 10, cellY + 2, 12, 0, 1);
							canvas.drawString("" + damage, cellX + 10, cellY + 20, 12, 0, 1);
							skill.drawInfo(canvas, cellX + 17, cellY + 60);
						}
						break;

					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 33:
						if (!outOfRange) {
							Mission mission = (Mission) list.get(index);
							switch (this.listType) {
							case 21:
								BitmapFont2.drawText(canvas, "" + (index + 1), cellX + 40, cellY + 15, 8);
								mission.draw(canvas, cellX + 16, cellY + 64);
								canvas.drawString("\u4ef7\u503c" + mission.price + "\u5143", cellX + 45, cellY + 140, 16, 1);
								break;
							case 22:
								mission.draw(canvas, cellX + 10, cellY + 10);
								canvas.drawString(mission.title, cellX + 40, cellY + 72, 14, 1);
								switch (mission.state) {
								case 1:
									this.view.drawSimple(canvas, cellX, cellY, 118, 0);
									break;
								case 2:
									this.view.drawSimple(canvas, cellX, cellY, 117, 0);
									break;
								default:
									break;
								}
								break;
							case 23:
								mission.setIconSize(75);
								mission.draw(canvas, cellX + 135, cellY + 9);
								canvas.drawString("" + mission.targetA, cellX + 55, cellY + 2, 20, 1);
								break;
							case 24: {
								mission.setIconSize(75);
								mission.draw(canvas, cellX + 170, cellY + 9);
								canvas.drawString("" + mission.targetB / 60, cellX + 59, cellY + 2, 20, 1);
								int remaining = mission.targetB - GameTimer.elapsedSinceRest;
								if (remaining > 0) {
									canvas.drawString("\u5269\u4f59:" + GameTimer.formatTime(remaining), cellX + 474, cellY + 30, 14);
								}
								break;
							}
							case 25:
								mission.setIconSize(75);
								mission.draw(canvas, cellX + 170, cellY + 9);
								canvas.drawString("" + mission.targetD, cellX + 75, cellY + 2);
								break;
							case 33:
								canvas.drawString(mission.title + "+" + mission.targetD, cellX + 75, cellY + 2, 16);
								break;
							default:
								break;
							}
							break;
						}
						// This return is reached only when the mission index is out of range. It
						// ends the grid draw early after canvas.restore().
						canvas.restore();
						return;

					case 26:
						if (!outOfRange) {
							Chapter chapter = (Chapter) list.get(index);
							canvas.setColor(GameItem.colorWhite);
							canvas.drawString("\u653b\u51fb:" + chapter.scoreB.get(), cellX + 10, cellY + 155, 14);
							canvas.drawString("\u751f\u547d:" + chapter.scoreC.get(), cellX + 10, cellY + 155 + 20, 14);
							canvas.drawString("\u9632\u5fa1:" + chapter.scoreF.get(), cellX + 10, cellY + 155 + 40, 14);
							canvas.drawString("\u66b4\u51fb:" + chapter.scoreD.get(), cellX + 10 + 80, cellY + 155, 14);
							canvas.drawString("\u683c\u6863:" + chapter.scoreE.get(), cellX + 10 + 80, cellY + 155 + 20, 14);
							canvas.drawString("\u51cf\u514d:" + chapter.scoreG.get(), 10 + cellX + 80, 155 + cellY + 40, 14);
							if (chapter.preview != null && chapter.cleared) {
								this.view.drawSimple(canvas, cellX + 74, cellY + 100, 299, 0);
								chapter.preview.drawFrame(canvas, cellX + 70, cellY + 160, 0, 0);
							}
							this.view.drawSimple(canvas, cellX + 12, cellY + 240, 1377, 0);
							BitmapFont2.drawText(canvas, "" + chapter.scoreA.get(), cellX + 58, cellY + 250, 0);
							if (chapter.state == 2) {
								this.view.drawSimple(canvas, cellX, cellY, 148, 0);
							}
							if (!chapter.unlocked) {
								this.view.drawSimple(canvas, cellX, cellY, 253, 0);
								// Unlock cost type and amount come from columns 13 and 14 of the
								// unit data row with the entry's index; only type 2 is drawn.
								int costType = Unit.unitData.getInt(index, 13);
								int cost = Unit.unitData.getInt(index, 14);
								int costX = cellX + 75;
								int costY = cellY + 292;
								switch (costType) {
								case 2: {
									String costText = "" + cost;
									// The text width is taken from the bitmap font so the icon can
									// sit 30 pixels left of the text's start.
									int textWidth = costText.length() * BitmapFont2.glyphWidth(0);
									BitmapFont2.drawText(canvas, costText, costX, costY + 10, 0, 2, 100);
									GameItem.drawIcon(canvas, costX - textWidth - 30, costY, -30, 1, false);
									break;
								}
								default:
									break;
								}
							}
						}
						break;

					case 28: {
						Config.getSlotRow();
						if (!outOfRange) {
							EventLog log = (EventLog) list.get(index);
							canvas.setColor(GameItem.colorWhite);
							canvas.drawString("\u7b2c" + (index + 1) + "\u7ae0", cellX + 15, cellY + 10, 14);
							// Pages above Config.getSlotRow() are drawn locked and skip the level
							// check.
							if (log.pageId > Config.getSlotRow()) {
								this.view.drawSimple(canvas, cellX + 2, cellY, 202, 0);
								break;
							}
							// A page's first stage has id pageId times 8.
							Config stage = Config.findById(log.pageId * 8);
							if (GameWorld.playerLevel.get() + 1 < stage.keyNeeded) {
								canvas.setColor(GameItem.COLOR_RED);
								canvas.drawString(stage.keyNeeded + "\u7ea7\u8fdb\u5165", cellX + 15, cellY + 26, 12);
							}
						}
						break;
					}

					case 29:
					case 30:
					case 31:
						if (!outOfRange) {
							if (index < list.size()) {
								Config stage = (Config) list.get(index);
								int iconSet;
								switch (this.listType) {
								case 29:
									if (stage.counter != null) {
										canvas.drawString("\u53ef\u6311\u6218" + stage.counter.get() + "\u6b21", cellX + 85, cellY + 25, 16, 1);
									}
									iconSet = 0;
									break;
								case 30:
									iconSet = 1;
									break;
								case 31:
									canvas.drawString("\u7b2c" + (stage.startY + 1) + "\u5c42", cellX + 85, cellY + 25, 16, 1);
									if (stage.startY == Config.getProgress()) {
										this.view.drawSimple(canvas, cellX, cellY, 64, 0);
									}
									iconSet = 2;
									break;
								default:
									iconSet = 0;
									break;
								}
								// The text colour is green when the player's level plus one
								// reaches the needed level, otherwise red with the needed level
								// written out.
								if (GameWorld.playerLevel.get() + 1 >= stage.keyNeeded) {
									canvas.setColor(-16711936);
								} else {
									canvas.setColor(-65536);
									canvas.drawString("\u6240\u9700\u7b49\u7ea7" + stage.keyNeeded, cellX + 85, cellY + 45, 16, 1);
								}
								float starX = cellX + 88;
								float starY = cellY + 126;
								// Earned stars come from savedValue and are spread 17 pixels apart
								// around the cell's centre line.
								byte stars = stage.savedValue;
								float starsWidth = stars * 17;
								for (int star = 0; star < stars; star++) {
									GameItem.drawIcon(canvas, 135, star * 17 + starX - 4.0F - starsWidth / 2.0F, 9.0F + starY, 0);
								}
								GameItem.drawFrameAt(canvas, 145, cellX + 61, cellY + 78, 100, 0, -12);
								GameItem.drawIcon(canvas, Config.getNeededValue(iconSet, index) - 1, (float) (cellX + 60), (float) (cellY + 78), -12);
								stage.drawRewardAt(canvas, cellX + 22, cellY + 178, 48, -30);
								break;
							}
							return;
						}
						break;

					// Types 32 and 34 draw art by entry index alone, without reading the list.
					case 32:
						GameItem.drawIconPlain(canvas, index + 162, (float) (cellX + 9), (float) (cellY + 9));
						break;

					case 34:
						canvas.drawImage(TileArt.get(index), cellX + 9, cellY + 9);
						break;

					case 35: {
						// The guard skips a cell whenever the index is out of range.
						if (outOfRange) {
							break;
						}
						Mission mission = (Mission) list.get(index);
						mission.draw(canvas, cellX + 170, cellY + 8);
						canvas.drawString(mission.title, cellX + 10, cellY + 2, 16);
						canvas.drawString(mission.description, cellX + 10, cellY + 30, 14);
						canvas.drawString(mission.extraText, cellX + 10, cellY + 50, 14);
						break;
					}

					default:
						break;
					}

					// Drawn after the content so the cursor lies on top of it.
					if (index == this.focusCellIndex) {
						this.drawCursor(canvas, cellX, cellY);
					}
				}

				// Advanced for every cell, drawn or not, so entry numbers follow grid position.
				index++;
			}
		}

		canvas.restore();
	}

	/**
	 * Places the cursor near the bottom-right of the hint rectangle: with hintW 100 and hintH 40
	 * it goes to cellX + 80, cellY + 30, animated by the global frame count.
	 */
	public final void drawCursor(final Canvas2 canvas, final int cellX, final int cellY) {
		if ((this.cursorSprite != null) && (this.cursorFrame != -1)) {
			final int x = (this.hintW + cellX) - (this.hintW / 5);
			final int y = (this.hintH + cellY) - (this.hintH / 4);
			this.cursorSprite.drawFrame(canvas, x, y, this.cursorFrame, 0, GameWorld.elapsedFrames);
		}
	}

	/**
	 * Stores the selected value and the tap event id; the middle argument is ignored.
	 */
	public final void setLayout(final int selectedValue, final int unused, final int actionParam) {
		this.selectedValue = selectedValue;
		this.actionParam = actionParam;
	}

	/**
	 * A zero or negative coordinate is replaced by one that centres the panel: screen width 800
	 * and panel width 200 give posX 300.
	 */
	public final void centerIfZero(final int x, final int y) {
		if (x <= 0) {
			this.posX = (GameWorld.screenWidth - this.width) / 2;
		}
		if (y <= 0) {
			this.posY = (GameWorld.screenHeight - this.height) / 2;
		}
	}

	/** Op 141: shows the given frame of the view's current action. */
	public final void setFrame(final int frame) {
		if (this.view != null) {
			this.view.frameInAction = frame;
		}
	}

	/** Op 145: plays the action on the view from its start. */
	public final void play(final int action) {
		if (this.view != null) {
			this.view.requestAction(action, true);
		}
	}

	/**
	 * Only records the loop range and speed; nothing in the panel reads them back.
	 */
	public final void setLoop(final int start, final int end) {
		this.loopStart = start;
		this.loopEnd = end;
	}

	public final void setSpeed(final int speed) {
		this.animSpeed = speed;
	}

	/** Op 147: the draw layer of the view. */
	public final void setLayer(final int layer) {
		if (this.view != null) {
			this.view.layerId = layer;
		}
	}

	/** Op 189: tints the view with an RGB colour. */
	public final void setColor(final int red, final int green, final int blue) {
		if (this.view != null) {
			this.view.tintRed = red;
			this.view.tintGreen = green;
			this.view.tintBlue = blue;
		}
	}

	/**
	 * Returns the cell at index in the current pose, or null when there is no pose, no items, or
	 * the index fails; the failure is printed.
	 */
	public final LayoutCell itemAt(final int index) {
		final Timeline time = this.view.currentPose;
		LayoutCell cell;
		if ((time != null) && (time.items != null)) {
			try {
				cell = time.items.get(index);
			} catch (Exception e) {
				e.printStackTrace();
				cell = null;
			}
		} else {
			cell = null;
		}
		return cell;
	}

	/**
	 * Follows a cell's nested grid to its current page: the page's action id is cellIds[curCell %
	 * length], its first frame is looked up, and the sub-cell at index is returned. Any missing
	 * link or too large an action id gives null. With curCell 5 and two ids, cellIds[1] is used.
	 */
	public static final LayoutCell childOf(final LayoutCell cell, final int index) {
		if ((cell.roleList != null) && (cell.roleList.view != null) && (cell.roleList.view.indices != null) && (cell.roleList.cellIds != null)
				&& (cell.roleList.cellIds[cell.roleList.curCell % cell.roleList.cellIds.length] < cell.roleList.view.indices.length)) {
			int state = cell.roleList.view.indices[cell.roleList.cellIds[cell.roleList.curCell % cell.roleList.cellIds.length]].indices[0];
			if ((cell.roleList.view.frames[state].items != null) && (index < cell.roleList.view.frames[state].items.size())) {
				return cell.roleList.view.frames[state].items.get(index);
			}
		}
		return null;
	}

	/**
	 * Copies the cell's rectangle into the hint fields when the index lies within the current
	 * frame's items; otherwise the hint is left unchanged.
	 */
	public final void setHintFromCell(final int unused, final int index) {
		if (!MathUtil.isOutOfRange(index, this.view.frames[this.view.frameId].items)) {
			LayoutCell cell = this.view.frames[this.view.frameId].items.get(index);
			if ((cell != null) && (cell.size != null)) {
				this.hintX = cell.size.x;
				this.hintY = cell.size.y;
				this.hintW = cell.size.width;
				this.hintH = cell.size.height;
			}
		}
	}

	/**
	 * Number of cells in the current frame, 0 when it has none.
	 */
	public final int pointerTotal() {
		return this.view.frames[this.view.frameId].items != null ? this.view.frames[this.view.frameId].items.size() : 0;
	}

	/**
	 * Selects a view cell as if it had been touched. A grid cell maps the last touch point to a
	 * column and row: with cell x 100, posX 0, cellWidth 50 and touchX 253, the local x 153 gives
	 * column 3, the hint snaps to x 250, and the entry is column plus (row + scrollTop) times
	 * gridCols. Other cells just copy their rectangle into the hint.
	 */
	public final void selectCell(final int button) {
		final Timeline time = this.view.currentPose;
		if ((time != null) && (time.items != null)) {
			LayoutCell cell = time.items.get(button);
			if (cell.kind == 6) {
				if (cell.roleList != null) {
					gridOriginX = cell.size.x + this.posX;
					gridOriginY = cell.size.y + this.posY;
					gridCellW = cell.roleList.cellWidth;
					gridCellH = cell.roleList.cellHeight;
					if (this.touchY == 0) {
						this.touchX = 253;
						this.touchY = 196;
					}
					this.hintX = this.touchX - this.posX - cell.size.x - cell.roleList.offsetX;
					this.hintY = this.touchY - this.posY - cell.size.y - cell.roleList.offsetY;
					this.hintW = 20;
					this.hintH = 20;
					int col = this.hintX / cell.roleList.cellWidth;
					int row = this.hintY / cell.roleList.cellHeight;
					this.hintX = gridOriginX + cell.roleList.cellWidth * col - this.posX;
					this.hintY = gridOriginY + cell.roleList.cellHeight * row - this.posY;
					int target = col + (row + cell.roleList.scrollTop) * cell.roleList.gridCols;
					this.selectedCell = target;
					cell.roleList.curCell = target;
					cell.roleList.focusCellIndex = target;
					this.focusedButton = button;
				}
			} else if ((cell != null) && (cell.size != null)) {
				this.resetInput();
				this.hintX = cell.size.x;
				this.hintY = cell.size.y;
				this.hintW = cell.size.width;
				this.hintH = cell.size.height;
				this.focusedButton = button;
			}
		}
	}

	/**
	 * Shows the cursor on the cell's nested grid and fires event 100 on that grid's view.
	 */
	public final void playCellAction(final int index) {
		LayoutCell cell = this.view.frames[this.view.frameId].items.get(index);
		if (cell.roleList != null) {
			cell.roleList.hasCursor = true;
			cell.roleList.view.triggerEvent(100);
		}
	}

	/**
	 * Text-list mode. visibleRows is first clamped to the number of lines; the border grows upward
	 * by the title height when there is a title, and rows are drawn only in lineMode 0.
	 */
	public final void drawList(final Canvas2 canvas) {
		if (this.lines != null) {
			if (this.visibleRows > this.lines.length) {
				this.visibleRows = (byte) this.lines.length;
			}
			if (this.hasBorder) {
				if (this.title != null) {
					GameWorld.fillPanel(canvas, this.posX - this.borderPad, this.posY - this.borderPad - GameWorld.titleHeight, this.width + this.borderPad * 2,
							this.height + this.borderPad * 2 + GameWorld.titleHeight, this.borderColor);
				} else {
					GameWorld.fillPanel(canvas, this.posX - this.borderPad, this.posY - this.borderPad, this.width + this.borderPad * 2,
							this.height + this.borderPad * 2, this.borderColor);
				}
			}
			if (this.lineMode == 0) {
				for (int line = this.scrollTop; line < this.scrollTop + this.visibleRows; line++) {
					int indent = (this.width - GameWorld.measureText(this.lines[line])) / 2;
					int textX = this.posX + indent;
					// Each row sits at its distance from scrollTop times lineHeight, centred
					// vertically plus 2. With lineHeight 30 and fontHeight 20, the row just below
					// the top lands at posY + 37.
					int textY = this.posY + this.lineHeight * line + (this.lineHeight - GameWorld.fontHeight) / 2 + 2 - this.scrollTop * this.lineHeight;
					// The highlight is filled before the text so the row text draws over it.
					if (this.highlightRow && (line == this.rowIndex) && this.hasCursor) {
						GameWorld.fillPanel(canvas, this.posX, this.posY + this.lineHeight * line - this.scrollTop * this.lineHeight, this.width, this.lineHeight, 0);
					}
					if (this.hasText) {
						GameWorld.drawOutlinedText(canvas, this.lines[line], textX, textY, 16777215, 1710649);
					}
					// The selected row is drawn again in the accent colour, and the cursor goes at
					// the right quarter of that row.
					if ((line == this.rowInView + this.scrollTop) && this.hasCursor) {
						GameWorld.drawOutlinedText(canvas, this.lines[line], textX, textY, 4911103, 1710649);
						this.drawCursor(canvas, this.posX + this.width - this.width / 4, this.posY + this.rowInView * this.lineHeight + this.lineHeight - this.lineHeight / 5);
					}
				}
			}
			if (this.title != null) {
				if (this.titleText != null) {
					this.titleText.draw(canvas, this.posX + (this.width - this.titleText.width) / 2, this.posY - GameWorld.titleHeight);
				} else {
					GameWorld.drawString(canvas, this.title, this.posX + (this.width - GameWorld.measureText(this.title)) / 2, this.posY - GameWorld.titleHeight, 0);
				}
			}
		}
	}

	/**
	 * View mode: updates idle and hold counters, draws the view, advances its animation, then
	 * moves each nested grid by inertia, snapping and edge pull-back. The grid offsets set here
	 * are drawn on the next frame.
	 */
	public final void drawView(final Canvas2 canvas) {
		if (swiping) {
			if ((this.lastX == this.touchX) && (this.lastY == this.touchY)) {
				this.idleFrames++;
			} else {
				this.idleFrames = 0;
			}
			this.lastX = this.touchX;
			this.lastY = this.touchY;
		}
		// holding a touch repeats a press and release at the hold point
		if (this.holding) {
			if ((this.touchX == this.downX) && (this.touchY == this.downY)) {
				this.holdFrames++;
			}
			if (this.holdFrames > this.holdDelay) {
				this.repeatFrames++;
				if (this.repeatFrames > this.repeatDelay) {
					this.repeatFrames = 0;
					this.touch(this.downX, this.downY, 1, -1);
					this.touch(this.downX, this.downY, 2, -1);
				}
			}
		}
		if (this.view != null) {
			if (this.view.frames != null) {
				this.view.draw(canvas, this.posX, this.posY);
			}
			// Attachments appear only after the opening slide has finished.
			if (this.slideTime > 50.0F) {
				this.view.drawAttachments(canvas, this.posX, this.posY, this.view);
			}
			this.view.updateFrame();
			final Timeline time = this.view.currentPose;
			if (time != null) {
				final ArrayList<LayoutCell> items = time.items;
			}
			final Timeline timeline = this.view.currentPose;
			if ((timeline != null) && (timeline.items != null)) {
				for (int i = 0; i < timeline.items.size(); i++) {
					final LayoutCell cell = timeline.items.get(i);
					if ((cell.roleList != null) && (cell.kind == 6)) {
						int gridX = cell.size.x + cell.roleList.posX + cell.roleList.padX;
						int gridY = cell.size.y + cell.roleList.posY + cell.roleList.padY;
						int screenX = this.posX + cell.size.x;
						int screenY = this.posY + cell.size.y;
						int contentW = cell.roleList.gridCols * cell.roleList.cellWidth;
						int contentH = cell.roleList.gridRows * cell.roleList.cellHeight;
						// The visible size is rounded down to whole cells: a width of 230 with 50
						// pixel cells gives 200.
						int visibleW = cell.size.width / cell.roleList.cellWidth * cell.roleList.cellWidth;
						int visibleH = cell.size.height / cell.roleList.cellHeight * cell.roleList.cellHeight;
						int minOffsetY = -(contentH - (cell.size.height + cell.roleList.padY * 2));
						int minOffsetX = -(contentW - (cell.size.width + cell.roleList.padX * 2));
						// The physics runs only while no finger is pressing or dragging, so the
						// finger's own offsets are never overridden.
						if ((this.touchAction != 3) && (this.touchAction != 1)) {
							// inertial scrolling after the finger is lifted
							if (cell.roleList.slideSpeedY > 0) {
								switch (cell.roleList.slideDir) {
								case 0:
									if (cell.roleList.offsetY > minOffsetY) {
										cell.roleList.offsetY -= cell.roleList.slideSpeedY;
									}
									break;
								case 1:
									if (cell.roleList.offsetY < 0) {
										cell.roleList.offsetY += cell.roleList.slideSpeedY;
									}
									break;
								default:
									break;
								}
								cell.roleList.slideSpeedY--;
							}
							if (cell.roleList.slideSpeedX > 0) {
								switch (cell.roleList.slideDir) {
								case 2:
									if (cell.roleList.offsetX > -(contentW - visibleW)) {
										cell.roleList.offsetX -= cell.roleList.slideSpeedX;
									}
									break;
								case 3:
									if (cell.roleList.offsetX < 0) {
										cell.roleList.offsetX += cell.roleList.slideSpeedX;
									}
									break;
								default:
									break;
								}
								cell.roleList.slideSpeedX--;
							}
							int overflowY = contentH - (cell.size.height + cell.roleList.padY);
							int limitY = cell.roleList.offsetY + overflowY;
							int overflowX = contentW - visibleW;
							int limitX = cell.roleList.offsetX + overflowX;
							// Snapping moves toward the target entry's offset, one cell size per
							// entry, while the remaining distance halves each frame with integer
							// division. From -100 it goes -50, -25, -12, -6, -3, -1, 0, and the
							// target clears once slideDx is no longer negative, whichever axis is
							// used.
							if (cell.roleList.targetCell != -1) {
								int targetX = -(cell.roleList.targetCell * cell.roleList.cellWidth);
								int targetY = -(cell.roleList.targetCell * cell.roleList.cellHeight);
								cell.roleList.slideDx /= 2;
								cell.roleList.slideDy /= 2;
								switch (cell.roleList.scrollAxis) {
								case 0:
									if (cell.roleList.offsetY < targetY) {
										cell.roleList.offsetY = targetY + cell.roleList.slideDy;
										break;
									}
									cell.roleList.offsetY = targetY - cell.roleList.slideDy;
									break;
								case 1:
									if (cell.roleList.offsetX < targetX) {
										cell.roleList.offsetX = targetX + cell.roleList.slideDx;
										break;
									}
									cell.roleList.offsetX = targetX - cell.roleList.slideDx;
									break;
								default:
									break;
								}
								if (cell.roleList.slideDx >= 0) {
									cell.roleList.targetCell = -1;
								}
								// Edge pull-back: an offset above 0 halves toward 0, and one
								// beyond the end moves halfway back. limitY was taken before this
								// frame's move, so an overshoot of 40 past the end becomes 20.
								switch (cell.roleList.scrollAxis) {
								case 0:
									if (cell.roleList.offsetY > 0) {
										cell.roleList.offsetY /= 2;
									}
									if (cell.roleList.offsetY < -overflowY) {
										cell.roleList.offsetY = -overflowY + limitY / 2;
									}
									break;
								case 1:
									if (cell.roleList.offsetX > 0) {
										cell.roleList.offsetX /= 2;
									}
									if (cell.roleList.offsetX < -overflowX) {
										cell.roleList.offsetX = -overflowX + limitX / 2;
									}
									break;
								default:
									break;
								}
							}
							// The same pull-back runs while swiping but not while the finger is
							// down, so a released grid settles inside its bounds.
							if (swiping) {
								switch (cell.roleList.scrollAxis) {
								case 0:
									if (cell.roleList.offsetY > 0) {
										cell.roleList.offsetY /= 2;
									}
									if (cell.roleList.offsetY < -overflowY) {
										cell.roleList.offsetY = -overflowY + limitY / 2;
									}
									break;
								case 1:
									if (cell.roleList.offsetX > 0) {
										cell.roleList.offsetX /= 2;
									}
									if (cell.roleList.offsetX < -overflowX) {
										cell.roleList.offsetX = -overflowX + limitX / 2;
									}
									break;
								default:
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Hidden panels draw nothing; mode picks the text list, scripted view or grid drawer, and any
	 * other value draws only the optional dimming.
	 */
	public final void render(final Canvas2 canvas) {
		if (this.visible) {
			if (this.dimMode == 1) {
				canvas.fillRect(0.0F, 0.0F, GameWorld.screenWidth, GameWorld.screenHeight, 1, 0.1F, 0.1F, 0.1F, 0.6F);
			}

			switch (this.mode) {
			case 0:
				this.drawList(canvas);
				break;

			case 1:
				this.drawView(canvas);
				break;

			case 2:
				this.draw(canvas);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * A row next to the current one moves one step through scrollUp or scrollDown. Any other row
	 * that is not negative resets to the top and steps down row times: with 10 lines and 3
	 * visible, row 5 ends with rowInView 2 and scrollTop 3. A far negative row changes nothing.
	 */
	public final void selectRowAt(final int row) {
		int step = 0;
		if (this.lines != null) {
			if (GameWorld.absInt(this.rowInView + this.scrollTop - row) == 1) {
				if (row < this.rowInView + this.scrollTop) {
					this.scrollUp(this.lines.length - this.visibleRows);
				} else {
					this.scrollDown(this.lines.length - this.visibleRows);
				}
			} else if (row >= 0) {
				this.rowInView = 0;
				this.scrollTop = 0;
				this.rowIndex = 0;
				if (row >= this.rowInView + this.scrollTop) {
					for (; step < row; step++) {
						this.scrollDown(this.lines.length - this.visibleRows);
					}
					return;
				}
				for (; step < row; step++) {
					this.scrollUp(this.lines.length - this.visibleRows);
				}
			}
		}
	}

	/**
	 * Scripts and ticks run before drawing, so every panel draws its updated state. Panels whose
	 * topIndex equals their position draw in the first pass, then the remaining panels draw in the
	 * second, each once. Nothing sets topIndex, so the first panel lies under the later ones.
	 */
	public static void drawDialogs(final Canvas2 canvas) {
		int index = 0;
		updateAll();
		if (panels.size() > 0) {
			// A menuBackground of 0 dims the screen once beneath all panels.
			if (menuBackground == 0) {
				canvas.fillRect(0.0F, 0.0F, GameWorld.screenWidth, GameWorld.screenHeight, 1, 0.1F, 0.1F, 0.1F, 0.6F);
			}
			for (int i = 0; i < panels.size(); i++) {
				final Panel p = panels.get(i);
				if (i == p.topIndex) {
					p.render(canvas);
				}
			}
			for (; index < panels.size(); index++) {
				if (panels.get(index).topIndex != index) {
					panels.get(index).render(canvas);
				}
			}
		}
	}

	/**
	 * Fills a view cell from a script: marks it active and sets its text, which may be plain or
	 * start with '&' and a tag letter naming a data source, then positions it. The item tags also
	 * select GameWorld.selectedItem, and an index outside the source's list deactivates the cell.
	 * Most other tags act on the cell and return without making text.
	 */
	public static void attach(final Panel panel, final int cellIndex, String text, int x, int y, final boolean active, final int param, final int type, final String extra) {
		if ((panel.view != null) && (panel.view.script != null)) {
			final Timeline time = panel.view.currentPose;
			if ((time != null) && (time.items != null) && (cellIndex < time.items.size())) {
				final LayoutCell cell = time.items.get(cellIndex);
				cell.active = active;
				if (active) {
					// a leading '&' and a tag letter pick the text source
					if ((text.length() > 0) && (text.charAt(0) == '&')) {
						final char tag = text.charAt(1);
						switch (tag) {
						case 'A':
						case 'G':
						case 'K':
						case 'R':
						case 'Y': {
							ArrayList list = null;
							switch (tag) {
							case 'A':
								list = GameItem.filterItems(itemFilter, GameWorld.actorGroups);
								break;
							case 'G':
								list = GameWorld.playerActor.accessories;
								break;
							case 'K':
								list = GameWorld.playerActor.activeEquipment;
								break;
							case 'R':
								list = GameWorld.playerActor.equippedItems;
								break;
							case 'Y':
								list = GameItem.filterItems(cardKind, GameWorld.playerActor.equipment, 1);
								break;
							default:
								break;
							}
							// The selected item is cleared first, so an out-of-range index leaves
							// no stale selection.
							GameWorld.selectedItem = null;
							if (MathUtil.isOutOfRange(param, list)) {
								cell.active = false;
								return;
							}
							final GameItem item = (GameItem) list.get(param);
							GameWorld.selectedItem = item;
							switch (tag) {
							case 'A':
							case 'G':
							case 'R':
							case 'Y':
								text = item.describeStats(1);
								break;
							case 'K':
								text = item.describeBonus();
								break;
							default:
								break;
							}
							// Cell 4 of the pose is read as the sell list, so the pose must hold
							// at least five cells. While sell mode is on, a tap on button 4
							// toggles the item and the total is rebuilt: chosen stacks of 3 at 10
							// and 1 at 50 give 80.
							final LayoutCell sellCell = time.items.get(4);
							if (sellCell.roleList != null) {
								final Panel sellList = sellCell.roleList;
								if (sellMode) {
									if (panel.focusedButton == 4) {
										item.chosen = !item.chosen;
									}
									sellValue = 0;
									for (int i = 0; i < GameWorld.actorGroups.size(); i++) {
										final GameItem bagItem = GameWorld.actorGroups.get(i);
										if (bagItem.chosen) {
											final int total = sellValue;
											final int price = bagItem.getSellValue();
											sellValue = bagItem.countBag.get() * price + total;
										}
									}
								}
							}
							break;
						}
						case 'B': {
							if (MathUtil.isOutOfRange(param, GameWorld.messageList)) {
								cell.active = false;
								return;
							}
							final GameItem message = (GameItem) GameWorld.messageList.get(param);
							if (type == 0) {
								text = message.name;
								if (player.level > 0) {
									text = text + player.level + "\u7ea7";
								}
								break;
							}
							text = message.describeStats(0);
							break;
						}
						case 'C':
							text = Achievement.getTitle(param) + Achievement.getState(param);
							break;
						case 'D':
							if (!MathUtil.isOutOfRange(param, Task.tasks)) {
								text = Task.tasks.get(param).describe();
								break;
							}
							return;
						// Starts an animated snap of this cell's nested grid to entry param.
						case 'J':
							setEntityState(time.items.get(cellIndex), param, true);
							return;
						case 'L':
							if (cell.roleList != null) {
								// With x 0 the sell mode flips and every chosen bag item is sold,
								// whichever way it flipped; the index steps back after each
								// removal so the item that shifted into the gap is checked too.
								// Any other x cancels sell mode and unchooses everything.
								if (x == 0) {
									final Panel listPanel = cell.roleList;
									final Panel listPanelCopy = cell.roleList;
									sellMode = !sellMode;
									int gold = 0;
									int sold = 0;
									for (int i = 0; i < GameWorld.actorGroups.size(); i++) {
										final GameItem bagItem = GameWorld.actorGroups.get(i);
										if (bagItem.chosen) {
											GameWorld.actorGroups.remove(i);
											sold++;
											final int price = bagItem.getSellValue();
											gold += bagItem.countBag.get() * price;
											i--;
										}
									}
									if (sold > 0) {
										GameWorld.goldCounter.addValue(gold);
										Panel2.showNamed("\u5356\u51fa" + sold + "\u4ef6\u9053\u5177  \u83b7\u5f97\u91d1\u94b1" + gold);
									}
									return;
								}
								final Panel listPanel = cell.roleList;
								sellMode = false;
								sellValue = 0;
								for (int i = 0; i < GameWorld.actorGroups.size(); i++) {
									GameWorld.actorGroups.get(i).chosen = false;
								}
							}
							return;
						case 'M':
							// Type 1 opens a popup with the entry's details and leaves the cell
							// text unchanged; other types write the entry's text.
							if (!MathUtil.isOutOfRange(param, MissionInfo.taskIds)) {
								final int[] entry = (int[]) MissionInfo.taskIds.get(param);
								final MissionInfo equipment = new MissionInfo(entry[0]);
								if (type == 1) {
									final String detail = MissionInfo.describe(equipment.taskId);
									Popup.push(new Popup(equipment.name, detail, 160));
									return;
								}
								text = equipment.toString2();
								break;
							}
							return;
						case 'S': {
							if (MathUtil.isOutOfRange(param, GameWorld.playerActor.skills)) {
								cell.active = false;
								return;
							}
							final Skill skill = GameWorld.playerActor.skills.get(param);
							selectedSkill = param;
							text = text + skill.describeLevel();
							break;
						}
						case 'Z':
							cell.config = TextBuffer.getLine(0);
							return;
						// Sets the cell's action, frame range and text, and copies the text into
						// every sub-cell of every frame of that action.
						case 'a':
							cell.selectedAction = (short) param;
							cell.sprite.startFrame = 0;
							cell.sprite.endFrame = type;
							cell.text = extra;
							for (int i = 0; i < cell.sprite.indices[param].indices.length; i++) {
								final int state = cell.sprite.indices[param].indices[i];
								if (cell.sprite.frames[state].items != null) {
									for (int j = 0; j < cell.sprite.frames[state].items.size(); j++) {
										cell.sprite.frames[state].items.get(j).text = extra;
									}
								}
							}
							return;
						default:
							break;
						}
						// The text block is 50 pixels wider than the cell.
						final int textWidth = cell.size.width + 50;
						cell.textBlock = new RichText(text, textWidth);
						cell.textBlock.fontSize = 14;
					} else {
						final int textWidth = cell.size.width + 50;
						cell.textBlock = new RichText(text, textWidth);
						cell.textBlock.fontSize = 14;
					}
					// Coordinates -1 keep the cell in place and let the text scroll inside it. 0,
					// 0 places it at the hint, flipped to the left when it would pass the screen
					// middle: with screen width 800, posX 300 and hintX 150 the test gives 430, so
					// x moves left by the cell width plus 50.
					if ((x != -1) && (y != -1)) {
						if ((x == 0) && (y == 0)) {
							x = panel.hintX;
							y = panel.hintY;
							if (panel.posX + x - 20 > GameWorld.screenWidth / 2) {
								x -= cell.size.width + 50;
							}
						}
						cell.size.x = (short) x;
						cell.size.y = (short) y;
					} else {
						cell.textBlock.setScroll(true, cell.size.width, cell.size.height);
					}
				}
			}
		}
	}

	/**
	 * Starts a snap of a cell's nested grid to target. Without animate it always applies; with
	 * animate only when the target differs from the current entry. The distance is the absolute
	 * gap from the current offset: cellWidth 100, offsetX -200 and target 3 give slideDx -100, and
	 * drawView then moves through -250 and -275 toward -300.
	 */
	public static void setEntityState(final LayoutCell frame, final int target, final boolean animate) {
		if (!animate || ((frame.roleList != null) && (frame.roleList.curCell != target))) {
			frame.roleList.curCell = target;
			frame.roleList.focusCellIndex = target;
			frame.roleList.targetCell = target;
			final int fromX = GameWorld.absInt(GameWorld.absInt(frame.roleList.offsetX));
			final int fromY = GameWorld.absInt(GameWorld.absInt(frame.roleList.offsetY));
			final int toX = frame.roleList.cellWidth * target;
			final int toY = frame.roleList.cellHeight * target;
			frame.roleList.slideDx = -GameWorld.absInt(toX - fromX);
			frame.roleList.slideDy = -GameWorld.absInt(toY - fromY);
		}
	}

	/**
	 * Each panel's script runs before its tick, and chapter values are recalculated once
	 * afterwards when any panel is open.
	 */
	public static void updateAll() {
		for (int step = 0; step < panels.size(); step++) {
			final Panel p = panels.get(step);
			if ((p.view != null) && (p.view.script != null)) {
				GameWorld.instance.runActorScript(p.view);
			}
			p.tick();
		}
		if (!panels.isEmpty()) {
			Chapter.recalculateAll();
		}
	}

	/**
	 * Clears every panel's hold state and the shared pressed flag, so a newly pushed panel does
	 * not inherit a held press.
	 */
	public static void resetAll() {
		for (int i = 0; i < panels.size(); i++) {
			final Panel p = panels.get(i);
			pressed = false;
			p.holding = false;
			p.repeatFrames = 0;
			p.holdFrames = 0;
		}
	}

	public static void clearAll() {
		panels.clear();
	}

	public static void addPanel(final Panel p) {
		resetAll();
		panels.add(p);
		p.panelIndex = panels.size() - 1;
	}

	/**
	 * In the group named by key, the panel at keyIndex gets visible and the others get the
	 * opposite; toggle("g", 2, true) shows panel 2 and hides its siblings.
	 */
	public static void toggle(final String key, final int keyIndex, final boolean visible) {
		for (int i = 0; i < panels.size(); i++) {
			final Panel p = panels.get(i);
			if (key.equals(p.groupKey)) {
				if (p.groupIndex == keyIndex) {
					p.visible = visible;
				} else {
					p.visible = !visible;
				}
			}
		}
	}

	/**
	 * Applies to every panel with the key: sets visibility, then switches action, fires the event
	 * and selects a cell for each argument that is not 0.
	 */
	public static void open(final String name, final boolean flag, final int frameId, final int button, final int action) {
		for (int i = 0; i < panels.size(); i++) {
			final Panel p = panels.get(i);
			if (p.key.equals(name)) {
				p.visible = flag;
				if ((frameId != 0) && (p.view != null)) {
					p.view.selectAction(frameId);
				}
				if (action != 0) {
					p.view.triggerEvent(action);
				}
				if (button != 0) {
					p.selectCell(button);
				}
			}
		}
	}

	public static void clear() {
		panels.clear();
		focusCell = null;
	}

	public static void remove(final int type) {
		removeAt(type, 0, null);
	}

	/**
	 * Type -1 empties the stack first; the search that follows then finds nothing. Type -2 pops
	 * the top panel. Any other type removes the first panel whose key matches name, or lastKey
	 * when name is null, and closes Panel2 type 4. The loop breaks before removing, so the list is
	 * never changed while iterated.
	 */
	public static void removeAt(final int type, final int unused, final String name) {
		boolean flag = false;
		if (type == -1) {
			panels.clear();
			focusCell = null;
		}
		if (type != -2) {
			int i = 0;
			for (final Panel p : panels) {
				if (name != null) {
					if (name.equals(p.key)) {
						flag = true;
						break;
					}
				} else if ((lastKey != null) && lastKey.equals(p.key)) {
					flag = true;
					break;
				}
				i++;
			}
			if (flag) {
				panels.remove(i);
				Panel2.closeType(4);
			}
			return;
		}
		if (panels.size() > 0) {
			panels.remove(panels.size() - 1);
		}
		focusCell = null;
	}

	/**
	 * Moves the selection up one row, scrolling the window when it is already at the top and
	 * stopping at row 0; the argument is not used.
	 */
	public final void scrollUp(final int count) {
		this.rowInView--;
		if (this.rowInView < 0) {
			this.rowInView = 0;
			this.scrollTop--;
			if (this.scrollTop < 0) {
				this.scrollTop = 0;
			}
		}
		this.rowIndex = this.rowInView + this.scrollTop;
	}

	/**
	 * Moves down one row, scrolling once the selection reaches the last visible row and stopping
	 * scrollTop at max, which callers pass as line count minus visible rows.
	 */
	public final void scrollDown(final int max) {
		this.rowInView++;
		if (this.rowInView > this.visibleRows - 1) {
			this.rowInView = this.visibleRows - 1;
			this.scrollTop++;
			if (this.scrollTop > max) {
				this.scrollTop = max;
			}
		}
		this.rowIndex = this.rowInView + this.scrollTop;
	}

	public final void resetInput() {
		keepTicks = 50;
		savedX = curX;
		savedY = curY;
	}

	/**
	 * Grid cursor moves 0 up, 1 down, 2 left, 3 right, with rowIndex as the entry index. Up and
	 * down move by a whole row: with 4 columns, 5 goes to 9. Left from a row start scrolls the
	 * window up a row and wraps to the previous row's end, so 4 becomes 3. Moves stop at the first
	 * and last entries.
	 */
	public final void moveCursor(final int n) {
		this.resetInput();
		switch (n) {
		case 0:
			this.rowInView--;
			if (this.rowInView < 0) {
				this.rowInView = 0;
				if (this.scrollTop > 0) {
					this.scrollTop--;
				}
			}
			if (this.rowIndex - this.gridCols >= 0) {
				this.rowIndex -= this.gridCols;
			}
			break;

		case 1:
			this.rowInView++;
			if (this.rowInView > this.visibleRows - 1) {
				this.rowInView = this.visibleRows - 1;
				if (this.scrollTop < (this.gridRows - this.visibleRows)) {
					this.scrollTop++;
				}
			}
			if (this.rowIndex + this.gridCols < (this.gridCols * this.gridRows)) {
				this.rowIndex += this.gridCols;
			}
			break;

		case 2:
			if (this.rowIndex % this.gridCols == 0) {
				this.rowInView--;
				if (this.rowInView < 0) {
					this.rowInView = 0;
					if (this.scrollTop > 0) {
						this.scrollTop--;
					}
				}
			}
			if (this.rowIndex > 0) {
				this.rowIndex--;
			}
			break;

		case 3:
			if ((this.rowIndex + 1) % this.gridCols == 0) {
				this.rowInView++;
				if (this.rowInView > this.visibleRows - 1) {
					this.rowInView = this.visibleRows - 1;
					if (this.scrollTop < (this.gridRows - this.visibleRows)) {
						this.scrollTop++;
					}
				}
			}
			if (this.rowIndex < (this.gridCols * this.gridRows) - 1) {
				this.rowIndex++;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Advances the opening slide each frame and copies its offset into the view's scroll; after 50
	 * frames the scroll is held at 0.
	 */
	public void tick() {
		this.slideTime += 1.0F;
		if (this.slideTime > 50.0F) {
			this.view.scrollX = 0.0F;
			this.view.scrollY = 0.0F;
		}
		if (this.slideTime < 50.0F) {
			this.slideOffset += this.slideSpeed;
			this.slideSpeed -= 1.0F;
			if (this.slideSpeed < 1.0F) {
				this.slideSpeed = 1.0F;
			}
			if (this.slideOffset > 1.0F) {
				this.slideOffset = 1.0F;
				this.slideTime = 100.0F;
			}
			this.view.scrollX = this.slideOffset;
			this.view.scrollY = this.slideOffset;
		}
	}

	/**
	 * Forwards a key to the view as an event: 1 to 4 as themselves, 5 and 6 both as 5, and 7 as 7,
	 * which also returns false. Other keys fire nothing and return true, and a panel without a
	 * view returns true untouched.
	 */
	public final boolean handleKey(final int keyCode) {
		boolean flag = true;
		if (this.view == null) {
			return true;
		}
		this.resetInput();
		switch (keyCode) {
		case 1:
			this.view.triggerEvent(1);
			break;

		case 2:
			this.view.triggerEvent(2);
			break;

		case 3:
			this.view.triggerEvent(3);
			break;

		case 4:
			this.view.triggerEvent(4);
			break;

		case 5:
		case 6:
			this.view.triggerEvent(5);
			break;

		case 7:
			this.view.triggerEvent(7);
			flag = false;
			break;

		default:
			break;
		}
		return flag;
	}

	public static boolean isFocused() {
		return (focusIndex != -1) && (focusRow == panels.size() - 1);
	}

	/**
	 * Returns the focused entry of the nested grid in the given pose cell, or -1 when the cell is
	 * missing or holds no grid.
	 */
	public final int indexAt(final int gridRow) {
		final Timeline time = this.view.currentPose;
		if ((time == null) || (time.items == null)) {
			return -1;
		}
		if (gridRow < time.items.size()) {
			final LayoutCell frame = time.items.get(gridRow);
			if (frame.roleList != null) {
				return frame.roleList.focusCellIndex;
			}
		}
		return -1;
	}

	/**
	 * Moves the focus of the nested grid in the given pose cell and records the entry as this
	 * panel's focused button and selected cell.
	 */
	public final void setIndexAt(final int gridRow, final int index) {
		final Timeline time = this.view.currentPose;
		if ((time != null) && (time.items != null) && (gridRow < time.items.size())) {
			final LayoutCell cell = time.items.get(gridRow);
			if (cell.roleList != null) {
				this.focusedButton = index;
				cell.roleList.curCell = index;
				this.selectedCell = index;
				cell.roleList.curCell = index;
				cell.roleList.focusCellIndex = index;
			}
		}
	}

	/**
	 * Handles one touch: 1 press, 2 release, 3 move. A press starts drag tracking and a hold; a
	 * release or cancel whose param is not -1 ends the hold, so the hold repeat's own releases
	 * keep it going. Cells are then hit-tested in pose order and moves drag the pressed cells'
	 * grids. The result is the index of the cell that ended the scan, or -1.
	 */
	public final int touch(final int x, final int y, final int action, final int param) {
		this.touchX = x;
		this.downX = x;
		this.touchY = y;
		this.downY = y;
		this.touchAction = action;

		switch (action) {
		case 1:
			this.startX = x;
			this.startY = y;
			this.moveHits = 0;
			this.lastDragX = x;
			this.lastDragY = y;
			this.sumDx = 0;
			this.sumDy = 0;
			swiping = false;
			pressed = true;
			this.dragCount = 0;
			dragTicks = 0;
			if (this.repeatPress) {
				this.holding = true;
			}
			break;

		case 2:
			if (param != -1) {
				pressed = false;
				this.holding = false;
				this.repeatFrames = 0;
				this.holdFrames = 0;
			}
			break;

		case 3:
			if (param != -1) {
				pressed = false;
				this.holding = false;
				this.repeatFrames = 0;
				this.holdFrames = 0;
			}
			break;

		default:
			break;
		}

		final int stateIndex = this.view.frameId;
		final Timeline time = this.view.currentPose;
		if ((time != null) && (time.items != null)) {
			int l = 0;
			int hitIndex = -1;
			// on release the index of the hit cell is returned
			outer: while (true) {
				stop: {
					if (l < time.items.size()) {
						LayoutCell frame = time.items.get(l);
						if (!frame.isHiddenLabel() && ((frame.groupId != -1) && frame.isNotFrame())) {
							if (frame.overlay != null) {
								frame.overlay.handleTouch(x, y, action, param);
							} else {
								boolean left = MathUtil.rectsOverlap(frame.size.x + this.posX, frame.size.y + this.posY, frame.size.width, frame.size.height, x - 5, y - 5, 10, 10);
								// A cell already pressed counts as hit even when the finger has
								// left it, so it keeps getting moves and its release.
								if (left || (frame.flashing == 1)) {
									lastKey = this.key;
									this.kind = frame.kind;
									actions: switch (action) {
									case 1:
										this.pressedIndex = stateIndex + l;
										frame.flashing = 1;
										Sound.play("\u6309\u4e0b");
										this.pressedPart = -1;

										if ((frame.roleList != null) && (frame.roleList.view != null) && (frame.roleList.view.indices != null)
												&& (frame.roleList.cellIds != null)
												&& (frame.roleList.cellIds[frame.roleList.curCell % frame.roleList.cellIds.length] < frame.roleList.view.indices.length)) {
											// Finds which sub-part of which grid entry is under
											// the finger: the offset from the page's origin,
											// divided by cell size, gives the row and column, and
											// the entry is column plus row times gridCols. A cell
											// size of 0 counts as row or column 0.
											int defaultIndex = frame.roleList.view.indices[frame.roleList.cellIds[frame.roleList.curCell % frame.roleList.cellIds.length]].indices[0];
											if (frame.roleList.view.frames[defaultIndex].items != null) {
												for (int j = 0; j < frame.roleList.view.frames[defaultIndex].items.size(); j++) {
													LayoutCell cell2 = frame.roleList.view.frames[defaultIndex].items.get(j);
													int b = cell2.size.x + frame.roleList.posX + frame.roleList.offsetX;
													int c = cell2.size.y + frame.roleList.posY + frame.roleList.offsetY;
													int d = cell2.size.width;
													int size = cell2.size.height;
													int n2 = frame.roleList.cellHeight;
													int n3 = frame.roleList.cellWidth;
													int k;
													if (n2 > 0) {
														k = (y - c) / n2;
													} else {
														k = 0;
													}
													int m;
													if (n3 > 0) {
														m = (x - b) / n3;
													} else {
														m = 0;
													}
													int n4 = frame.roleList.gridRows * frame.roleList.cellHeight - (frame.roleList.frame.height + frame.roleList.padY * 2);
													int n5 = frame.roleList.gridCols * frame.roleList.cellWidth - (frame.roleList.frame.width + frame.roleList.padX * 2);
													if (MathUtil.rectsOverlap(n3 * m + b, n2 * k + c, d, size, x - 5, y - 5, 10, 10)) {
														cell2.flashing = 1;
														cell2.lastIndex = j;
														cell2.spriteIndex = frame.roleList.gridCols * k + m;
														frame.roleList.pressedCell = frame.roleList.gridCols * k + m;
														this.pressedPart = j;
													}
												}
											}
										}

										if (frame.dragBox != null) {
											frame.dragBox.grabX = x - frame.dragBox.x;
											frame.dragBox.grabY = y - frame.dragBox.y;
											frame.dragBox.state = 1;
										}

										frame.gapX = frame.padX;
										frame.gapY = frame.padY;

										if (frame.roleList != null) {
											frame.roleList.prevOffsetX = frame.roleList.offsetX;
											frame.roleList.prevOffsetY = frame.roleList.offsetY;
											l = hitIndex;
											break outer;
										}
										break stop;

									case 2:
										if (swiping && (frame.kind == 6)) {
											int i2 = GameWorld.absInt(this.startX - x);
											int k2 = GameWorld.absInt(this.startY - y);
											if (this.idleFrames > 4) {
												frame.roleList.slideSpeedX = 0;
												frame.roleList.slideSpeedY = 0;
											}
											// Paging release: a drag under 50 pixels on both axes
											// snaps back to the current page; a longer one goes to
											// the next page for up or left drags and the previous
											// one for down or right, held at the first and last
											// pages.
											if (frame.roleList.pagingMode == 1) {
												frame.roleList.slideSpeedX = 0;
												frame.roleList.slideSpeedY = 0;
												switch (frame.roleList.slideDir) {
												case 0:
												case 2:
													if ((i2 <= 50) && (k2 <= 50)) {
														setEntityState(frame, frame.roleList.curCell, false);
														hitIndex = l;
														break actions;
													}
													if (frame.roleList.curCell < (frame.roleList.gridRows * frame.roleList.gridCols) - 1) {
														setEntityState(frame, frame.roleList.curCell + 1, true);
														hitIndex = l;
														break actions;
													}
													frame.roleList.curCell = (frame.roleList.gridRows * frame.roleList.gridCols) - 1;
													hitIndex = l;
													break actions;

												case 1:
												case 3:
													if ((i2 <= 50) && (k2 <= 50)) {
														setEntityState(frame, frame.roleList.curCell, false);
														break;
													}
													if (frame.roleList.curCell > 0) {
														setEntityState(frame, frame.roleList.curCell - 1, true);
														hitIndex = l;
														break actions;
													}
													frame.roleList.curCell = 0;
													hitIndex = l;
													break actions;

												default:
													break;
												}
												hitIndex = l;
												break;
											}
											hitIndex = l;
											break;
										}

										// Fires only if the release ends on the cell pressed at
										// the same frame. A grid whose offsets moved since the
										// press counts as a swipe: pressed states are cleared and
										// 0 is returned without firing.
										if ((stateIndex + l == this.pressedIndex) && (frame.flashing == 1) && left) {
											this.view.animator.focusedButton = l;
											if ((frame.roleList != null)
													&& ((frame.roleList.offsetX != frame.roleList.prevOffsetX) || (frame.roleList.offsetY != frame.roleList.prevOffsetY))) {
												panelSwipe(time);
												return 0;
											}
											frame.checked = !frame.checked;
											lastHit = this.key + this.view.animator.focusedButton;
											Panel2.closeTagged(lastHit);
											this.view.triggerEvent(this.actionParam, true);
											Sound.play("\u6309\u94ae");
											hitTouch = param;
											updateAll();
										}
										break outer;

									default:
										break stop;
									}
								}
							}
						}
						l++;
						continue;
					}
				}
				l = hitIndex;
				break;
			}

			// Moves drag every pressed cell's grid along its axis by the finger's travel since the
			// press, and set the fling speed from the average travel per move: moves of 10, 20 and
			// 30 pixels give a speed of 20.
			for (int k3 = 0; k3 < time.items.size(); k3++) {
				LayoutCell cell2 = time.items.get(k3);
				if (cell2.flashing == 1) {
					switch (action) {
					case 3:
						if (cell2.dragBox != null) {
							int lineH = GameWorld.fontHeight;
							cell2.dragBox.y = -(cell2.dragBox.grabY - y);
							cell2.dragBox.state = 2;
						}
						if ((cell2.roleList != null) && (cell2.roleList.scrollLock != 1)) {
							if (cell2.kind == 6) {
								switch (cell2.roleList.scrollAxis) {
								case 0:
									cell2.roleList.offsetY = y - this.startY + cell2.roleList.prevOffsetY;
									break;
								case 1:
									cell2.roleList.offsetX = x - this.startX + cell2.roleList.prevOffsetX;
									break;
								default:
									break;
								}

								swiping = true;
								this.moveHits++;

								switch (cell2.roleList.scrollAxis) {
								case 0:
									this.sumDy += GameWorld.absInt(this.lastDragY - y);
									cell2.roleList.slideDir = 0;
									if (this.startY < y) {
										cell2.roleList.slideDir = 1;
									}
									break;
								case 1:
									this.sumDx += GameWorld.absInt(this.lastDragX - x);
									cell2.roleList.slideDir = 2;
									if (this.startX < x) {
										cell2.roleList.slideDir = 3;
									}
									break;
								default:
									break;
								}

								int avgDx = this.sumDx / this.moveHits;
								int avgDy = this.sumDy / this.moveHits;
								cell2.roleList.slideSpeedX = avgDx;
								cell2.roleList.slideSpeedY = avgDy;
								this.lastDragX = x;
								this.lastDragY = y;
							}

							// A kind-10 text list steps one row each time the finger passes half a
							// line height beyond the last step point.
							if ((cell2.kind == 10) && (cell2.roleList != null)) {
								int panelHalf = cell2.roleList.lineHeight / 2;
								if (y < cell2.roleList.dragAnchorY - panelHalf) {
									cell2.roleList.dragAnchorY = y;
									cell2.roleList.rowIndex++;
									cell2.roleList.selectRowAt(cell2.roleList.rowIndex);
								}
								if (y > panelHalf + cell2.roleList.dragAnchorY) {
									cell2.roleList.dragAnchorY = y;
									cell2.roleList.rowIndex--;
									cell2.roleList.selectRowAt(cell2.roleList.rowIndex);
								}
							}
						}
						break;

					default:
						break;
					}
				}
			}
			// Every release clears pressed and drag states, after the cell has had the chance to
			// fire.
			if (action == 2) {
				panelSwipe(time);
			}
			return l;
		}
		return -1;
	}

	/**
	 * Clears the pressed and drag state of every pose cell and of every sub-cell in each page of
	 * their nested grids.
	 */
	public void panelSwipe(final Timeline time) {
		for (int k = 0; k < time.items.size(); k++) {
			final LayoutCell frame = time.items.get(k);
			frame.flashing = 0;
			if (frame.dragBox != null) {
				frame.dragBox.state = 0;
			}
			if ((frame.roleList != null) && (frame.roleList.view != null) && (frame.roleList.view.indices != null) && (frame.roleList.cellIds != null)
					&& (frame.roleList.cellIds[this.curCell % frame.roleList.cellIds.length] < frame.roleList.view.indices.length)) {
				for (int j = 0; j < frame.roleList.cellIds.length; j++) {
					int h = frame.roleList.view.indices[frame.roleList.cellIds[j]].indices[0];
					if (frame.roleList.view.frames[h].items != null) {
						for (int index = 0; index < frame.roleList.view.frames[h].items.size(); index++) {
							final LayoutCell f = frame.roleList.view.frames[h].items.get(index);
							f.flashing = 0;
							f.lastIndex = -1;
						}
					}
				}
			}
		}
	}

	/**
	 * Tries panels from the bottom of the stack up; the top panel and panels with routeMode 2 get
	 * the touch unless hidden. The first result other than -1 is returned, and each panel receives
	 * its list position as param.
	 */
	public static int dispatchTouch(final int x, final int y, final int action) {
		int j5 = -1;
		for (int k = 0; k < panels.size(); k++) {
			final Panel p = panels.get(k);
			boolean kk = (k == (panels.size() - 1)) || (p.routeMode == 2);
			if (!p.visible) {
				kk = false;
			}
			if (kk) {
				j5 = p.touch(x, y, action, k);
				if (j5 != -1) {
					return j5;
				}
			}
		}
		return j5;
	}

	/**
	 * While input is locked keys are ignored and true is returned. Text lists with a script and
	 * scripted views hand keys to handleKey, a focused nested grid in view mode takes the key and
	 * returns false, and plain text lists scroll on 1 to 4 and return false on 7. Grid mode does
	 * nothing and returns true.
	 */
	public final boolean onKey(final int keyCode) {
		boolean flag = true;
		if (!GameWorld.inputLocked) {
			this.resetInput();
			switch (this.mode) {
			case 0:
				if (!isFocused()) {
					if ((this.view != null) && (this.view.script != null)) {
						flag = this.handleKey(keyCode);
						break;
					}
				} else if ((this.view != null) && (this.view.script != null)) {
					flag = this.handleKey(keyCode);
					break;
				}
				switch (keyCode) {
				case 1:
				case 3:
					this.scrollUp(this.lines.length - this.visibleRows);
					break;

				case 2:
				case 4:
					this.scrollDown(this.lines.length - this.visibleRows);
					break;

				case 7:
					flag = false;
					break;

				default:
					break;
				}
				break;

			case 1:
				if ((this.view != null) && (this.view.script != null)) {
					if (isFocused()) {
						final LayoutCell frame = this.view.frames[this.view.frameId].items.get(focusIndex);
						if (frame.roleList != null) {
							frame.roleList.onKey(keyCode);
							flag = false;
							break;
						}
					}
					flag = this.handleKey(keyCode);
				}
				break;

			default:
				break;
			}
		}
		return flag;
	}

	/**
	 * Only the top panel gets the key, and its result is dropped.
	 */
	public static void keyAll(final int n) {
		if (panels.size() > 0) {
			panels.get(panels.size() - 1).onKey(n);
		}
	}
}
