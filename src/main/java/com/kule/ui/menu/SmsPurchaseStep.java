/*
 * The purchase screen moves from state 0 (offer) to 1 (sending) and then to 2 (paid) or 3
 * (failed), or from 0 to 4 (cancelled). paint builds the body from texts and offer for the current
 * state. In state 1, paint sends the request only after the "sending" body is drawn, so the send
 * blocks inside a paint call. Confirm and cancel, whether from keys or touches, act only in state
 * 0 or in the end states; in state 1 they do nothing. Subclasses fill in the content through init,
 * which runs at the end of this constructor.
 */
package com.kule.ui.menu;

import javax.microedition.lcdui.Graphics;

import com.app.core.ui.CharCodec;
import com.app.core.ui.DrawUtil;
import com.game.core.config.Config;
import com.game.core.scene.GameScene;
import com.game.engine.util.RenderUtil;
import com.kule.sms.SmsBilling;

/**
 * The purchase screen of one SMS service (GameScreen state 20). It shows the offer and asks to
 * confirm; on confirm it sends the request through the billing service and grants the service
 * (onComplete) only when every message was paid. Any way out sets game.optionClosed, and the
 * game goes back to the state given to the constructor.
 */
public abstract class SmsPurchaseStep {

	protected int index;
	protected GameScene game;
	/**
	 * Port and code passed to SmsBilling.send once per message; init sets them.
	 */
	protected String smsPort;
	protected String smsCode;
	/**
	 * 0 title, 1 status, 2 "to send", 3 "sent", 4 "still to send", 5 end of count, 6 paid,
	 * 7 failed, 8 cancelled, 9 save reminder, 10 sending
	 */
	String[] texts;
	/** The offer row: price, description, result text, code. */
	String[] offer;
	String extraText;
	/**
	 * messageCount is how many sends must succeed; sentCount counts the successes so far.
	 */
	int messageCount;
	int sentCount;
	/**
	 * The return state used when the offer is declined, instead of the returnState given to the
	 * constructor.
	 */
	int cancelState;
	/** 0 offer, 1 sending, 2 paid, 3 failed, 4 cancelled */
	int state;
	CharCodec textBox;

	public SmsPurchaseStep(GameScene game, int index, int returnState, int cancelState) {
		this.game = game;
		this.index = index;
		this.cancelState = cancelState;
		// This is set before init runs, so a subclass's init can read or replace it.
		game.returnState = returnState;
		this.textBox = new CharCodec('*', '+', '#');
		// init runs inside the superclass constructor, before a subclass's own field initialisers
		// have run, so it must not rely on them.
		init();
	}

	/** Fills the texts, the offer and the port and code of the request. */
	public abstract void init();

	/** Grants the service; runs only after a paid request. */
	public abstract void onComplete();

	public abstract void unloadResources();

	protected void setupStrings(String key, String[] texts) {
		this.texts = texts;
	}

	protected void setupOptions(String[] row, int codeColumn, String extra, int messages, int products) {
		this.offer = row;
		this.extraText = extra;
		this.messageCount = messages;
	}

	public void paint(Graphics g) {
		String body;
		if (this.state == 0) {
			// '*' is the text box's line-break mark; e.g. with messageCount 2 the last line reads
			// status, ":", the "to send" text, 2, then the end text.
			body = this.offer[1] + this.extraText + "*" + this.texts[1] + ":" + this.texts[2] + this.messageCount + this.texts[5];
		} else if (this.state == 1) {
			body = this.texts[10];
		} else if (this.state == 2) {
			body = this.texts[6] + this.offer[2] + "*" + this.texts[9];
		} else if (this.state == 3) {
			// e.g. with 3 messages and 1 sent, the body gives 1 as sent and 2 as still to send.
			body = this.texts[7] + "*" + this.texts[3] + this.sentCount + this.texts[4] + (this.messageCount - this.sentCount) + this.texts[5];
		} else {
			body = this.texts[8];
		}
		DrawUtil.drawBackground(g);
		this.textBox.paint(g, this.texts[0], body);
		if (this.state == 0) {
			DrawUtil.drawLeftSoftKey(g, 4);
			DrawUtil.drawRightSoftKey(g, 0);
		} else if (this.state != 1) {
			DrawUtil.drawLeftSoftKey(g, 4);
		} else {
			// "sending" has been on screen for a frame: send now
			send();
		}
	}

	/** Sends the messages still to send; the service is granted only when all were paid. */
	void send() {
		// Sending stops at the first failure. The state then goes to failed, and the screen only
		// leaves from there, so a partly paid request is never sent again.
		while (this.sentCount < this.messageCount && SmsBilling.send(this.smsPort, this.smsCode)) {
			this.sentCount++;
		}
		// The text box is re-initialised on every state change, before it paints a different body.
		this.textBox.init();
		if (this.sentCount == this.messageCount) {
			// onComplete runs before state 2 is set and only when every send succeeded; a partial
			// payment grants nothing.
			onComplete();
			this.state = 2;
		} else {
			this.state = 3;
		}
	}

	private void confirm() {
		if (this.state == 0) {
			this.textBox.init();
			this.state = 1;
		} else if (this.state > 1) {
			this.game.optionClosed = true;
		}
	}

	private void cancel() {
		if (this.state == 0) {
			// Declining from the offer switches the return state to cancelState; leaving from paid
			// or failed keeps the constructor's returnState.
			this.game.returnState = this.cancelState;
			this.textBox.init();
			this.state = 4;
		} else if (this.state > 1) {
			this.game.optionClosed = true;
		}
	}

	public void onKeyPressed(int keyCode) {
		if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5 || keyCode == Config.KEY_SOFT_LEFT) {
			confirm();
		} else if (keyCode == Config.KEY_SOFT_RIGHT) {
			cancel();
		} else {
			// Any other key, such as paging, goes to the text box.
			this.textBox.keyPressed(keyCode);
		}
	}

	public void onKeyReleased(int keyCode) {
		this.textBox.keyReleased(keyCode);
	}

	public void onPress(int x, int y) {
		// Touch follows the same rules as the keys: soft-left or fire confirms, soft-right
		// cancels, anything else goes to the box.
		if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
			confirm();
		} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
			cancel();
		} else {
			this.textBox.pointerPressed(x, y);
		}
	}

	public void onRelease(int x, int y) {
		this.textBox.pointerReleased(x, y);
	}

	public void release() {
		// unloadResources runs first, while the subclass can still reach the texts and the offer.
		unloadResources();
		this.textBox = null;
		this.texts = null;
		this.offer = null;
	}
}
