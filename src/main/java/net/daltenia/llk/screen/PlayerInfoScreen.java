/*
 * Shows and edits the logged-in player's profile. show draws the left panel (avatar, id, nickname)
 * from the local gamer and requests the player's details. The GetPlayerDetail reply builds the
 * right panel, with grade, money, win and loss counts, props, gender and sign, on the render
 * thread. One click listener dispatches on the clicked actor: the avatar opens a picker in the
 * info panel's place, nickname and sign open text input applied on the render thread, and back
 * sends a changed gender. Every sendEditUserInfo call carries nickname, sign and gender together.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Observable;

import net.daltenia.llk.EnvBridge;
import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.HeadImage;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class PlayerInfoScreen extends GameScreen {

	/**
	 * Static, so setAvatar can remove an image left by an earlier instance before adding the new
	 * one.
	 */
	public static Image avatarImage;

	private Screen screen;

	private Button backButton;

	private Group infoGroup;

	private Group avatarGroup;

	private Label nickNameLabel;

	private Label signLabel;

	private CheckBox man;
	private CheckBox woman;

	/**
	 * Created only when the detail reply arrives and null until then, which the back handler
	 * checks; buttonGroup is rebuilt each time the picker opens.
	 */
	private ButtonGroup genderGroup;
	private ButtonGroup buttonGroup;

	private Button saveAvatar;
	private Button localAvatar;

	private Label.LabelStyle style;

	private Label.LabelStyle numStyle;

	private Image penSign;

	/**
	 * Sign last received or applied; setSign compares against it to decide whether to send, and
	 * each edit request carries it.
	 */
	private String sign;

	/**
	 * Gender code as received; 2 shows as woman and any other value as man.
	 */
	private int sex = 1;
	/**
	 * Path of a locally chosen picture, empty meaning none; public and static, so it can be set
	 * from outside this screen, and cleared after the upload is sent.
	 */
	public static String picPath = "";

	public PlayerInfoScreen(Screen screen) {
		this.screen = screen;
	}

	@Override
	public void show() {

		// 背景图
		JTexture bgTexture = new JTexture("data/lobbyBg.png");
		disposeCache.add(bgTexture);
		Image image = new Image(bgTexture);
		stage.addActor(image);

		Image titleImage = new Image(Assets.getPlayerRegion("title"));
		titleImage.setPosition((800 - titleImage.getWidth()) / 2
				- 2, 464 - titleImage.getHeight());
		stage.addActor(titleImage);

		// 返回-跳转
		TextureRegion up = Assets.getButtonRegion("back1");
		TextureRegion down = Assets.getButtonRegion("back2");
		backButton = Tools.makeButton(up, down);
		backButton.setPosition(52, 480 - backButton.getHeight()
				- 21);
		backButton.addListener(listener);
		stage.addActor(backButton);

		// Digits-only font data, enough for the numeric id label.
		numStyle = new Label.LabelStyle(Tools.getTextData(20, "0123456789"),
				Color.WHITE);

		// 初始化左方的个人信息
		this.initLeftInfo();
		// 设置不接受系统返回键
		this.setEnableBackKey(false);
		// 设置输入监听
		initInputMultiplexer(screen);
		// 发送数据请求
		this.sender.sendGetPlayerDetail(this.gamer.getId(), this.gamer.getId());
	}

	private void initLeftInfo() {
		Image image = new Image(Assets.getPlayerRegion("bg-left"));
		image.setPosition(70, 135);
		stage.addActor(image);

		// 头像设置
		setAvatar();

		// ID
		Label id = new Label(String.valueOf(gamer.getId()), numStyle);
		id.setPosition(117, 183);
		stage.addActor(id);

		// 昵称
		String nickName = gamer.getNickName();
		// A missing or blank nickname is replaced by a default and written back to gamer, so later
		// edit requests carry it.
		if (nickName == null || nickName.equals("") || nickName.trim().isEmpty()) {
			nickName = "连长";
			gamer.setNickName(nickName);
		}

		// The style's font data comes from the nickname text itself, so the style is rebuilt
		// whenever the name changes.
		style = new Label.LabelStyle(Tools.getTextData(18, nickName),
				Color.WHITE);
		nickNameLabel = new Label(nickName, style);
		nickNameLabel.setPosition(128, 156);
		nickNameLabel.addListener(listener);
		stage.addActor(nickNameLabel);
	}

	private void setAvatar() {

		if (avatarImage != null) {
			avatarImage.remove();
		}
		avatarImage = new HeadImage(gamer.getAvatar());
		// 监听
		avatarImage.addListener(listener);
		avatarImage.setPosition(91, 240);
		avatarImage.setSize(99, 99);
		stage.addActor(avatarImage);
	}
	
	private void setNickname (String nickName) {
		// Names over 12 characters or blank get a toast and change nothing; otherwise the label is
		// rebuilt, and a request is sent only if the name differs, so re-entering the same name
		// just redraws it.
		if(nickName.length() > 12) {
			LLK.envBridge.showToast("昵称长度不能大于12！");
			return;
		} if(nickName.trim().isEmpty()) {
			LLK.envBridge.showToast("昵称不能为空！！");
			return;
		}
		if (nickNameLabel != null) {
			nickNameLabel.remove();
		}
		style = new Label.LabelStyle(Tools.getTextData(18, nickName),
				Color.WHITE);
		nickNameLabel = new Label(nickName, style);
		nickNameLabel.setPosition(128, 156);
		nickNameLabel.addListener(listener);
		stage.addActor(nickNameLabel);
		
		if (!nickName.equals(gamer.getNickName())) {
			this.sender.sendEditUserInfo(gamer.getId(), nickName, sign, sex);
			gamer.setNickName(nickName);
		}
	}
	
	private void setSign (String sign) {
		// Limit is 16 characters. A blank sign shows a toast and changes nothing; a blank sign from
		// the server on first load still gets its label and pen, so it can be edited.
		if(sign.length() > 16) {
			LLK.envBridge.showToast("宣言长度不能大于16！");
			return;
		} if(sign.trim().isEmpty() && signLabel != null) {
			LLK.envBridge.showToast("宣言不能为空！！");
			return;
		}
		
		Label.LabelStyle style2 = new Label.LabelStyle(Tools.getTextData(17,
				sign), new Color(0.007843138F, 0.37254903F, 0.50588235F, 1.0F));
		if (signLabel != null) {
			signLabel.remove();
		}
		signLabel = new Label(sign, style2);
		signLabel.setPosition(136, 104);
		infoGroup.addActor(signLabel);

		if (penSign == null) {
			penSign = new Image(Assets.getPlayerRegion("pen"));
			penSign.addListener(listener);
			infoGroup.addActor(penSign);
		}
		// The pen is created once and moved on each call to 5 px right of the label, whose width
		// follows the sign.
		penSign.setPosition(signLabel.getX() + signLabel.getWidth() + 5, 114);
		signLabel.addListener(listener);
		infoGroup.addListener(listener);
		
		// 签名有变化则更新至服务器
		if (!sign.equals(this.sign)) {
			this.sign = sign;
			// 更改签名
			this.sender.sendEditUserInfo(gamer.getId(), gamer.getNickName(),
					sign, sex);
		}
		
		
	}

	/**
	 * Hides the info panel and builds a new avatar picker on every call, in place of the old one.
	 * The caller only calls it once the info panel exists and when no picker exists or the
	 * picker is hidden.
	 */
	private void initAvatarInfo() {
		// Picker and info panel share position (239, 45), so only one is visible at a time.
		infoGroup.setVisible(false);

		if (avatarGroup != null) {
			avatarGroup.remove();
		}
		avatarGroup = new Group();
		TextureRegion t = Assets.getPlayerRegion("bg-avatar");
		avatarGroup.setSize(t.getRegionWidth(), t.getRegionHeight());

		Image image = new Image(t);
		avatarGroup.addActor(image);

		Table table = new Table();
		table.left().bottom();
		buttonGroup = new ButtonGroup();
		BitmapFont font = new BitmapFont();
		// The font is needed only by the CheckBoxStyle and is kept in disposeCache with the
		// screen's other resources.
		disposeCache.add(font);

		for (int i = 1; i <= 6; i++) {
			// Starts a new row before box 4, giving two rows of three: boxes 1-3 and 4-6.
			if (i % 4 == 0) {
				table.row();
			}

			Sprite upSprite = new Sprite(Assets.getPlayerRegion(String.valueOf(i)));
			upSprite.setSize(90, 90);
			Sprite downSprite = new Sprite(Assets.getPlayerRegion(i + "-1"));
			downSprite.setSize(90, 90);

			CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle(
					new SpriteDrawable(upSprite), new SpriteDrawable(downSprite),
					font, Color.BLACK);

			final CheckBox box = new CheckBox("", style);
			// This name, f:1 to f:6, is the photo value saveAvatarTo sends.
			box.setName("f:" + i);
			buttonGroup.add(box);
			// Zero or one box may be checked, so save can fall back to a local picture when none
			// is.
			buttonGroup.setMinCheckCount(0);
			buttonGroup.setMaxCheckCount(1);
			table.add(box).padRight(40).padBottom(22);

		}

		table.setPosition(72, 56);
		buttonGroup.uncheckAll();
		avatarGroup.addActor(table);
		avatarGroup.setPosition(239, 45);

		saveAvatar = Tools.makeButton(Assets.getPlayerRegion("save1"),
				Assets.getPlayerRegion("save2"));
		saveAvatar.setPosition(avatarGroup.getWidth() - saveAvatar.getWidth()
				- 20, 10);
		avatarGroup.addActor(saveAvatar);
		saveAvatar.addListener(listener);

		// 自定义头像
		localAvatar = Tools.makeButton(Assets.getButtonRegion("zidingyi"),
				Assets.getButtonRegion("zidingyi1"));
		localAvatar.setPosition(20, 10);
		localAvatar.addListener(listener);
		avatarGroup.addActor(localAvatar);

		stage.addActor(avatarGroup);
	}

	private void initRightInfo(final ServerAction.GetPlayerDetail getPlayerDetail) {
			Common.PlayerDetail detail = getPlayerDetail.getDetail();
		
			// 个性签名
			sign = detail.getSign();
			infoGroup = new Group();
			TextureRegion t = Assets.getPlayerRegion("bg-info");
			infoGroup.setSize(t.getRegionWidth(), t.getRegionHeight());
	
			Image image = new Image(t);
			infoGroup.addActor(image);
	
			String grade = detail.getGradeName();
	
			// 等级
			Label.LabelStyle style2 = new Label.LabelStyle(Tools.getTextData(17,
					grade + "1234567890"), new Color(0.007843138F, 0.37254903F,
					0.50588235F, 1.0F));
			Label gradeLabel = new Label(grade, style2);
			gradeLabel.setPosition(136, 250);
			infoGroup.addActor(gradeLabel);
	
			// 符券
			Label lotteryLabel = new Label(String.valueOf(gamer.getMatch()
					.getLottery()), style2);
			lotteryLabel.setPosition(365, 250);
			infoGroup.addActor(lotteryLabel);
	
			// 金币
			Label gameMoneyLabel = new Label(String.valueOf(detail.getGameMoney()),
					style2);
			gameMoneyLabel.setPosition(136, 200);
			infoGroup.addActor(gameMoneyLabel);
	
			// 选择性别
			CheckBox.CheckBoxStyle style3 = new CheckBox.CheckBoxStyle(
					new TextureRegionDrawable(Assets.getPlayerRegion("man")),
					new TextureRegionDrawable(Assets.getPlayerRegion("man1")),
					new BitmapFont(), Color.BLACK);
	
			man = new CheckBox("", style3);
			man.setPosition(339, gameMoneyLabel.getY());
			infoGroup.addActor(man);
	
			CheckBox.CheckBoxStyle style4 = new CheckBox.CheckBoxStyle(
					new TextureRegionDrawable(Assets.getPlayerRegion("woman")),
					new TextureRegionDrawable(Assets.getPlayerRegion("woman1")),
					new BitmapFont(), Color.BLACK);
	
			woman = new CheckBox("", style4);
			woman.setPosition(man.getX() + man.getWidth(), man.getY());
			infoGroup.addActor(woman);
	
			// Exactly one gender stays checked, since min and max are both 1.
			genderGroup = new ButtonGroup();
			genderGroup.add(man, woman);
			genderGroup.setMinCheckCount(1);
			genderGroup.setMaxCheckCount(1);
	
			// 胜
			Label winCountLabel = new Label(String.valueOf(detail.getWinCount()),
					style2);
			winCountLabel.setPosition(136, 152);
			infoGroup.addActor(winCountLabel);
	
			// Any value other than 2 checks the man box, while sex keeps the raw value. Leaving
			// with man checked then sends 1 if sex was not 1.
			if ((this.sex = detail.getSex()) == 2) {
				woman.setChecked(true);
				man.setChecked(false);
			} else {
				woman.setChecked(false);
				man.setChecked(true);
			}
			// 负
			Label loseCountLabel = new Label(String.valueOf(detail.getLoseCount()),
					style2);
			loseCountLabel.setPosition(339, 152);
			infoGroup.addActor(loseCountLabel);
	
			// infoGroup must exist by now, because setSign adds its label and pen to it.
			setSign(detail.getSign());
	
			// 道具
			int y = 21;
			Common.GameMatch match = gamer.getMatch();
	
			Label propCancelLabel = new Label(
					String.valueOf(match.getPropCancel()), style2);
			propCancelLabel.setPosition(58, y);
			infoGroup.addActor(propCancelLabel);
	
			Label propAddLabel = new Label(String.valueOf(match.getPropAdd()),
					style2);
			propAddLabel.setPosition(134, y);
			infoGroup.addActor(propAddLabel);
	
			Label propLockLabel = new Label(String.valueOf(match.getPropLock()),
					style2);
			propLockLabel.setPosition(206, y);
			infoGroup.addActor(propLockLabel);
	
			Label propPreventLabel = new Label(String.valueOf(match.getPropPrevent()),
					style2);
			propPreventLabel.setPosition(281, y);
			infoGroup.addActor(propPreventLabel);
	
			Label propFlushLabel = new Label(String.valueOf(match.getPropFlush()),
					style2);
			propFlushLabel.setPosition(356, y);
			infoGroup.addActor(propFlushLabel);
	
			Label propBombLabel = new Label(String.valueOf(match.getPropBomb()),
					style2);
			propBombLabel.setPosition(430, y);
			infoGroup.addActor(propBombLabel);
	
			infoGroup.setPosition(239, 45);
			stage.addActor(infoGroup);
		
	}

	// 保存选中的系统头像
	public void saveAvatarTo(String photo) {
		System.out.println("photo == " + photo);

		// Sends only when the chosen name differs from the current avatar, then updates gamer and
		// the shown image at once without waiting for the reply.
		if (!photo.equals(gamer.getAvatar())) {
			this.sender.sendChangePhoto(gamer.getId(), photo, null);
			gamer.setAvatar(photo);
			setAvatar();
		}
	}

	// 上传本地选择的头像文件
	public void saveAvatarSdTo() {
		File file = new File(picPath);

		// On a missing file the error is printed and picPath is kept; on success picPath is
		// cleared so a later save does not upload it again.
		try {
			this.sender.sendChangePhoto(gamer.getId(), null,
					new FileInputStream(file));
			PlayerInfoScreen.picPath = "";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if (actor.equals(backButton)) {
				musicController.playButtonClick();
				// 详情未返回前性别组尚未创建
				if (genderGroup != null && genderGroup.getChecked().equals(man)) {
					// Only a gender that differs from the received code is sent.
					if (sex != 1) {
						sender.sendEditUserInfo(gamer.getId(),
								gamer.getNickName(), sign, 1);
					}
				} else if (genderGroup != null && genderGroup.getChecked().equals(woman)) {
					if (sex != 2) {
						sender.sendEditUserInfo(gamer.getId(),
								gamer.getNickName(), sign, 2);
					}
				}
				
				// Any gender change is sent before switching back to the constructor's screen.
				LLK.game.setScreen(screen);
				removeObserver();
				flushFloat(screen);
			} else if (actor.equals(avatarImage)) {
				// The picker hides the info panel, which comes with the player detail reply.
				if (infoGroup != null && (avatarGroup == null
						|| (avatarGroup != null && !avatarGroup.isVisible()))) {
					initAvatarInfo();
				}
			} else if (actor.equals(saveAvatar)) {
				// Save always closes the picker; a checked system avatar takes precedence over a
				// local picture path.
				avatarGroup.setVisible(false);
				infoGroup.setVisible(true);

				Button button = buttonGroup.getChecked();
				if (button != null) {
					saveAvatarTo(button.getName());
				} else if (!picPath.equals("")) {
					saveAvatarSdTo();
				}
			} else if (actor.equals(localAvatar)) {
				// Clears any system choice so the next save falls back to the local path.
				buttonGroup.uncheckAll();
				LLK.envBridge.changeScreen(EnvBridge.PIC_LOCAL, null);
			} else if (actor.equals(nickNameLabel) && infoGroup != null) {
				// The entered text is checked and applied by setNickname, which sends the sign the
				// player detail reply brings.
				LLK.envBridge.changeScreen(EnvBridge.OPEN_INPUT, new EnvBridge.InputBackListener() {
					
					@Override
					public void inputBack(final String s) {
						// 在渲染线程刷新昵称
						Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								setNickname(s);
							}
						});
					}
				});
			} else if (actor.equals(signLabel) || actor.equals(penSign)) {
				// Reachable only after the detail reply, since the sign label and pen exist only
				// from then.
				LLK.envBridge.changeScreen(EnvBridge.OPEN_INPUT, new EnvBridge.InputBackListener() {
					
					@Override
					public void inputBack(final String s) {
						// 在渲染线程刷新宣言
						Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								setSign(s);
							}
						});
					}
				});
			}
		}
	};

	@Override
	public void update(Observable o, Object arg) {
		// The detail reply is applied through postRunnable, so the panel is built on the render
		// thread.
		if (arg instanceof ServerAction.GetPlayerDetail) {
			final ServerAction.GetPlayerDetail detail = (ServerAction.GetPlayerDetail) arg;
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					// 初始化右边的部分信息
					initRightInfo(detail);
				}
			});
			
		} else if (arg instanceof ServerAction.ChangePhoto) {
			ServerAction.ChangePhoto changePhoto = (ServerAction.ChangePhoto) arg;
			// A successful reply is acted on only when the photo starts with http; other
			// successful replies change nothing here, and a failure shows the server's message.
			if(changePhoto.getIsOk()) {
				String pt = changePhoto.getPhoto();
				if (pt.startsWith("http")) {
					gamer.setAvatar(pt);
					LLK.envBridge.showToast("自义头像成功！");
					// Shows the new avatar on the render thread; the kept bytes are the old picture.
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							gamer.pic = null;
							setAvatar();
						}
					});
				}
			} else {
				LLK.envBridge.showToast(changePhoto.getResponseMsg());
			}
		}

	}

	@Override
	public void resume() {
		super.resume();
	}
}
