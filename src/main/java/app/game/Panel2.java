/*
 * Keeps a static stack of on-screen panels: floating text toasts, one-shot animations, a menu,
 * overlays, and guide dialogs that fly toward a target rectangle. Callers build a panel with one
 * of the constructors and hand it to push, which records the previous target as the new panel's
 * starting rectangle. drawAll draws the stack once per frame and drops panels marked hidden. It
 * stops at the first targeted or tagged panel, so later panels wait their turn. handleClick reacts
 * only to the bottom panel, and close only marks a panel hidden, so removal happens on the next
 * drawAll.
 */
package app.game;

import java.util.Vector;

import lx.game.core.Canvas2;

public class Panel2 {
	/**
	 * Vertical drift of a text toast; it becomes more negative each frame by slideV and is clamped
	 * at minY.
	 */
	public float slideY;
	public RewardBundle menuPanel;
	/**
	 * Target of the most recently pushed panel, copied into the next panel's lastPanel. It becomes
	 * null after a panel without a target is pushed, and push then rebuilds it as the full screen.
	 */
	public static Rect curPanel;
	public RichText content;
	public Unit scene;
	public int panelType;
	public int level;
	/**
	 * Subtracted from a toast's y, so toasts pushed onto a busier stack are drawn higher.
	 */
	public int offsetX;

	public Rect lastPanel;
	public Rect returnPanel;
	/**
	 * For text toasts, the remaining lifetime in frames; drawPanel counts it down and hides the
	 * toast at 0.
	 */
	public int gap;
	/**
	 * Progress from lastPanel to returnPanel for targeted dialogs, kept between 0 and 100.
	 */
	public float delay;
	public boolean hidden;
	/**
	 * Clicks that missed the target of a tagged dialog; see handleClick.
	 */
	public int failCount;
	public float slideV = 2f;
	public static Vector stack = new Vector();
	public static float minY = -50;
	public static int maxFails = 5;
	public static int reserved = 0;

	public static int menuType = 3;
	public static int overlayType = 4;
	public static int dialogType = 5;

	public String tag = "";

	/**
	 * One-shot animation panel (type 2) that plays action lv from "/name.act" at screen center and
	 * hides itself when the animation nears its end.
	 */
	public Panel2(String name, int lv) {
		scene = new Unit();
		scene.unitType = 2;
		scene.spriteKind = 2;
		scene.loadAnimationPair("", "/" + name + ".act", 1);
		scene.setAction(lv);
		scene.currentAction = lv;
		level = lv;
		panelType = 2;
	}

	/**
	 * Text toast of type 0, the field's default value; j is not read.
	 */
	public Panel2(String s, int i, int j) {
		setContent(s, i, j);
	}

	/**
	 * Guide dialog pointing at target. With a non-empty tag it is type 5 and can be closed through
	 * closeTagged; otherwise it is type 1.
	 */
	public Panel2(String s, String tagName, String extra, int lv, Rect target) {
		content = new RichText(s);
		returnPanel = target;
		scene = new Unit();
		scene.unitType = 2;
		scene.spriteKind = 2;
		scene.loadAnimationPair("", "/ahelp.act", 1);
		scene.setAction(lv);
		scene.currentAction = lv;
		level = lv;
		if (tagName != null && tagName.length() > 0) {
			tag = tagName;
			panelType = 5;
		} else {
			panelType = 1;
		}
	}

	/**
	 * Menu panel (type 3). Menu panels already on the stack are hidden, so only this one shows.
	 */
	public Panel2(RewardBundle m) {
		menuPanel = m;
		panelType = 3;
		gap = 100;

		scene = new Unit();
		scene.spriteKind = 2;
		scene.loadAnimationPair("", "/gameMenu.act", 1);
		scene.setAction(285);
		scene.currentAction = 285;
		level = 285;
		for (int i = 0; i < stack.size(); i++) {
			Panel2 dc = (Panel2) stack.get(i);
			if (dc.panelType != 3) {
				continue;
			}
			dc.hidden = true;
		}
	}

	public void setContent(String s, int i, int j) {
		// '+' in the input is turned into '|' before the text is laid out.
		String s2 = s.replace('+', '|');
		content = new RichText(s2);
		// Cycles through six offsets 40 apart, e.g. with 7 panels stacked the toast gets 7 % 6 *
		// 40 = 40.
		offsetX = stack.size() % 6 * 40;
		gap = i;
		// A lifetime of 0 means the default 140 frames, which is what showNamed passes.
		if (gap == 0) {
			gap = 140;
		}

	}

	public static void showScene(String s, int xML) {
		push(new Panel2(s, xML, -1));
	}

	public static void showNamed(String str) {
		showScene(str, 0);
	}

	public static void showLevel(int m) {
		push(new Panel2("lv", m));
	}

	/**
	 * A null panel is ignored.
	 */
	public static void push(Panel2 dc) {
		if (dc == null) {
			return;
		}
		if (curPanel == null) {
			curPanel = new Rect(0, 0, GameWorld.screenWidth,
					GameWorld.screenHeight);
		}
		// push always stores a non-null lastPanel, which the targeted draw case interpolates from.
		dc.lastPanel = curPanel;
		curPanel = dc.returnPanel;
		stack.add(dc);
	}

	/**
	 * j is the stack index and is not read.
	 */
	public static void drawPanel(Canvas2 g, Panel2 s, int j) {
		if (s.hidden) {
			return;
		}
		switch (s.panelType) {
		case 0:
			float oX = (GameWorld.screenWidth - s.content.maxWidth) / 2;
			float oY = GameWorld.scaleValue((long) GameWorld.screenHeight,
					70)
					- s.content.totalHeight + s.slideY;
			float half = s.content.fontSize / 2;
			oY -= s.offsetX;

			// The last argument stays 100 until fewer than 50 frames remain, then falls with gap,
			// e.g. gap 20 gives 40.
			int eh = 100;
			if (s.gap < 50) {
				eh = s.gap * 2;
			}
			if (s.content.lineCount > 1) {
				PanelRenderer.drawPanelScaled(g, oX - half, half + oY,
						s.content.maxWidth, s.content.totalHeight, 1, eh);
			} else {
				PanelRenderer.drawPanelScaled(g, oX - half, half + oY,
						s.content.maxWidth, s.content.totalHeight, 0, eh);
			}
			// In the last 10 frames only the box is drawn, without the text.
			if (s.gap > 10)
				s.content.draw(g, oX, oY);
			// slideV starts at 2 and loses 0.08 each frame, so the toast rises about 26 units over
			// roughly 25 frames and then stops. minY only caps it when slideV starts larger.
			s.slideY -= s.slideV;
			s.slideV -= 0.08f;
			if (s.slideV < 0) {
				s.slideV = 0;
			}
			if (s.slideY < minY) {
				s.slideY = minY;
			}
			s.gap--;
			if (s.gap <= 0) {
				s.hidden = true;
			}

			break;

		case 1:
		case 5:
		case 6:
			// Needs both an animation and a target. lastPanel comes from push, so the panel must
			// have been pushed before it is drawn.
			if (s.scene != null && s.returnPanel != null) {
				// Adding 6 per frame reaches the cap on the 17th frame (102 clamped to 100).
				if (s.delay < 100.0f) {
					s.delay += 6;
				}
				if (s.delay > 100.0f) {
					s.delay = 100.0f;
				}
				int x = (int) AnimatedSprite.lerpFloat((float) s.lastPanel.x,
						(float) s.returnPanel.x, s.delay);
				int y = (int) AnimatedSprite.lerpFloat((float) s.lastPanel.y,
						(float) s.returnPanel.y, s.delay);
				int ww = (int) AnimatedSprite.lerpFloat((float) s.lastPanel.width,
						(float) s.returnPanel.width, s.delay);
				int hh = (int) AnimatedSprite.lerpFloat((float) s.lastPanel.height,
						(float) s.returnPanel.height, s.delay);
				// The animation is drawn at the target's center, while the dialog box is placed
				// around the interpolated rectangle x, y, ww, hh.
				Point2F p = s.returnPanel.getCenter();
				s.scene.setAction(s.level);
				s.scene.draw(g, p.x, p.y);
				s.scene.drawAttachments(g, p.x, p.y, s.scene);
				s.scene.updateAI();
				int dialogW = s.content.maxWidth + 10;
				int dialogH = GameWorld.panelHeight / 2;
				float ndx = 0;
				float ndy = 0;
				// Near the top the box goes below the rectangle; otherwise it goes 30 above it.
				// Near either side edge it goes 30 beside the rectangle, with its bottom level
				// with the rectangle's middle.
				if (p.y < 100) {
					ndx = p.x - dialogW / 2;
					ndy = y + hh;
				} else {
					ndx = p.x - dialogW / 2;
					ndy = y - dialogH - 30;
				}
				if (p.x < 100) {
					ndx = x + ww + 30;
					ndy = y + hh / 2 - dialogH;
				}
				if (p.x > GameWorld.screenWidth - 100) {
					ndx = x - dialogW - 30;
					ndy = y + hh / 2 - dialogH;
				}
				// Keeps a margin of 10 at the top and left. The right and bottom clamps run last,
				// so a box larger than the screen ends flush with the right or bottom edge.
				if (ndx < 10) {
					ndx = 10;
				}
				if (ndy < 10) {
					ndy = 10;
				}
				if (ndx + dialogW > GameWorld.screenWidth) {
					ndx = GameWorld.screenWidth - dialogW;
				}
				if (ndy + dialogH > GameWorld.screenHeight) {
					ndy = GameWorld.screenHeight - dialogH;
				}
				PanelRenderer.drawPanel(g, ndx - 5, ndy + 15, dialogW, dialogH,
						1);
				s.content.draw(g, ndx, ndy);
			}
			break;
		case 2:
			if (s.scene != null) {
				s.scene.setAction(s.level);
				s.scene.draw(g, GameWorld.screenWidth / 2,
						GameWorld.screenHeight / 2);
				s.scene.updateAI();
				s.scene.visible = false;
				// Hides once the animation is within 5 time units of its end; drawAll then removes
				// it.
				if (s.scene.animTime >= s.scene.frameLength - 5.0F) {
					s.hidden = true;
				}
			}
			break;
		case 3:
			int cx = GameWorld.screenWidth / 2;
			int cy = GameWorld.screenHeight / 2;
			if (s.scene != null) {
				s.scene.setAction(s.level);
				s.scene.draw(g, cx, cy);
				s.scene.updateAI();
			}
			// The menu is centered horizontally, with its top at mid-screen.
			if (s.menuPanel != null) {
				int w = s.menuPanel.getWidth();
				s.menuPanel.draw(g, cx - (w / 2), cy);
			}

			break;
		// Overlays never hide themselves; they stay until closeType or close.
		case 4:
			if (s.scene != null) {
				s.scene.setAction(s.level);
				s.scene.draw(g, GameWorld.screenWidth / 2,
						GameWorld.screenHeight / 2);
				s.scene.updateAI();
			}
		}
	}

	public static void drawAll(Canvas2 g) {
		// Hidden panels, including ones drawPanel just hid, are removed here. i is stepped back so
		// the next panel is not skipped.
		for (int i = 0; i < stack.size(); i++) {
			Panel2 s = (Panel2) stack.get(i);
			drawPanel(g, s, i);
			if (s.hidden) {
				stack.remove(i);
				i--;
			}
			// Panels after the first targeted or tagged one are not drawn until that panel has
			// been removed.
			if (s.returnPanel != null || s.panelType == 5) {
				break;
			}
		}
	}

	public static boolean isIdle() {
		boolean b = true;
		for (int i = 0; i < stack.size(); i++) {
			Panel2 p = (Panel2) stack.get(i);

			// && binds tighter than ||, so the game is busy while any panel has an animation but
			// no target, or any menu is open.
			if (p.scene != null && p.returnPanel == null
					|| p.panelType == 3) {
				b = false;
				break;
			}
		}
		return b;
	}

	public static boolean isPointOverPanel(int ax, int ay) {
		boolean b = true;
		// Always reads the bottom panel, index 0. Returns true for an empty stack, when that panel
		// has no target, or when the 1x1 point overlaps its target.
		for (int i = 0; i < stack.size(); i++) {
			Panel2 p = (Panel2) stack.get(0);
			if (p.returnPanel == null) {
				continue;
			}
			if (!GameWorld.rectsOverlap(ax, ay, 1, 1, p.returnPanel.x,
					p.returnPanel.y, p.returnPanel.width,
					p.returnPanel.height)) {
				b = false;
			}
			break;
		}
		return b;
	}

	public static boolean isPaused() {
		return false;
	}

	public static void closeTagged(String string2) {
		for (int i = 0; i < stack.size(); i++) {
			Panel2 dc = (Panel2) stack.get(i);
			// Only the first match is closed; close marks it hidden and drawAll removes it later.
			if (dc.tag.equals(string2)) {
				close(dc);
				break;
			}
		}
	}

	/**
	 * Removes matching panels at once, without waiting for drawAll.
	 */
	public static void closeType(int m) {
		for (int i = 0; i < stack.size(); i++) {
			Panel2 dc = (Panel2) stack.get(i);
			if (dc.panelType == m) {
				stack.remove(i);
				i--;
			}
		}
	}

	public static void close(Panel2 dc) {
		dc.hidden = true;
		// close does not take the panel off the stack, so this reset only happens when the stack
		// was already empty.
		if (stack.size() == 0) {
			curPanel = new Rect(0, 0, GameWorld.screenWidth,
					GameWorld.screenHeight);
		}
	}

	/**
	 * Only the bottom panel is handled, because the break after the switch ends the loop at index
	 * 0. Returns false when a type 1 dialog with a target, or an untagged type 0 or 2 panel with a
	 * target, was clicked outside that target. Returns true otherwise, including for an empty
	 * stack.
	 */
	public static boolean handleClick(int p, int q) {
		boolean b = true;
		for (int i = 0; i < stack.size(); i++) {
			Panel2 dc = (Panel2) stack.get(i);
			switch (dc.panelType) {
			case 1:
				if (dc.returnPanel != null) {
					if (GameWorld.rectsOverlap(p, q, 1, 1,
							dc.returnPanel.x, dc.returnPanel.y,
							dc.returnPanel.width, dc.returnPanel.height)) {
						GameWorld.blockedFlag = 0;
						close(dc);
						// This break leaves only the switch.
						break;
					}
					b = false;
					break;
				}
				close(dc);
				break;
			case 0:
			case 2:
				if (dc.returnPanel != null) {
					if (dc.tag == null || dc.tag.length() == 0) {
						if (GameWorld.rectsOverlap(p, q, 1, 1,
								dc.returnPanel.x, dc.returnPanel.y,
								dc.returnPanel.width, dc.returnPanel.height)) {
							GameWorld.blockedFlag = 0;
							close(dc);
							break;
						}
						b = false;
						break;
					}
				}
				break;
			case 5:
				if (dc.returnPanel != null) {
					if (!GameWorld.rectsOverlap(p, q, 1, 1,
							dc.returnPanel.x, dc.returnPanel.y,
							dc.returnPanel.width, dc.returnPanel.height)) {
						// The sixth miss (more than maxFails, 5) hides every tagged dialog and
						// calls goToMiniGame(30).
						dc.failCount++;
						if (dc.failCount > maxFails) {
							for (int j = 0; j < stack.size(); j++) {
								Panel2 dc2 = (Panel2) stack.get(j);
								if (dc2.panelType == 5) {
									dc2.hidden = true;
								}
							}
							GameWorld.goToMiniGame(30);
							return true;
						}
					}
					break;
				}
				break;
			case 3:
				dc.hidden = true;
				break;
			}
			break;
		}
		return b;
	}

}
