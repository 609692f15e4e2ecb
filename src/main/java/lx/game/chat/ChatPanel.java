/*
 * Keeps a scrollable chat log, drawn inside a clipped rectangle, and sends chat lines to the game
 * server. The constructor makes the panel the static instance and ServerRequest's response
 * listener, then asks for server info. render repeats that request every 1200 frames. sendMessage
 * cleans the name and text, strips one filtered keyword and posts them. tick fires a delayed send
 * once countdown runs out, and touch drags change scrollY, which render adds to every message's y.
 */
package lx.game.chat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.jalnetor.game.JalneTorGame;

import java.util.ArrayList;

import app.game.GameWorld;
import app.game.NameGenerator;
import app.game.Panel2;
import app.game.RichText;
import lx.game.core.Canvas2;
import lx.game.filter.WordFilter;
import lx.game.net.ServerRequest;

public class ChatPanel {
	public static ChatPanel instance;
	public static int maxMessages = 80;

	public ChatPanel(float x, float y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		instance = this;
		requestServerInfo();
		// sendMessage sets this listener again after each request, so later responses still reach
		// the panel.
		ServerRequest.responseListener = instance;

		JalneTorGame.gdxfont.getFont();
		this.textListener = new Input.TextInputListener() {
			@Override
			public void input(String text) {
				ChatPanel.sendMessage(GameWorld.emptyText2, text, true);
			}

			@Override
			public void canceled() {
			}
		};
	}

	/**
	 * tick lowers this by one per call, so pendingName, pendingText and pendingFlag must be set
	 * before it is made positive; for example, 3 sends them on the third tick.
	 */
	public static int countdown;
	public static boolean pendingFlag;
	public static String pendingName;
	public static String pendingText;

	public static void tick() {
		if (countdown > 0) {
			countdown -= 1;
			if (countdown <= 0) {
				sendMessage(pendingName, pendingText, pendingFlag);
			}
		}
	}

	/**
	 * Null or empty text sends nothing. WordFilter.loadKeywords must have run first, since
	 * stripKeyword reads its table.
	 */
	public static void sendMessage(String name, String text, boolean flush) {
		if ((text == null) || (text.length() <= 0))
			return;
		name = NameGenerator.sanitize(name);
		text = NameGenerator.sanitize(text);
		String noKeyword = WordFilter.stripKeyword(text);
		if (noKeyword != null) {
			Panel2.showNamed("");
		} else {
			noKeyword = text;
		}

		int setId = !JalneTorGame.isAndroid() ? 1 : 0;

		ServerRequest.request(1, 1, "idx=" + GameWorld.deviceId + "&txt="
				+ noKeyword + "&name=" + name + "&dtype=" + setId
				+ "&server=" + GameWorld.serverIndex);
		ServerRequest.responseListener = instance;

		if (flush)
			Panel2.showNamed("");
	}

	int scrollY;
	int contentHeight;
	boolean dragging;
	int dragStartY;
	int offsetX;
	int frameCount;
	ArrayList<RichText> messages = new ArrayList<>();
	public int height;
	public int width;
	public float y;
	public float x;
	public Input.TextInputListener textListener;

	public void showInputDialog() {
		Gdx.input.getTextInput(this.textListener, "请输入要发送的信息", "", "");
	}

	public void clearMessages() {
		this.messages.clear();
	}

	public void addMessage(String text) {
		// The wrap width is the panel width minus the shared text padding.
		RichText newRichText = new RichText(text, this.width
				- GameWorld.textPadding);
		this.messages.add(newRichText);
	}

	public void render(Canvas2 canvas) {
		int my = 0;
		GameWorld.drawBackground(canvas, this.x, this.y, this.width,
				this.height, 1);

		canvas.setClip(this.x, this.y, this.width, this.height);

		for (int i = 0; i < this.messages.size(); i++) {
			RichText te = (RichText) this.messages.get(i);

			float mx3 = this.x + this.offsetX;
			// scrollY is 0 or negative, so scrolling shifts the stack up. A message is drawn only
			// if part of it lies between y and y + height, but its height is still added, so later
			// messages keep their place.
			float my3 = this.y + this.scrollY + my;

			// Only messages inside the visible area are drawn.
			if ((my3 + te.totalHeight > this.y)
					&& (my3 < this.y + this.height))
				te.draw(canvas, mx3, my3);
			my += te.totalHeight;
		}

		// The sum of all message heights, for example 20 + 30 + 50 = 100, which bounds scrolling
		// in onTouch.
		this.contentHeight = my;

		canvas.restore();

		this.frameCount += 1;
		if (this.frameCount % 1200 == 0)
			requestServerInfo();
	}

	public void requestServerInfo() {
		ServerRequest
				.request(1, 2, "server=" + GameWorld.serverIndex);
	}

	/**
	 * dragMode 1 starts a drag only when the touch is inside the panel, 3 moves it and 2 ends it.
	 * scrollY is then kept between -contentHeight and 0, so before the first render it stays 0.
	 */
	public void onTouch(int mx, int my, int dragMode, int pointer) {
		switch (dragMode) {
		case 1:
			this.dragStartY = (my - this.scrollY);

			if (GameWorld.rectsOverlap(mx, my, 1.0F, 1.0F, this.x, this.y,
					this.width, this.height))
				this.dragging = true;
			break;
		case 2:
			if (this.dragging)
				this.scrollY = (my - this.dragStartY);
			this.dragging = false;
			break;
		case 3:
			if (this.dragging)
				this.scrollY = (my - this.dragStartY);
			break;
		default:
			break;
		}
		if (this.scrollY < -this.contentHeight)
			this.scrollY = (-this.contentHeight);
		if (this.scrollY > 0)
			this.scrollY = 0;
	}
}
