/*
 * Draws the tile board described by a GameModel and forwards clicks on tiles to that model.
 * initCard cuts one texture into 60x60 cells and builds one actor per non-empty map cell on a
 * background thread, which hands each actor to the render thread. Clicks are ignored while that
 * fill thread is alive. Each accepted click animates the tile and calls model.clickMatrix. Other
 * methods act on the shared cards grid: removing matched pairs, showing bombs, re-adding tiles and
 * locking cards for five seconds. image1, image2 and lastCell hold the click selection between
 * calls.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.client.PropBomb;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.tools.Tools;

@SuppressWarnings("unused")
public class PlayPanel extends Group {

	private static final int IMAGE_WIDTH = 55;
	private static final int IMAGE_HEIGHT = 55;
	private static final int SPACE = 5;// 图片间距

	/**
	 * Indexed [row][column] to match model.getMaps(); null means an empty cell.
	 */
	private Actor[][] cards;
	private Actor image1;
	private Actor image2;
	private String imagePath;

	/**
	 * Tile value v maps to region[(v - 1) / 8][(v - 1) % 8], so the sheet is read as rows of 8
	 * cells; e.g. v = 10 gives region[1][1].
	 */
	private TextureRegion[][] region;

	private ArrayList<Card> lockCard = new ArrayList<Card>();

	private GameModel model;

	private Thread initThread;

	private ClickListener listener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			// Finds the clicked tile by scanning every cell, so the model's row and column counts
			// must match the cards array.
			if (!initThread.isAlive()) {
				boolean found = false;
				Actor actor = event.getListenerActor();
				for (int i = 0; i < model.getRows(); i++) {
					for (int j = 0; j < model.getCols(); j++) {
						if (cards[i][j] != null && cards[i][j].equals(actor)) {
							MusicController.getController().playSelect();
							Vector2 v = new Vector2();
							v.x = i;
							v.y = j;
							if (cards[i][j] instanceof Card) {
								Card card = (Card) cards[i][j];
								// The select sound has already played, but a locked Card ends the
								// click here without any selection or model call.
								if (card.isLock()) {
									return;
								}
							}
							System.out.println("click x = " + i + ",y = " + j);
							found = true;
							addClickAction(actor, v);
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
	};

	public PlayPanel(GameModel model, String imagePath) {
		this.model = model;
		this.imagePath = imagePath;
		initCard();
		// Width is the sum of tile widths plus the gaps between them; e.g. 10 columns give 10*55 +
		// 9*5 = 595.
		setWidth(model.getCols() * IMAGE_WIDTH + (model.getCols() - 1) * SPACE);
		setHeight(model.getRows() * IMAGE_HEIGHT + (model.getRows() - 1)
				* SPACE);
	}

	private void clearCards() {
		if (cards != null) {
			for (int i = 0; i < model.getRows(); i++) {
				for (int j = 0; j < model.getCols(); j++) {
					if (cards[i][j] != null) {
						// Detaches each actor from the group and empties its cell.
						cards[i][j].remove();
						cards[i][j] = null;
					}
				}
			}
		}
	}

	private void initCard() {
		clearCards();
		Texture texture = LLK.assetManager.get(imagePath, Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Sprite sprite = new Sprite(texture);
		int singleImageWidth = IMAGE_WIDTH + SPACE;
		int singleImageHeight = IMAGE_HEIGHT + SPACE;
		// Each cell is 60x60 because it includes the 5-pixel gap, while tiles are later drawn at
		// 55x55.
		region = sprite.split(singleImageWidth, singleImageHeight);
		final int[][] maps = model.getMaps();
		cards = new Actor[model.getRows()][model.getCols()];

		// Tiles appear one by one, with a 20 ms pause per cell, empty cells included; e.g. 8x10
		// cells take about 1.6 s. A fill still running from an earlier call stops here.
		if (initThread != null)
			initThread.interrupt();
		initThread = new Thread() {
			public void run() {
				for (int i = 0; i < maps.length; i++) {
					for (int j = 0; j < maps[i].length; j++) {
						// Map values of 0 or below leave the cell null and empty.
						if (maps[i][j] > 0) {
							// Value 22 becomes an animated PropCard whose two frames are adjacent
							// cells in the sheet: region[2][5] and region[2][6].
							if (maps[i][j] == 22) {
								cards[i][j] = new PropCard(
										region[(maps[i][j] - 1) / 8][(maps[i][j] - 1) % 8],
										region[(maps[i][j] - 1) / 8][maps[i][j] % 8]);
							} else {
								cards[i][j] = new Card(
										region[(maps[i][j] - 1) / 8][(maps[i][j] - 1) % 8]);
							}
							// Column j sets x and row i sets y, so row 0 sits at the bottom of the
							// group.
							cards[i][j].setBounds(j * (IMAGE_WIDTH + SPACE), i
									* (IMAGE_HEIGHT + SPACE), IMAGE_WIDTH,
									IMAGE_HEIGHT);
							cards[i][j].addListener(listener);
							cards[i][j].setOrigin(IMAGE_WIDTH / 2,
									IMAGE_HEIGHT / 2);
							// Added on the render thread, unless a later fill has replaced this one.
							final Actor card = cards[i][j];
							final Thread fill = this;
							Gdx.app.postRunnable(new Runnable() {
								public void run() {
									if (initThread == fill)
										addActor(card);
								}
							});
						}
						try {
							sleep(20);
						} catch (Exception e) {
							// An interrupt from a later initCard lands here during the sleep and
							// ends this fill.
							return;
						}
					}
				}
			}
		};

		initThread.start();
	}

	/**
	 * Only the first and last points of the path are removed, so the list must hold at least one
	 * point. The actors are detached and hidden, but their references stay in cards.
	 */
	public void showDelete(ArrayList<Vector2> point) {
		Vector2 p1 = point.get(0);
		Vector2 p2 = point.get(point.size() - 1);
		Actor img = cards[(int) p1.x][(int) p1.y];
		if (img != null) {
			img.setVisible(false);
			img.remove();
		}
		img = cards[(int) p2.x][(int) p2.y];
		if (img != null) {
			img.setVisible(false);
			img.remove();
		}

		image2 = null;
		image1 = null;
	}

	public void removeCard() {

	}

	public void refresh() {
		// Clearing lastCell lets the same coordinates be selected again on the rebuilt board.
		lastCell = null;
		initCard();
	}

	/**
	 * Both cells must hold an actor. Each one is swapped for a PropBomb at the same spot, and the
	 * bombs leave the group 800 ms later.
	 */
	public synchronized void deleteOne(Vector2[] point) {
		Actor actor = cards[(int) point[0].x][(int) point[0].y];
		final PropBomb bomb1 = new PropBomb();
		bomb1.setPosition(actor.getX(), actor.getY());
		bomb1.setOrigin(bomb1.getWidth() / 2, bomb1.getHeight() / 2);

		Actor actor2 = cards[(int) point[1].x][(int) point[1].y];
		final PropBomb bomb2 = new PropBomb();
		bomb2.setPosition(actor2.getX(), actor2.getY());
		bomb2.setOrigin(bomb2.getWidth() / 2, bomb2.getHeight() / 2);

		actor.remove();
		actor2.remove();
		cards[(int) point[0].x][(int) point[0].y] = bomb1;
		cards[(int) point[1].x][(int) point[1].y] = bomb2;

		addActor(bomb1);
		addActor(bomb2);

		MusicController.getController().playBomb();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						bomb1.remove();
						bomb2.remove();
					}
				});
				// The timer is single-use, and cancelling it ends its thread after this one run.
				timer.cancel();
			}
		}, 800);

	}

	/**
	 * Each cell is rebuilt from the model's current map value, which must be 1 or more. The result
	 * is a plain Image, so a value of 22 is not animated and lock() skips these tiles.
	 */
	public synchronized void addOne(Vector2[] points) {
		for (Vector2 v : points) {
			int i = (int) v.x;
			int j = (int) v.y;
			int[][] maps = model.getMaps();
			if (cards[i][j] != null) {
				cards[i][j].remove();
			}
			cards[i][j] = new Image(region[(maps[i][j] - 1) / 8][(maps[i][j] - 1) % 8]);
			cards[i][j].setBounds(j * (IMAGE_WIDTH + SPACE),
					i * (IMAGE_HEIGHT + SPACE), IMAGE_WIDTH, IMAGE_HEIGHT);
			cards[i][j].addListener(listener);
			cards[i][j].setOrigin(IMAGE_WIDTH / 2, IMAGE_HEIGHT / 2);
			addActor(cards[i][j]);
		}
	}

	public void lock(ArrayList<Vector2> points) {
		for (Vector2 v : points) {
			if (cards[(int) v.x][(int) v.y] instanceof Card) {
				Card card = (Card) cards[(int) v.x][(int) v.y];
				// Cards that are already locked are not added again, so lockCard holds no
				// duplicates.
				if (!card.isLock()) {
					card.lock();
					lockCard.add(card);
				}
			}
		}
		// Every call schedules its own 5-second timer. When a timer fires it unlocks all cards
		// then in lockCard, including cards locked by later calls.
		unLock();
	}

	public void unLock() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// lockCard is used on the render thread only.
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						for (Card card : lockCard) {
							card.unlock();
						}
						lockCard.clear();
					}
				});
				timer.cancel();
			}
		}, 5000);
	}

	public void unLockNow() {
		for (Card card : lockCard) {
			if (card != null) {
				card.unlock();
			}
		}
		lockCard.clear();
	}

	/**
	 * Last cell clicked; Vector2.equals compares x and y, so clicking the same cell again does
	 * nothing.
	 */
	Vector2 lastCell;

	private void addClickAction(Actor actor, Vector2 v) {
		if (lastCell != null && lastCell.equals(v)) {
			return;
		} else {
			lastCell = v;
		}

		// Stops any animation already running on this tile before a new one starts.
		actor.clearActions();
		// image1 keeps the first tile of a pair, and image2 always holds the latest click.
		if (image1 == null) {
			image1 = actor;
		}
		image2 = actor;

		// Cases 1 to 4 pick an animation; any other value falls through to the bounce.
		int ran = Tools.getRandomInt(5, 1);
		switch (ran) {
		case 1:
			ScaleToAction mta = Actions.scaleTo(1.5f, 1.5f, 0.2f,
					Interpolation.pow3);
			ScaleToAction mta2 = Actions.scaleTo(1.3f, 1.3f, 0.2f,
					Interpolation.pow3);
			SequenceAction sequenceAction = Actions.sequence(mta, mta2);
			RepeatAction repeat = Actions.forever(sequenceAction);
			actor.addAction(repeat);
			break;
		case 2:
			getTiaoDong(actor);
			break;
		case 3:
			setRotate(actor);
			break;
		case 4:
			setLR(actor);
			break;
		default:
			getTiaoDong(actor);
			break;
		}

		model.clickMatrix(v);
	}

	public void getTiaoDong(Actor actor) {
		ScaleToAction s = Actions.scaleTo(1.3f, 1.3f);
		// Targets are taken from the tile's current position, so every cycle returns it to where
		// it started: hops of 16, 10 and 5 pixels at 0.1 s each way, then 0.2 s still, 0.8 s in
		// all.
		MoveToAction m1 = Actions.moveTo(actor.getX(), actor.getY() + 16, 0.1f);
		MoveToAction m2 = Actions.moveTo(actor.getX(), actor.getY(), 0.1f);

		MoveToAction m3 = Actions.moveTo(actor.getX(), actor.getY() + 10, 0.1f);
		MoveToAction m4 = Actions.moveTo(actor.getX(), actor.getY(), 0.1f);

		MoveToAction m5 = Actions.moveTo(actor.getX(), actor.getY() + 5, 0.1f);
		MoveToAction m6 = Actions.moveTo(actor.getX(), actor.getY(), 0.1f);

		actor.addAction(Actions.forever(Actions.sequence(s, m1, m2, m3, m4, m5,
				m6, Actions.delay(0.2f))));
	}

	public void setRotate(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		ScaleToAction s = Actions.scaleTo(1.3f, 1.3f);
		// Turns to 360 degrees, then back to 0, taking 1 s each way with 0.2 s pauses, so a cycle
		// lasts 2.4 s.
		RotateToAction r = Actions.rotateTo(360, 1f);
		RotateToAction r2 = Actions.rotateTo(0, 1f);
		actor.addAction(Actions.forever(Actions.sequence(s, r,
				Actions.delay(0.2f), r2, Actions.delay(0.2f))));
	}

	public void setLR(Actor actor) {
		ScaleToAction s = Actions.scaleTo(1.3f, 1.3f);
		// Moves 12 pixels right, then to 9 pixels left of the start, then back, taking 0.7 s,
		// followed by a 0.5 s pause.
		MoveToAction m1 = Actions.moveTo(actor.getX() + 12, actor.getY(), 0.2f);
		MoveToAction m2 = Actions.moveTo(actor.getX() - 9, actor.getY(), 0.3f);
		MoveToAction m3 = Actions.moveTo(actor.getX(), actor.getY(), 0.2f);
		actor.addAction(Actions.forever(Actions.sequence(s, m1, m2, m3,
				Actions.delay(0.5f))));
	}

	public void resizeLast() {
		// When image1 is null or hidden, nothing changes, including the hand-over to image2.
		if (image1 != null && image1.isVisible()) {
			image1.clearActions();
			ScaleToAction mta = Actions.scaleTo(1.0f, 1.0f, 0.1f,
					Interpolation.pow3);
			RotateToAction rta = Actions.rotateTo(0);
			MoveToAction m3 = Actions.moveTo(image1.getX(), image1.getY());
			image1.addAction(Actions.sequence(rta, mta, m3));
			System.out.println("width = " + image1.getWidth() + ",height = "
					+ image1.getHeight());
			// Promotes the latest click to be the first tile of the next pair.
			image1 = image2;
		}
	}

	public Vector2 getCardPosition(Vector2 v) {
		Vector2 position = new Vector2();
		// v.x is the row and sets y, and v.y is the column and sets x; e.g. row 2, column 3 gives
		// (getX() + 180, getY() + 120).
		position.x = this.getX() + (int) (v.y) * (IMAGE_WIDTH + SPACE);
		position.y = this.getY() + (int) (v.x) * (IMAGE_HEIGHT + SPACE);
		return position;
	}

}
