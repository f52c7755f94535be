/*
 * Runs the in-game shop screen on a scene2d stage. show() draws a slowly spinning background, a
 * top bar with two tab check boxes and a coin label, and a back button, and it requests the goods
 * list when none is loaded yet. Server replies come in through update(), which posts its work onto
 * the render thread. A goods list builds two groups of GoodsItem tiles, a buy result refreshes
 * coins or opens a recharge prompt, and a recharge refreshes coins. One shared ClickListener
 * serves every button and tile and decides what to do from the actor it is attached to.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Observable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

/**
 * 商城
 * 
 */
public class ShopScreen extends GameScreen {
	private CheckBox boxProp;
	private CheckBox boxExchange;

	/**
	 * Holds the two tabs; min and max check counts of 1 keep exactly one tab checked at a time.
	 */
	private ButtonGroup buttonGroup;
	private Group infoGroup;
	private Group propGroup;
	private Group exchangeGroup;

	/**
	 * Filled in goods-list order by initGoods; each tile's name is its position in that list,
	 * which the listener parses back to look the tile up here.
	 */
	private ArrayList<GoodsItem> items = new ArrayList<ShopScreen.GoodsItem>();
	private Button backButton;
	/**
	 * Set when a coin tile is clicked, then read when the confirm dialog's ok button sends the buy
	 * request.
	 */
	private Common.GoodsObject selectGoods;

	/**
	 * 初始化，默认显示Tab：0道具，1兑换
	 */
	private int initIndex = 0;
	private Label labelCoins;
	private Label.LabelStyle labelStyle;
	/**
	 * The screen that back returns to; it is also handed to initInputMultiplexer and flushFloat.
	 */
	private Screen parent;
	/**
	 * Created lazily on the first coin-tile click, so the listener checks it for null before
	 * comparing buttons.
	 */
	private ConfirmDialog confirm;
	private Label labelDiamond;
	private ConfirmDialog messageDialog;

	/**
	 * An initIndex of 0 opens the props tab; any other value opens the exchange tab.
	 */
	public ShopScreen(Screen parent, int initIndex) {
		this.parent = parent;
		this.initIndex = initIndex;
	}

	@Override
	public void show() {
		initBg();
		// The list is requested only while no tiles exist; the reply arrives later through update,
		// so the tab groups do not exist during the rest of show.
		if (items.size() == 0) {
			sender.sendGoodsList(gamer.getId());
		}
		initTopBar();
		backButton = Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
		// Places the button 20 from the left and its top edge 18 below the 480-high top of the
		// stage.
		backButton.setPosition(20, 480 - backButton.getHeight() - 18);
		backButton.addListener(listener);
		stage.addActor(backButton);
		initInputMultiplexer(parent);
	}

	private void initBg() {
		JTexture bgTexture = new JTexture("data/menu/menu_bg.png");
		disposeCache.add(bgTexture);
		Image bgImage = new Image(bgTexture);
		stage.addActor(bgImage);

		Image lightImage = new Image(Assets.getGoodsRegion("light"));
		lightImage.setPosition(0, -160);
		lightImage.setOrigin(lightImage.getWidth() / 2f, lightImage.getHeight() / 2f);
		// 720000 degrees over 86400 seconds is about 8.3 degrees per second, so the light keeps
		// turning slowly for the whole session.
		RotateToAction rta = Actions.rotateTo(720000f, 86400f);
		lightImage.addAction(rta);
		stage.addActor(lightImage);

		Image shelfImage = new Image(Assets.getGoodsRegion("shelf"));
		shelfImage.setPosition(0, 0);
		stage.addActor(shelfImage);
	}

	private void initTopBar() {
		infoGroup = new Group();
		Image capImage = new Image(Assets.getGoodsRegion("cap"));
		infoGroup.setSize(capImage.getWidth(), 140);
		// The cap fills the 140-high group from y 20 up, so it is 107 high.
		capImage.setBounds(0, 20, infoGroup.getWidth(), infoGroup.getHeight() - 33);
		infoGroup.addActor(capImage);
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(Assets.getGoodsRegion("prop2")), new TextureRegionDrawable(Assets.getGoodsRegion("prop1")),
				new BitmapFont(), Color.BLACK);
		boxProp = new CheckBox("", style);
		boxProp.setPosition(infoGroup.getWidth() / 2, 80);
		boxProp.addListener(listener);
		infoGroup.addActor(boxProp);

		CheckBox.CheckBoxStyle exchangeStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(Assets.getGoodsRegion("exchange2")), new TextureRegionDrawable(Assets
				.getGoodsRegion("exchange1")), new BitmapFont(), Color.BLACK);
		boxExchange = new CheckBox("", exchangeStyle);
		// The prop box starts at the group's centre and the exchange box ends there, so the two
		// tabs sit side by side.
		boxExchange.setPosition(infoGroup.getWidth() / 2 - boxExchange.getWidth(), 80);
		boxExchange.addListener(listener);
		infoGroup.addActor(boxExchange);
		buttonGroup = new ButtonGroup();
		buttonGroup.add(boxProp, boxExchange);
		buttonGroup.setMinCheckCount(1);
		buttonGroup.setMaxCheckCount(1);
		// Sets the starting tab before any goods exist; setGroup later reads this checked state.
		if (initIndex == 0) {
			boxProp.setChecked(true);
			boxExchange.setChecked(false);
		} else {
			boxExchange.setChecked(true);
			boxProp.setChecked(false);
		}

		Image medalImage = new Image(Assets.getGoodsRegion("medal"));
		medalImage.setPosition((infoGroup.getWidth() - medalImage.getWidth()) / 2 + 1, 0);
		// Touchable.disabled lets clicks on the medal pass through to whatever lies beneath it.
		medalImage.setTouchable(Touchable.disabled);
		infoGroup.addActor(medalImage);
		
		// Shared by the coin and diamond labels.
		labelStyle = new Label.LabelStyle(Tools.getTextData(18, gamer.getNickName() + "0123456789"), new Color(0.4862745f, 0.22745098f, 0, 1));
		setGameMoney();
		// Centres the bar across the 800-wide stage with its top at 480.
		infoGroup.setPosition((800 - infoGroup.getWidth()) / 2, 480 - infoGroup.getHeight());
		stage.addActor(infoGroup);
	}

	/**
	 * Builds a new label on each call rather than updating text; the old one is removed first so
	 * labels do not stack.
	 */
	private void setGameMoney() {
		if (labelCoins != null)
			labelCoins.remove();
		labelCoins = new Label(String.valueOf(gamer.getGameMoney()), labelStyle);
		labelCoins.setPosition(294, 20);
		infoGroup.addActor(labelCoins);
	}

	private void setDiamond() {
		if (labelDiamond != null)
			labelDiamond.remove();
		labelDiamond = new Label(String.valueOf(gamer.getDiamond()), labelStyle);
		labelDiamond.setPosition(294, 34);
		infoGroup.addActor(labelDiamond);
	}

	/**
	 * Posted so that actors are created and added on the render thread, whatever thread update is
	 * called from.
	 */
	private void initGoods(final ServerAction.GoodsList listData) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				propGroup = new Group();
				propGroup.setSize(580, 350);
				exchangeGroup = new Group();
				exchangeGroup.setSize(540, 350);
				
				for (int i = 0; i < listData.getGoodsCount(); i++) {
					Common.GoodsObject goods = listData.getGoods(i);
					GoodsItem item = new GoodsItem(goods);

					int offsetY = 0;
					// Diamond goods (prop type 7) stack in one column of the exchange group; index
					// i gives the row, e.g. i=18 is row 2 at 2h+46, i=19 is row 1 at h+20 and i=20
					// is row 0 at 0.
					if (goods.getPropType() == 7) {
						// 钻石商品
						if (i == 18)
							offsetY = 46;
						else if (i == 19)
							offsetY = 20;
						item.isPay = true;
						item.setPosition(0, (2 - i % 18) * item.getHeight() + offsetY);
						item.addListener(listener);
						item.setName(String.valueOf(i));
						exchangeGroup.addActor(item);
					} else {
						// 金币道具
						if (i / 6 == 1)
							offsetY = 3;
						else if (i / 6 == 2)
							offsetY = 8;
						// Other goods fill a 6-column grid, e.g. i=7 is column 1, row 1, at
						// x=w+12, y=h-3; the layout depends on each good's position in the list.
						item.setPosition((item.getWidth() + 12) * (i % 6), item.getHeight() * (i / 6) - offsetY);
						item.addListener(listener);
						item.setName(String.valueOf(i));
						propGroup.addActor(item);
					}

					items.add(item);
				}
				
				propGroup.setPosition(132, 26);
				propGroup.setVisible(false);
				// Both groups start hidden with their origin at the centre, so the scale pop in
				// setGroup grows from the middle.
				propGroup.setOrigin(propGroup.getWidth() / 2, propGroup.getHeight() / 2);
				
				exchangeGroup.setPosition(178, 30);
				exchangeGroup.setVisible(false);
				exchangeGroup.setOrigin(exchangeGroup.getWidth() / 2, exchangeGroup.getHeight() / 2);
				setGroup();
			}
		});
	}
	
	/**
	 * Shows the group for the checked tab with a pop animation and takes the other group off the
	 * stage.
	 */
	private void setGroup() {
		// A tab tapped before the goods list is built: initGoods shows the checked tab later.
		if (propGroup == null)
			return;
		Button b = buttonGroup.getChecked();
		ScaleToAction sta1 = Actions.scaleTo(0.2f, 0.2f, 0.01f);
		ScaleToAction sta2 = Actions.scaleTo(1.06f, 1.06f, 0.3f);
		ScaleToAction sta3 = Actions.scaleTo(1, 1, 0.08f);
		// Scales from 0.2 to 1.06 in 0.3 s and settles at 1 in 0.08 s; this starts after a 0.01 s
		// snap to 0.2.
		SequenceAction sequence = Actions.sequence(sta1, sta2, sta3);
		// The visibility check means re-clicking the open tab neither replays the animation nor
		// adds the group again.
		if (b.equals(boxProp) && !propGroup.isVisible()) {
			exchangeGroup.remove();
			exchangeGroup.setVisible(false);
			propGroup.clearActions();
			propGroup.addAction(sequence);
			propGroup.setVisible(true);
			stage.addActor(propGroup);
		} else if (b.equals(boxExchange) && !exchangeGroup.isVisible()) {
			propGroup.remove();
			propGroup.setVisible(false);
			exchangeGroup.clearActions();
			exchangeGroup.addAction(sequence);
			exchangeGroup.setVisible(true);
			stage.addActor(exchangeGroup);
		}
		// Re-adding the bar puts it last in the stage's draw order, so it draws over the goods
		// group just added.
		infoGroup.remove();
		stage.addActor(infoGroup);
	}

	/**
	 * A successful buy stores the reply's match value on gamer and rebuilds the coin label; a
	 * failed one shows the server's message with a recharge prompt.
	 */
	private void showBuyResult(final ServerAction.BuyGoods buyGoods) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (messageDialog == null) {
					messageDialog = new ConfirmDialog();
				}
				if (buyGoods.getIsOk()) {
					gamer.setMatch(buyGoods.getMatch());
					setGameMoney();
				} else {
					messageDialog.setMessage(buyGoods.getResponseMsg() + "\n 马上点击确定，充值获取金币吧~~");
					messageDialog.setButtonListener(listener);
					messageDialog.show();
					// The dialog is added to the stage again on each failure so it appears on top.
					stage.addActor(messageDialog);
				}
			}
		});
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Attached to every button and tile; getListenerActor returns the actor that owns this
	 * listener, not the child image that was touched.
	 */
	private ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if (actor instanceof Button) {
				if (confirm != null && actor.equals(confirm.getOkButton())) {
					musicController.playButtonClick();
					// Buys the good stored by the last tile click, sending its id and prop type.
					sender.sendBuyGoods(gamer.getId(), selectGoods.getId(), selectGoods.getPropType());
					confirm.hide();
				} else if (confirm != null && actor.equals(confirm.getCancelButton())) {
					musicController.playButtonClick();
					confirm.hide();
				} else if (actor.equals(backButton)) {
					musicController.playButtonClick();
					// Switches back to the parent and stops observing server replies, so this
					// screen no longer reacts to them.
					LLK.game.setScreen(parent);
					removeObserver();
					flushFloat(parent);
				} else if (actor.equals(boxExchange) || actor.equals(boxProp)) {
					musicController.playButtonClick();
					setGroup();
				}else if (actor.equals(messageDialog.getOkButton())) {
					// The failure dialog's ok button hands off to the platform through envBridge
					// with a pay code.
					LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
					messageDialog.hide();
				} else if (actor.equals(messageDialog.getCancelButton())) {
					messageDialog.hide();
				}
			} else {
				// In the shown code, the only non-button actors given this listener are tiles, and
				// each tile's name is its index in items.
				int index = Integer.valueOf(actor.getName());
				GoodsItem item = items.get(index);
				selectGoods = item.getDataModel();

				// Diamond goods go straight to payment using their price; coin goods first ask for
				// confirmation.
				if (item.isPay) {
					LLK.envBridge.changeScreen(17, Settings.getPayCode(selectGoods.getPrice()));
				} else {
					if (confirm == null) {
						confirm = new ConfirmDialog();
						confirm.setPosition((800 - confirm.getWidth()) / 2, (480 - confirm.getHeight()) / 2);
					} else {
						// Removing and re-adding an existing dialog puts it above the actors added
						// since it was last shown.
						confirm.remove();
					}
					stage.addActor(confirm);
					confirm.setButtonListener(listener);
					confirm.setMessage("需要花费" + selectGoods.getPrice() + "个" + item.getUnit() + "\n\n确定购买吗？");
					confirm.show();
				}
			}
		}
	};

	/**
	 * 商品单元项
	 * 
	 */
	class GoodsItem extends Group {
		/**
		 * Set to true by initGoods for diamond goods; it routes a click to payment instead of the
		 * confirm dialog.
		 */
		public boolean isPay = false;
		private String unit;
		private Common.GoodsObject data;

		/**
		 * Prop type 7 picks the diamond unit and a background region named "bg" plus the id, with
		 * the icon inset 12 from its right edge; other goods show the icon with a price label and
		 * gain 10 extra height.
		 */
		public GoodsItem(Common.GoodsObject data) {
			this.data = data;
			unit = "金币";
			if (7 == data.getPropType()) {
				unit = "钻石";
			}
			Image icon = new Image(Assets.getGoodsRegion(String.valueOf(data.getId())));
			if (7 == data.getPropType()) {
				Image bg = new Image(Assets.getGoodsRegion("bg" + data.getId()));
				setSize(bg.getWidth(), bg.getHeight());
				addActor(bg);
				icon.setPosition(bg.getWidth() - icon.getWidth() - 12, 15);
				addActor(icon);
			} else {
				setSize(icon.getWidth(), icon.getHeight() + 10);
				icon.setPosition(0, 0);
				addActor(icon);
				Label label = new Label(String.valueOf(data.getPrice()), priceStyle);
				label.setPosition(28, 8);
				addActor(label);
			}

		}
		
		public String getUnit() {
			return unit;
		}
		
		public Common.GoodsObject getDataModel() {
			return data;
		}
	}

	/**
	 * An instance field, so it is set when the screen is constructed, before any GoodsItem reads
	 * it.
	 */
	private Label.LabelStyle priceStyle = new Label.LabelStyle(Tools.getTextData(14, "0123456789"), new Color(0, 0.3882353f, 0.5529412f, 1));

	/**
	 * Routes each server reply by its type; replies of any other type are ignored here.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ServerAction.GoodsList) {
			initGoods((ServerAction.GoodsList) arg);
		} else if (arg instanceof ServerAction.BuyGoods) {
			showBuyResult((ServerAction.BuyGoods) arg);
		} else if (arg instanceof ServerAction.Recharge) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					setGameMoney();
				}
			});
		}
	}

}
