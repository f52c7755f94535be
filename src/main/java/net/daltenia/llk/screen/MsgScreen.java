/*
 * Shows the player's message list. show builds the background, back button and title, asks the
 * server for the messages and sets up input. The reply arrives in update as a MessageList.
 * setMessageItem then builds, on the render thread, the label fonts and one MsgItem per message,
 * stacked in a scrolling table. Each MsgItem wraps its text, counts the breaks it inserted and
 * sizes its background and labels from that count. Back returns to the screen given to the
 * constructor, then calls removeObserver and flushFloat with it.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class MsgScreen extends GameScreen {

	/**
	 * Screen to return to on back; it is also handed to initInputMultiplexer and flushFloat.
	 */
	private Screen screen;

	/**
	 * Holds the background texture created in show.
	 */
	private ArrayList<Disposable> disSource = new ArrayList<Disposable>();
	private Button backButton;

	/**
	 * Both styles are rebuilt on each MessageList reply from the text of that reply.
	 */
	private Label.LabelStyle style;
	private Label.LabelStyle senderTimeStyle;

	public MsgScreen(Screen screen) {
		this.screen = screen;
	}

	@Override
	public void show() {
		JTexture bg = new JTexture("data/lobbyBg.png");
		disSource.add(bg);
		Image backGround = new Image(bg);
		stage.addActor(backGround);

		// 返回-跳转
		TextureRegion up = Assets.getButtonRegion("back1");
		TextureRegion down = Assets.getButtonRegion("back2");
		backButton = Tools.makeButton(up, down);
		// Keeps the button 21 px below the top of a 480-high layout.
		backButton.setPosition(52, 480 - backButton.getHeight()
				- 21);
		backButton.addListener(listener);
		stage.addActor(backButton);

		// 标题
		JTexture t = new JTexture("data/msgtitle.png");
		disposeCache.add(t);
		Image image = new Image(t);
		// Centres the title on an 800-wide layout, shifted 2 px left, with its top at 464.
		image.setPosition((800 - image.getWidth()) / 2 - 2,
				464 - image.getHeight());
		stage.addActor(image);

		// 请求消息
		this.sender.sendMessageList(gamer.getId());
		initInputMultiplexer(screen);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Other server replies are ignored by this screen.
		if (arg instanceof ServerAction.MessageList) {
			ServerAction.MessageList messageList = (ServerAction.MessageList) arg;
			setMessageItem(messageList);
		}
	}

	private void setMessageItem(final ServerAction.MessageList messageList) {
		// Stage and font work is posted with postRunnable, so it runs on the render thread and not
		// on the thread that called update.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				List<Common.MessageItem> msgList = messageList.getItemsList();

				StringBuffer stringBuffer = new StringBuffer();

				final StringBuffer senderTimeBuffer = new StringBuffer();

				int i;
				// Collects every content character, sender and receive time, so the two fonts
				// built below can draw all the text the items will show.
				for (i = 0; i < msgList.size(); i++) {

					Common.MessageItem item = msgList.get(i);

					stringBuffer.append(item.getContent());
					senderTimeBuffer.append(String.valueOf(item.getSender())
							+ item.getRecvTime());
				}

				style = new Label.LabelStyle(Tools.getTextData(17,
						stringBuffer.toString()), Color.BLACK);

				// The "发送者：" and "时间：" characters used by the MsgItem labels are included in the
				// text given for senderTimeStyle.
				senderTimeStyle = new Label.LabelStyle(Tools.getTextData(13,
						senderTimeBuffer.toString() + "发送者：时间"),
						new Color(0.054901961F, 0.411764706F, 0.576470588F,
								1.0F));

				// style and senderTimeStyle must be assigned before any MsgItem is built, because its
				// labels read them.
				Table table = new Table();
				// 顶部对齐
				table.align(Align.top);

				final ScrollPane scrollPane = new ScrollPane(table);
				MsgItem item = null;
				// One row per message, 10 px apart; item ends as the last row built and stays null
				// when the list is empty.
				for (i = 0; i < msgList.size(); i++) {
					item = new MsgItem(msgList.get(i));
					table.row();
					table.add(item).padBottom(10);
				}

				if (item != null) {
					// Every item is 680 wide, so the last one sets the pane width; the pane shows
					// 350 px and scrolls the rest.
					scrollPane.setSize(item.getWidth(), 350);
				}

				table.setHeight(350);
				// Centres the pane horizontally, 35 px above the bottom.
				scrollPane.setPosition((800 - scrollPane.getWidth())
						/ 2, 35);
				stage.addActor(scrollPane);
			}
		});
	}

	private ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();

			if (actor.equals(backButton)) {
				musicController.playButtonClick();

				LLK.game.setScreen(screen);
				removeObserver();
				flushFloat(screen);
			}
		}
	};

	private class MsgItem extends Group {
		private Label labelContent;
		private Label labelTime;
		private Label labelFrom;
		int row;

		public MsgItem(Common.MessageItem msgInfo) {
			System.out.println(msgInfo.getContent().length());

			// getContent counts the rows, so it runs before the background's height is set.
			String content = getContent(msgInfo.getContent());
			JTexture itemBg = new JTexture("data/line1.png");
			disposeCache.add(itemBg);
			Image bg = new Image(itemBg);
			// Base height is 60 px plus 20 px per inserted break; a 100-character message gets 2
			// breaks, so 100 px.
			bg.setBounds(0, 0, 680, getRow() * 20 + 60);

			setSize(bg.getWidth(), bg.getHeight());
			addActor(bg);

			labelContent = new Label(content, style);
			// Pins the content text 16 px below the item's top edge.
			labelContent.setPosition(10,
					getHeight() + getY() - labelContent.getHeight() - 16);
			addActor(labelContent);

			labelTime = new Label("时间：" + msgInfo.getRecvTime(), senderTimeStyle);
			// Time sits 20 px in from the background's right edge, level with the sender label;
			// both move down 5 px per inserted break.
			labelTime.setPosition(bg.getWidth() + bg.getX()
					- labelTime.getWidth() - 20, labelContent.getHeight() - 20
					- getRow() * 5);
			addActor(labelTime);

			labelFrom = new Label("发送者：" + msgInfo.getSender(), senderTimeStyle);
			labelFrom.setPosition(16,
					labelContent.getHeight() - 20 - getRow() * 5);
			addActor(labelFrom);

		}

		public String getContent(String content) {
			if (content.length() >= 39) {
				char[] contentChars = content.toCharArray();
				StringBuffer contentBuffer = new StringBuffer();
				int i;
				for (i = 0; i < contentChars.length; i++) {
					contentBuffer.append(contentChars[i]);
					if (i % 39 == 0 && i != 0) {
						contentBuffer.append("\n");
						row++;
					}
				}
				System.out.println(contentBuffer);
				return contentBuffer.toString();
			}
			return content;
		}

		public int getRow() {
			return row;
		}
	}
}
