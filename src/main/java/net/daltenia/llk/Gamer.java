/*
 * Holds the single local player's session state: credentials and the music switch loaded from
 * LLK.prefs, server-sent player and match data, and per-level star results. getGamer creates the
 * instance lazily, so LLK.create must already have set prefs. Credentials, music and level stars
 * are written back to prefs, while money and match data live only in memory. loadAvatar turns an
 * avatar string into an Image drawable from bundled regions, cached bytes or a background
 * download.
 */
package net.daltenia.llk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Timer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import net.daltenia.llk.action.Common;
import net.daltenia.llk.tools.Assets;

public class Gamer {
	private static Gamer gamer;
	private String userName;
	private String password;
	private boolean isLogin = false;
	private int id;
	private String nickName;
	private String avatar;
	private boolean isOpenMusic = true;
	private boolean isLocaByte = true;
	private int totalCard;

	/**
	 * Credentials persist only when this is called; setUserName and setPassword alone change
	 * memory only.
	 */
	public void saveInfo() {
		LLK.prefs.putString("userName", getUserName());
		LLK.prefs.putString("password", getPassword());
		LLK.prefs.flush();
	}

	private Common.Player player;
	private Common.GameMatch match;
	/**
	 * Raw bytes of this player's own downloaded avatar. loadAvatar fills and reuses them, and
	 * setAvatar clears them.
	 */
	public byte[] pic;
	private int gameMoney;

	private HashMap<String, Integer> passLevel = new HashMap<String, Integer>();

	/**
	 * Parses the "passlevel" string written by addPassLevel, e.g. "a$3,b$2" becomes {a=3, b=2}.
	 * The '$' is escaped because split takes a regular expression.
	 */
	private Gamer() {
		String pl = LLK.prefs.getString("passlevel", null);
		System.out.println("passlevel = " + pl);
		if (pl != null) {
			String[] entries = pl.split(",");
			for (String entry : entries) {
				String[] keyValue = entry.split("\\$");
				passLevel.put(keyValue[0], Integer.parseInt(keyValue[1]));
			}
		}
		isOpenMusic = LLK.prefs.getBoolean("openmusic", true);
		// These keys have no default, so libGDX returns an empty string when nothing is stored.
		// passlevel, by contrast, uses a null default to detect absence.
		userName = LLK.prefs.getString("userName");
		password = LLK.prefs.getString("password");
	}

	/**
	 * Not synchronized. The first caller creates the instance, so it must run after prefs exists.
	 */
	public static Gamer getGamer() {
		if (gamer == null) {
			gamer = new Gamer();
		}
		return gamer;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Common.Player getPlayer() {
		return player;
	}

	/**
	 * Copies the nickname and photo, then sets the match, which also overwrites gameMoney with
	 * that match's value.
	 */
	public void setPlayer(Common.Player player) {
		this.nickName = player.getNickName();
		this.avatar = player.getPhoto();
		this.player = player;
		this.setMatch(player.getMatch());
	}

	public int getGameMoney() {
		return gameMoney;
	}

	public void setGameMoney(int gameMoney) {
		this.gameMoney = gameMoney;
	}

	public int getDiamond() {
		// Returns 0 until setPlayer has run. After that, the value comes from the match that
		// setPlayer assigned.
		return player == null ? 0 : getMatch().getDiamond();
	}

	public int getLottery() {
		return player == null ? 0 : getMatch().getLottery();
	}

	public String getNickName() {
		return nickName == null ? "" : nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGradeName() {
		return player == null ? "" : player.getGradeName();
	}

	public String getAvatar() {
		return avatar == null ? "" : avatar;
	}

	public boolean isOpenMusic() {
		return isOpenMusic;
	}

	public void setOpenMusic(boolean isOpenMusic) {
		this.isOpenMusic = isOpenMusic;
		// Flushed at once, so the switch survives a restart without a separate save.
		LLK.prefs.putBoolean("openmusic", this.isOpenMusic);
		LLK.prefs.flush();
	}

	public Common.GameMatch getMatch() {
		return match;
	}

	public void setMatch(Common.GameMatch match) {
		this.match = match;
		// gameMoney is reseeded from each new match; setGameMoney changes last only until the next
		// setMatch.
		this.gameMoney = match.getGameMoney();
	}

	/**
	 * Handles three avatar forms. "f:<n>" picks bundled region n; an http URL loads a remote
	 * image; anything else gets a random bundled region. For URLs, the file name without ".jpg" is
	 * compared with this player's id, e.g. ".../42.jpg" with id 42 reuses pic when it is present.
	 */
	public void loadAvatar(String avatar, final Image image) {
		System.out.println("avatar : " + avatar);
		TextureRegion region = null;

		if (avatar.startsWith("f:")) {
			region = Assets.getPlayerRegion(avatar.substring(2));
		} else if (avatar.startsWith("http")) {
			final String id = avatar.subSequence(avatar.lastIndexOf("/") + 1, avatar.length())
					.toString().replace(".jpg", "");
			if (id.equals(String.valueOf(getGamer().getId())) && pic != null) {
				System.out.println("本人头像，已保存 : " + pic.toString() + " , " + image);
				Pixmap pixmap = new Pixmap(pic, 0, pic.length);
				image.setDrawable(new SpriteDrawable(new Sprite(new TextureRegion(new Texture(pixmap)))));
				pixmap.dispose();
			} else {
				// A placeholder is shown at once, and the downloaded image replaces it later.
				image.setDrawable(new SpriteDrawable(new Sprite(LLK
						.getTexture("data/image_load.png"))));
				final String picUrl = avatar;
				// A zero-delay Timer task only moves the start off the caller; the network read
				// itself runs on the new Thread.
				new Timer().schedule(new Timer.Task() {
					@Override
					public synchronized void run() {
						// The download and decoding run on their own thread. Texture needs the
						// GL thread, so it is made in postRunnable.
						new Thread(new Runnable() {
							@Override
							public void run() {
								InputStream in = null;
								try {
									in = new URL(picUrl).openStream();
									byte[] buffer = new byte[128];
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									while (true) {
										int len = in.read(buffer);
										if (len == -1) {
											// At end of stream all collected bytes are decoded.
											// The Pixmap is disposed inside the posted runnable,
											// after the Texture has copied it, not on this thread.
											buffer = baos.toByteArray();
											final Pixmap pixmap = new Pixmap(buffer, 0, buffer.length);
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													image.setDrawable(new SpriteDrawable(new Sprite(
															new TextureRegion(new Texture(pixmap)))));
													pixmap.dispose();
												}
											});
											// 头像已加载完，判断是否是本人，并存储字节流
											if (id.equals(String.valueOf(Gamer.getGamer().getId()))) {
												// Kept so the next loadAvatar for the same id skips
												// the download.
												pic = baos.toByteArray();
											}
											break;
										} else {
											baos.write(buffer, 0, len);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									try {
										if (in != null) {
											in.close();
										}
									} catch (Exception e) {
									}
								}
							}
						}).start();
					}
				}, 0);
			}
		} else {
			Random ran = new Random();
			// nextInt(6) gives 0 to 5, so the key is "1" to "6".
			avatar = String.valueOf(ran.nextInt(6) + 1);
			region = Assets.getPlayerRegion(avatar);

		}

		// For URLs region stays null, so the drawable set above is left in place.
		if (region != null) {
			image.setDrawable(new SpriteDrawable(new Sprite(region)));
		}
	}

	public HashMap<String, Integer> getPassLevel() {
		return passLevel;
	}

	/**
	 * Rewrites the whole map to prefs as key$stars entries joined by commas, and overwrites an
	 * existing level, e.g. ("a",3) onto {a=1} stores "a$3". The trailing comma is cut by
	 * substring; the map cannot be empty here, because of the put just made.
	 */
	public void addPassLevel(String levelFile, int star) {
		passLevel.put(levelFile, star);
		Iterator<String> it = passLevel.keySet().iterator();
		StringBuffer passStr = new StringBuffer();
		while (it.hasNext()) {
			String levelNum = it.next();
			int levelStar = passLevel.get(levelNum);
			passStr.append(levelNum + "$" + levelStar + ",");
		}
		LLK.prefs.putString("passlevel", passStr.substring(0, passStr.length() - 1));
		LLK.prefs.flush();
	}

	public void setAvatar(String str) {
		avatar = str;
		// Clearing pic makes the next URL load of this player's avatar download again.
		pic = null;
	}

	public int getTotalCard() {
		return totalCard;
	}

	public void setTotalCard(int totalCard) {
		this.totalCard = totalCard;
	}
}
