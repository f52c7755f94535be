/*
 * Shows a leaderboard with three rank categories, each identified by an integer id (3, 2 or 1).
 * Picking a category calls loadData, which either redraws from the allRow cache or sends a rank
 * request to the server. The reply arrives through update, which caches the rows and then redraws
 * the list. Clicking a row asks the server for that player's details, and the answer is shown in a
 * MessageDialog. Any stage work triggered by update is posted through Gdx.app.postRunnable.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class RankScreen extends GameScreen
{
    /**
     * Screen to return to when the back button is pressed; it is also passed to flushFloat and
     * initInputMultiplexer.
     */
    private Screen screen;
    private JTexture rankLine = new JTexture("data/rank/line.png");
    private ButtonGroup buttonGroup;
    private CheckBox boxMoney, boxDiamond, boxPlay;
    private Button backButton;
    private Group rightGroup;
    private ScrollPane scrollPane;
    private Table table;
    private Label.LabelStyle rankStyle;
    private RankItem rankItem;
    private Image rankName;
    private MessageDialog dialog;

    /**
     * Cache of rows keyed by rank type id. Nothing in this class clears it, so a type that has
     * been loaded once is served from here for as long as the screen instance lives.
     */
    private HashMap<Integer, List<Common.RankRow>> allRow = new HashMap<Integer, List<Common.RankRow>>();

    /**
     * One listener shared by the back button and the three check boxes; it tells them apart
     * through the actor that owns the listener.
     */
    private ClickListener listener = new ClickListener()
    {
        @Override
        public void clicked(InputEvent event, float x, float y)
        {
            Actor actor = event.getListenerActor();
            if (actor.equals(backButton))
            {
                musicController.playButtonClick();
                LLK.game.setScreen(screen);
                // Stops this screen from receiving further server updates once the user leaves it.
                removeObserver();
                flushFloat(screen);
            }
            else if (actor instanceof CheckBox)
            {
                musicController.playButtonClick();
                System.out.println("bingo = " + actor.getName());
                // By the time clicked runs, the button group already reports the new box as
                // checked, so loadData reads the newly picked type.
                loadData();
            }
            else if (actor.equals(rankItem))
            {

            }
        }
    };

    public RankScreen(Screen screen)
    {
        this.screen = screen;
    }

    @Override
    public void show()
    {
        JTexture bgTexture = new JTexture("data/lobbyBg.png");
        disposeCache.add(bgTexture);
        Image bg = new Image(bgTexture);
        stage.addActor(bg);

        JTexture titleTexture = new JTexture("data/rank/title.png");
        disposeCache.add(titleTexture);
        Image image = new Image(titleTexture);
        // Coordinates assume an 800x480 layout: the title is centred horizontally, shifted 2 left,
        // and its top edge sits at y=464.
        image.setPosition((800f - image.getWidth()) / 2 - 2, 464f - image.getHeight());
        stage.addActor(image);

        //返回
        backButton = Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
        backButton.setPosition(70f - 18f, 480f - backButton.getHeight() - 21f);
        backButton.addListener(listener);
        stage.addActor(backButton);

        // initLeftPane must run before initRightPane, because setRankTitleName reads the checked
        // button from buttonGroup.
        initLeftPane();
        initRightPane();

        table = new Table();
        scrollPane = new ScrollPane(table);
        // The 513 width matches RankItem's width, so each row fills the pane. The pane is placed
        // inside rightGroup, so these coordinates are relative to the border image.
        scrollPane.setBounds(0, 26, 513, 260);
        rightGroup.addActor(scrollPane);

        loadData();

        setEnableBackKey(true);
        initInputMultiplexer(screen);
    }

    @Override
    public void update(Observable o, Object arg)
    {
        // Rank replies are cached before drawing, so a later switch back to the same type skips
        // the request. The reply is drawn under its own type id even if the user has selected
        // another box in the meantime.
        if (arg instanceof ServerAction.Rank)
        {
            ServerAction.Rank rank = (ServerAction.Rank) arg;
            allRow.put(rank.getType(), rank.getRowsList());
            setScrollPane(rank.getType());
        }
        else if (arg instanceof ServerAction.GetPlayerDetail)
        {
            ServerAction.GetPlayerDetail userDetail = (ServerAction.GetPlayerDetail) arg;
            showUserDetail(userDetail);
        }
    }

    private void showUserDetail(ServerAction.GetPlayerDetail userDetail)
    {
        final Common.PlayerDetail pd = userDetail.getDetail();
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // A sex value of 1 selects the first label, and any other value selects the
                // second.
                String str = pd.getSex() == 1 ? "男" : "女";
                StringBuilder sb = new StringBuilder();
                sb.append("昵称：").append(pd.getNickName()).append("  ").append("性别: ").append(str).append("\n");
                sb.append("等级：").append(pd.getGradeName()).append("  ").append("金币：").append(pd.getGameMoney()).append("\n");
                sb.append("胜利：").append(pd.getWinCount()).append("  ").append("失败：").append(pd.getLoseCount()).append("  ").append("胜率：").append(pd.getWinRate()).append("\n");
                sb.append("交友宣言：").append(pd.getSign()).append("\n");
                sb.append("上次登录时间：").append(pd.getLoginDate());
                String msg = sb.toString();
                // Each reply creates a new dialog and overwrites the field. Earlier dialogs are
                // not removed here.
                dialog = new MessageDialog();
                dialog.setColor(Color.WHITE);
                dialog.setMessage(msg);
                stage.addActor(dialog);
            }
        });


    }

    private void loadData()
    {
        Button button = buttonGroup.getChecked();
        // The type comes from the name string set in initLeftPane, so getChecked must return a
        // button; otherwise getName throws.
        int type = Integer.valueOf(button.getName());
        boolean handled = setScrollPane(type);

        // request from the server only when this rank type is not cached yet
        if (!handled)
        {
            sender.sendRank(gamer.getId(), type);
        }
    }

    /**
     * Returns true only when rows for this type are cached. The actual rebuild is posted to the
     * render thread, so it happens after this method returns.
     */
    private boolean setScrollPane(int type)
    {
        final List<Common.RankRow> row = allRow.get(type);
        boolean handled;
        if (row == null)
        {
            handled = false;
        }
        else
        {
            handled = true;
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    setRankTitleName();
                    // reset clears the previous category's rows before new ones are added.
                    table.reset();
                    // Must run before any RankItem is built, because RankItem reads rankStyle in
                    // its constructor.
                    makeRankLabelStyle(row);
                    for (int index = 0; index < row.size(); index++)
                    {
                        table.row();
                        final Common.RankRow rRow = row.get(index);
                        // Ranks are 1-based: the row at list position 0 gets index 1, which also
                        // earns it the gold medal.
                        rankItem = new RankItem(rRow, index + 1);
                        rankItem.addListener(new ClickListener()
                        {
                            @Override
                            public void clicked(InputEvent event, float x, float y)
                            {
                                MusicController.getController().playButtonClick();
                                // rRow is captured per iteration, so each item requests the detail
                                // of its own row's c0 value. The reply returns through update.
                                sender.sendGetPlayerDetail(gamer.getId(), rRow.getC0());
                            }
                        });
                        table.add(rankItem);
                    }
                }
            });
        }
        return handled;
    }

    private void initRightPane()
    {
        rightGroup = new Group();
        JTexture borderTexture = new JTexture("data/rank/border.png");
        disposeCache.add(borderTexture);
        Image image = new Image(borderTexture);
        rightGroup.setSize(image.getWidth(), image.getHeight());
        rightGroup.addActor(image);
        rightGroup.setPosition(240, 30);
        stage.addActor(rightGroup);
        setRankTitleName();
    }

    private void setRankTitleName()
    {
        Button button = buttonGroup.getChecked();
        int type = Integer.valueOf(button.getName());
        String path;
        // Maps type ids to title images: 2 to the diamond image, 3 to the money image, and 1 or
        // any other value to the play image.
        if (type == 2)
        {
            path = "data/rank/diamond.png";
        }
        else if (type == 3)
        {
            path = "data/rank/money.png";
        }
        else
        {
            path = "data/rank/play.png";
        }
        // A new texture is created and registered for disposal on every call, so each category
        // switch adds one more entry to disposeCache.
        JTexture nameTexture = new JTexture(path);
        disposeCache.add(nameTexture);
        // The previous title image is removed so that titles do not stack on top of each other in
        // rightGroup.
        if (rankName != null)
        {
            rankName.remove();
        }
        rankName = new Image(nameTexture);
        rankName.setPosition(rightGroup.getWidth() - 115f, rightGroup.getHeight() - 42f);
        rightGroup.addActor(rankName);
    }

    private void initLeftPane()
    {
        buttonGroup = new ButtonGroup();
        Group group = new Group();
        // One font is shared by all three check box styles. The boxes have empty text, so only
        // their images are visible.
        BitmapFont font = new BitmapFont();
        {
            JTexture up = new JTexture("data/rank/money1.png");
            JTexture down = new JTexture("data/rank/money2.png");
            CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(new SpriteDrawable(new Sprite(up))
                    , new SpriteDrawable(new Sprite(down)), font, Color.BLACK);
            boxMoney = new CheckBox("", checkBoxStyle);
            buttonGroup.add(boxMoney);
            boxMoney.setPosition(0, 300 - boxMoney.getHeight());
            boxMoney.addListener(listener);
            // The name doubles as the rank type id sent to the server: 3 for this box, 2 for the
            // diamond box, 1 for the play box.
            boxMoney.setName(String.valueOf(3));
            group.addActor(boxMoney);
        }
        {
            JTexture up = new JTexture("data/rank/diamond1.png");
            JTexture down = new JTexture("data/rank/diamond2.png");
            CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(new SpriteDrawable(new Sprite(up))
                    , new SpriteDrawable(new Sprite(down)), font, Color.BLACK);
            boxDiamond = new CheckBox("", checkBoxStyle);
            buttonGroup.add(boxDiamond);
            boxDiamond.addListener(listener);
            boxDiamond.setName(String.valueOf(2));
            // Boxes stack downward from y=300 with a 20-pixel gap. Each box's y is computed from
            // the box above it, so they must be created in this order.
            boxDiamond.setPosition(0, boxMoney.getY() - 20f - boxDiamond.getHeight());
            group.addActor(boxDiamond);
        }
        {
            JTexture up = new JTexture("data/rank/play1.png");
            JTexture down = new JTexture("data/rank/play2.png");
            CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(new SpriteDrawable(new Sprite(up))
                    , new SpriteDrawable(new Sprite(down)), font, Color.BLACK);
            boxPlay = new CheckBox("", checkBoxStyle);
            buttonGroup.add(boxPlay);
            boxPlay.addListener(listener);
            boxPlay.setName(String.valueOf(1));
            boxPlay.setPosition(0, boxDiamond.getY() - 20f - boxPlay.getHeight());
            group.addActor(boxPlay);
        }

        // Together with the minimum below, this keeps exactly one box checked. Clicking the
        // checked box again cannot clear the selection that loadData and setRankTitleName depend
        // on.
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setMinCheckCount(1);
        group.setPosition(70, 50);
        stage.addActor(group);
    }

    private void makeRankLabelStyle(List<Common.RankRow> rows)
    {
        // the font is generated only for the characters that will be shown
        StringBuffer sb = new StringBuffer();
        // The font from Tools.getTextData covers only the characters passed in, so the fixed
        // rank-label characters plus every player name from getC1 and value from getC3 are
        // collected first.
        sb.append("第名一二三四五六七八九十");
        for (Common.RankRow r : rows)
        {
            sb.append(r.getC1());
            sb.append(r.getC3());
        }
        // Builds the shared style at size 17 from the collected characters; every RankItem label
        // uses it.
        rankStyle = new Label.LabelStyle(Tools.getTextData(17, sb.toString()), Color.BLACK);
    }

    /**
     * One leaderboard row, 513 wide and 50 high. It holds a separator line, a rank label, the c1
     * and c3 values as labels, and a medal image for the top three.
     */
    class RankItem extends Group
    {
        private Common.RankRow rowData;
        /**
         * The rank text is built by inserting the converted index between the first and second
         * characters of this string.
         */
        private String other = "第名";

        public RankItem(Common.RankRow row, int index)
        {
            setSize(513, 50);
            Image lineImage = new Image(rankLine);
            // The line is centred horizontally, offset 4 to the left, and stretched to a height of
            // 44, leaving a 6-pixel gap above it inside the 50-high row.
            lineImage.setBounds((getWidth() - lineImage.getWidth()) / 2 - 4, 0, lineImage.getWidth(), 50 - 6);
            addActor(lineImage);
            String indexStr = Tools.transition(index);
            Label label = new Label(other.substring(0, 1) + indexStr + other.substring(1, other.length()), rankStyle);
            // Each label is centred on a fixed x by subtracting half its width. The centres are 94
            // for the rank, 260 for c1 and 424 for c3.
            label.setPosition(70 + 24 - label.getWidth() / 2, 5);
            addActor(label);
            Label label2 = new Label(row.getC1(), rankStyle);
            label2.setPosition(260 - label2.getWidth() / 2, 5);
            addActor(label2);
            Label label3 = new Label(row.getC3(), rankStyle);
            label3.setPosition(424 - label3.getWidth() / 2, 5);
            addActor(label3);
            JTexture texture = null;
            // Only indices 1 to 3 get a medal (gold, silver, copper). For every other index,
            // texture stays null and no medal is added.
            if (index == 1)
            {
                texture = new JTexture("data/rank/gold.png");
            }
            else if (index == 2)
            {
                texture = new JTexture("data/rank/silver.png");
            }
            else if (index == 3)
            {
                texture = new JTexture("data/rank/copper.png");
            }
            if (texture != null)
            {
                disposeCache.add(texture);
                Image medalImage = new Image(texture);
                // The medal sits at x=44, left of the rank label's centre at 94, and is drawn at a
                // fixed 20x26 whatever the texture size. For example, index 2 draws the silver
                // image at (44, 5).
                medalImage.setBounds(44, 5, 20, 26);
                addActor(medalImage);
            }
        }


    }

}
